// Stand-in for the host's task engine (not part of dpinfra): converts between task engine requests and JMS messages.
package com.infoengine.messaging;

import com.infoengine.object.IeRequest;
import com.infoengine.object.factory.Webject;

import javax.jms.Message;
import javax.jms.Session;

public abstract class MsgProcessor {
	public abstract Message ie2jms(IeRequest request, Session session, Webject webject) throws Exception;

	public abstract IeRequest jms2ie(Message message, Webject webject) throws Exception;
}
