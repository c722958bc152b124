/*
 * Runs one process step, either in this adapter or by posting it to other adapters, and returns
 * the step's result group. executeTask lets the first adapter listed for the step's repository
 * decide the path. If that adapter's name matches this adapter's name, the Info*Engine task is
 * invoked here, each output group is given a step status, and an immediate acknowledgement may be
 * sent. Otherwise the step instance is encrypted and signed, file inputs are uploaded according to
 * the communication mode, and the message is posted to each target in turn, retrying after a delay
 * while targets report busy. The fields groupCreator, instance and mode are set by executeTask
 * before sendFile and the posting helper read them.
 */
package com.lorlevik.dpinfra.controller.communicationMode;

import com.infoengine.SAK.Task;
import com.infoengine.object.IeAtt;
import com.infoengine.object.IeCollection;
import com.infoengine.object.IeGroup;
import com.infoengine.object.IeNode;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;
import com.lorlevik.dpinfra.controller.core.DPCommunicationMode;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.controller.task.DPInlineAcknowledgeTask;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.jms.Message;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.dpinfra.util.DPCache;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;
import com.lorlevik.dpinfra.util.DPSecurity;
import com.lorlevik.dpinfra.util.DPSecurityUsingDES;
import com.lorlevik.dpinfra.util.DPTaskProcessor;
import com.lorlevik.dpinfra.util.DPUploadDownloadFile;
import com.lorlevik.dpinfra.util.utilResource;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DPSyncMode implements DPCommunicationMode {

	private DPCoreServices groupCreator = null;
	private ProcessStepInstance instance = null;
	/**
	 * Set only on the remote path, from the core services, before sendFile and the posting helper
	 * branch on or pass it.
	 */
	private String mode = null;

	private static final String PROCESS_STEP_OUTPUT_GROUP = "ProcessStepOutputGroup";

	private static final String EXPORT_STEP_OUTPUT_GROUP = "ExportStepOutputGroup";

	/**
	 * Class name of utilResource, passed with a message key whenever a DPException is raised from
	 * a resource entry.
	 */
	private static final String RESOURCE = utilResource.class.getName();

	/**
	 * Returns a Group. On the inline path it is the task's export or process-step output group. On
	 * the remote path it is the reply chosen by executeProcessUsingBackupRepository.
	 */
	@Override
	@SuppressWarnings({ "unused", "unchecked" })
	public Object executeTask(ProcessStepInstance psi, String className, DPCoreServices creator, Map ipmap)
			throws DPException {

		List adapttargets = null;
		Task t = null;
		IeCollection vdb = null;
		Group grp = null;
		ProcessStep ps = psi.getProcessStep();
		DPSecurityUsingDES security = null;
		try {
			groupCreator = creator;
			instance = psi;

			// Identifiers take the form systemId_id: system S1 with id 42 gives "S1_42". On the
			// remote path they are sent as the stepid and jobid header attributes.
			String jobstepid = psi.getSystemId() + "_" + psi.getId();
			DPJob dpjob = psi.getJob();
			String jobid = dpjob.getSystemId() + "_" + dpjob.getId();

			// get name of the adapter on which "this" code is being run.
			String thisAdapterName = creator.getAdapterInstanceName();

			String defaultAdapter = null;

			adapttargets = DPCommon.getAdapterList(ps.getRepositoryName());
			if (null == adapttargets || adapttargets.isEmpty()) {
				throw new DPException(RESOURCE, utilResource.ADAPTER_INFO_NOT_FOUND, null);
			}

			// A null first entry falls back to this adapter's own name, which then makes
			// isAdapterInline choose the inline path.
			defaultAdapter = (String) adapttargets.get(0);
			if (null == defaultAdapter) {
				defaultAdapter = thisAdapterName;
			}

			String taskURI = ps.getIeTaskURI();
			if (isAdapterInline(defaultAdapter).booleanValue()) {
				// This means its an in-line task.
				t = new Task(taskURI);

				// pass step instance as a parameter to the task.
				t.addParam("stepInstance", psi);
				t.addParam("inputparam", ipmap);
				// The VDB is taken before invoke because the finally block reads its groups even
				// when invoke throws; in that case the DPException still propagates after the
				// block runs.
				vdb = t.getVDB();

				try {
					t.invoke();
				} catch (Exception e) {
					throw new DPException(e);
				} finally {
					// make sure each output group carries a step status
					Set grpNames = new HashSet();
					grpNames.add(PROCESS_STEP_OUTPUT_GROUP);
					grpNames.add(EXPORT_STEP_OUTPUT_GROUP);
					Iterator grpIt = grpNames.iterator();
					while (grpIt.hasNext()) {
						String grpName = (String) grpIt.next();
						IeGroup group = vdb.getGroup(grpName);
						if (null != group) {
							Group outGrp = new Group(group);
							String value = null;

							// The first element carrying a SUCCESS value sets the whole group's
							// status. If no element has one, or it is empty, the group is marked
							// FAILURE.
							for (int i = 0; i < outGrp.getElementCount(); i++) {
								Object o = outGrp.getAttributeValue(i, "SUCCESS");
								if (null != o) {
									value = o.toString();
									break;
								}
							}
							if (null == value || value.isEmpty()) {

								DPCommon.updateDPStepStatusGroup("FAILURE", group);
							} else {
								DPCommon.updateDPStepStatusGroup(value, group);

							}

						} else {
							// When the task produced no group of this name, a FAILURE status group
							// is added. The name is then looked up again, and if that finds
							// nothing the acknowledgement scan is skipped.
							vdb.addGroup(DPCommon.createDPStepStatusGroup("FAILURE").getGroup());
							group = vdb.getGroup(grpName);
						}
						// The updated VDB is written back to the task before any acknowledgement
						// is sent with it.
						t.setVDB(vdb);
						if (null != group) {
							Enumeration e = group.getChildren();
							if (null != e) {
								IeNode nd = null;
								while (e.hasMoreElements()) {
									nd = (IeNode) e.nextElement();
									IeAtt att = nd.getAtt("Acknowledgement");
									if (null != att) {
										// The match is case-sensitive. Only the first child whose
										// Acknowledgement is "immediate" triggers an
										// acknowledgement for this group.
										if (att.getContent().equals("immediate")) {
											new DPInlineAcknowledgeTask().acknowledge(psi.toString(), t, grpName,
													creator.getUsername());
											break;
										}
									}
								}
							}
						}
					}

				}
				// hand back the step's output group: the export group when the task made one
				IeGroup outputGroup = vdb.getGroup(EXPORT_STEP_OUTPUT_GROUP);
				grp = new Group(null != outputGroup ? outputGroup : vdb.getGroup(PROCESS_STEP_OUTPUT_GROUP));

			} else {
				// Not in-line: encrypt and sign the step instance and post it
				// to the adapter targets.
				String encrcreatedpsiXml;
				String signature;

				// A new key is created for each call. The signature is made over the same
				// unencrypted string, using the pass file.
				security = new DPSecurityUsingDES();
				security.createKey();
				encrcreatedpsiXml = security.encrypt(psi.toString());
				String passFile = creator.getPassFilePath();

				signature = DPSecurity.sign(psi.toString(), passFile);

				// pass these on as message header attributes
				Map propMap = new HashMap();
				propMap.put("dpcoreservices", creator.getClass().getName());
				propMap.put("passfile", passFile);
				propMap.put("digest", signature);
				propMap.put("encsignedinstance", encrcreatedpsiXml);
				propMap.put("jobid", jobid);
				propMap.put("stepid", jobstepid);

				// Must run before sendFile, which branches on mode.
				mode = creator.getCommunicationMode(psi);
				Message m = new Message();
				m.setStepInstanceIdentifier(psi.toString());
				m.setJobId(jobid);
				m.setRepositoryName(defaultAdapter);

				// file inputs are uploaded according to the communication mode
				ipmap = sendFile(ipmap);

				// ipmap now maps each IOObject key to its values or upload results, no longer to
				// the IOObjects themselves.
				m.setParamMap(ipmap);
				// A failure to set the username property is swallowed, so the message is posted
				// without it.
				try {
					m.setStringProperty("username", creator.getUsername());
				} catch (DPException e) {
				}
				m.setHeaderAttributes(propMap);
				grp = executeProcessUsingBackupRepository(adapttargets, ps, m, thisAdapterName, className);

			}

		} catch (IEException e) {
			throw new DPException(e);
		} catch (DPException e) {
			throw new DPException(e);
		}
		return grp;
	}

	/**
	 * Builds a new map from each IOObject key to its values. For file-typed inputs the values are
	 * replaced by upload results: FTP for SYNC_FTP, HTTP for SYNC_HTTP, and otherwise a
	 * content-holder upload of each local path. A null input map gives an empty map. Since
	 * Hashtable rejects null, each key and value list must be non-null.
	 */
	private Map sendFile(Map inputparam) throws IEException, DPException {
		Set keys = null;
		Object key = null;
		IOObject ioobj = null;
		Vector files = null;
		Iterator it = null;
		Map fileParams = new Hashtable();
		if (null != inputparam) {
			keys = inputparam.keySet();
			it = keys.iterator();
			while (it.hasNext()) {
				key = it.next();
				ioobj = (IOObject) inputparam.get(key);
				files = ioobj.getValues();
				// need to check the input paramater really contains a file
				// object
				if (File.class.toString().contains(ioobj.getType().toString())) {
					if (mode.equalsIgnoreCase("SYNC_FTP")) {
						String server = groupCreator.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpServer");
						String userName = groupCreator.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpusername");
						String pass = groupCreator.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpuserpassword");
						files = DPUploadDownloadFile.uploadFileOnFTP(instance.toString(), ioobj, server, userName, pass);
					} else if (mode.equalsIgnoreCase("SYNC_HTTP")) {
						String fileVaultAdapter = groupCreator.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.http.filevault");
						String servlet = groupCreator.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.http.servlet");
						files = DPUploadDownloadFile.uploadUsingHTTP(instance.toString(), ioobj, fileVaultAdapter,
								servlet);
					} else {
						Vector v = new Vector(1);
						int size = 0;
						File file = null;
						String filepath = null;
						if (null != files && !files.isEmpty()) {
							size = files.size();
							for (int i = 0; i < size; ++i) {
								filepath = (String) files.get(i);
								file = new File(filepath);
								// Paths missing on this host are dropped, so two paths with one
								// missing yield a single uploaded entry.
								if (file.exists()) {
									v.add(groupCreator.uploadFileToContentHolder(null, filepath, instance));
								}
							}
						}
						files = v;
					}

				}
				fileParams.put(ioobj.getKey(), files);
			}
		}

		return fileParams;
	}

	/**
	 * Names are compared ignoring case. If fetching this adapter's name fails, the step is treated
	 * as not inline.
	 */
	private Boolean isAdapterInline(String adpt) {

		try {
			if (adpt.equalsIgnoreCase(groupCreator.getAdapterInstanceName())) {
				return Boolean.TRUE;
			}
		} catch (DPException e) {
			e.printStackTrace();
		}

		return Boolean.FALSE;
	}

	/**
	 * Posts to each target in list order, resetting the task URI and repository name per try, and
	 * stops at the first reply that is not busy. A target throwing IEException adds indexed
	 * entries to element i of an error group, e.g. RepositoryName0, TaskURI0 and ErrorMessage0 for
	 * the first target.
	 */
	private Group executeProcessUsingBackupRepository(List<String> adaptTargets, ProcessStep step, Message m,
			String lockedObject, String className) throws DPException {
		int size = adaptTargets.size();
		String target = null;
		int errcount = 0;
		String task = null;
		Group grp = null;
		Group errGroup = new Group();
		try {
			DPTaskProcessor taskProcessor = new DPTaskProcessor();

			// try each target in turn until one answers and is not busy
			int i = 0;
			for (i = 0; i < size; ++i) {
				target = adaptTargets.get(i);

				task = step.getIeTaskURI();
				m.setTaskUri(task);
				m.setRepositoryName(target);
				try {
					grp = (Group) m.post(taskProcessor.toString(), lockedObject, className, mode);

					if (!isRepositoryBusy(grp)) {
						break;
					}
				} catch (IEException e) {
					++errcount;
					errGroup.addAttributeValue(i, "RepositoryName" + i, target);
					errGroup.addAttributeValue(i, "TaskURI" + i, task);
					errGroup.addAttributeValue(i, "ErrorMessage" + i, getErrorMessage(e));

				}
			}

			// The error group is returned, marked FAILURE, only when every target threw. An empty
			// target list also lands here, since 0 equals 0. If some targets threw, grp keeps the
			// last reply that did arrive.
			if (errcount == size) {
				grp = errGroup;
				DPCommon.updateDPStepStatusGroup("FAILURE", grp.getGroup());
				return grp;
			}

			// A busy grp here means no answering target was free. The delay property is parsed as
			// a long and passed to waitOn, with the lock name cached during the wait. The whole
			// pass then repeats by recursion until it ends on a non-busy reply or every target
			// fails.
			if (isRepositoryBusy(grp)) {
				// wait for the configured delay, then retry all targets
				String second = groupCreator.getPropertyName("com.lorlevik.windchill.dpimpl.job.delayTimePeriodInMinutes");
				long secs = Long.parseLong(second);
				String wait = groupCreator.getLock(this.toString());
				DPCache.setCache(wait);
				groupCreator.waitOn(wait, secs);
				DPCache.removeCache(wait);

				grp = executeProcessUsingBackupRepository(adaptTargets, step, m, lockedObject, className);
			}
		} catch (Exception e) {
			throw new DPException(e);
		}

		return grp;
	}

	/**
	 * 
	 * @param grp
	 * @return true if any one of its elements has the status "busy"
	 */
	private boolean isRepositoryBusy(Group grp) {
		int size = 0;
		// A null group, as when no post has returned, counts as not busy. The comparison with
		// "busy" ignores case.
		if (null != grp) {
			size = grp.getElementCount();
			Object o = null;
			for (int i = 0; i < size; ++i) {
				o = grp.getAttributeValue(i, "SUCCESS");
				if (null != o && o.toString().equalsIgnoreCase("busy")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * For an InvocationTargetException cause, prefers the message of the target's own cause, then
	 * the target's message, then the wrapper's message. For any other cause, or none, uses the
	 * IEException's own localized message.
	 */
	private String getErrorMessage(IEException ie) {
		Throwable e = null;
		String errMsg = null;
		Throwable t = ie.getCause();
		if (t != null) {
			if (t instanceof InvocationTargetException) {
				e = ((InvocationTargetException) t).getTargetException();

				if (e != null) {
					t = e.getCause();
					if (t != null) {
						errMsg = t.getLocalizedMessage();
					} else {
						errMsg = e.getLocalizedMessage();
					}
				} else {
					errMsg = t.getLocalizedMessage();
				}

			} else {
				errMsg = ie.getLocalizedMessage();
			}
		} else {
			errMsg = ie.getLocalizedMessage();
		}

		return errMsg;

	}

}
