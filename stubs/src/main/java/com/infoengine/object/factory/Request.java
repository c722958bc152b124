// Stand-in for the host's task engine (not part of dpinfra): a request and its factory Task view.
package com.infoengine.object.factory;

import com.infoengine.object.IeRequest;

public class Request {
	private final IeRequest request;
	private final Task task;

	public Request(IeRequest request) {
		this.request = request;
		this.task = new Task(request);
	}

	// The stand-in keeps no URI: a new request starts with an empty VDB and no context.
	public Request(String uri) {
		this(new IeRequest());
	}

	public Task getTask() {
		return task;
	}

	public IeRequest getRequest() {
		return request;
	}
}
