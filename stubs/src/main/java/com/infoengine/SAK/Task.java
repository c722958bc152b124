// Stand-in for the host's task engine (not part of dpinfra): a task that runs the handler registered for its URI.
package com.infoengine.SAK;

import com.infoengine.object.IeCollection;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Task {
	// What the host (an example or a test) registers in place of a task file.
	public interface Handler {
		void run(Task task) throws Exception;
	}

	private static final Map<String, Handler> REGISTRY = new ConcurrentHashMap<String, Handler>();

	private String uri;
	private final Map<String, List<Object>> params = new LinkedHashMap<String, List<Object>>();
	private final List<String> processors = new ArrayList<String>();
	private Group formGroup;
	private IeCollection vdb = new IeCollection("VirtualDataBase");
	private String username;
	private InputStream inputStream;

	public static void register(String uri, Handler handler) {
		REGISTRY.put(uri, handler);
	}

	public static void unregister(String uri) {
		REGISTRY.remove(uri);
	}

	public static void clearRegistry() {
		REGISTRY.clear();
	}

	public Task() {
	}

	public Task(String uri) {
		this.uri = uri;
	}

	public void setTaskURI(String uri) {
		this.uri = uri;
	}

	public String getTaskURI() {
		return uri;
	}

	// The handler registered for this task's URI, or null.
	public Object getTasklet() {
		return uri == null ? null : REGISTRY.get(uri);
	}

	public String getTaskType() {
		return "URI";
	}

	public void addProcessor(String processor) {
		processors.add(processor);
	}

	// Appends a value to the parameter.
	public void addParam(String name, Object value) {
		List<Object> l = params.get(name);
		if (l == null)
			params.put(name, l = new ArrayList<Object>());
		l.add(value);
	}

	public Object getParam(String name) {
		List<Object> l = params.get(name);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	// Adds the group to the VDB, where the handler sees it.
	public void addGroup(Group group) {
		vdb.addGroup(group.getGroup());
	}

	public void setFormGroup(Group group) {
		this.formGroup = group;
	}

	public Group getFormGroup() {
		return formGroup;
	}

	// The stream is handed to the handler; the content type and names only label it.
	public void setInputStream(InputStream in, String contentType, String objectName, String fileName) {
		this.inputStream = in;
	}

	public IeCollection getVDB() {
		return vdb;
	}

	public void setVDB(IeCollection vdb) {
		this.vdb = vdb;
	}

	public void invoke() throws IEException {
		Handler h = uri == null ? null : REGISTRY.get(uri);
		if (h == null)
			throw new IEException("no task " + uri);
		try {
			h.run(this);
		} catch (IEException e) {
			throw e;
		} catch (Exception e) {
			throw new IEException(e);
		}
	}

	public void setUsername(String username) {
		this.username = username;
	}

	// The stand-in does not authenticate: the credentials are not checked, only the user is kept.
	public void setUsername(String username, String password) throws IEException {
		this.username = username;
	}

	public void setUsername(String username, String password, PrivateKey key) throws IEException {
		this.username = username;
	}

	public void setUsername(String username, String password, String alias, KeyStore keyStore) throws IEException {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
