/*
 * Runs a three-step chain in one JVM. System properties place the host folders under
 * target/example and name this adapter before any library call. Each step gets a "text" input and
 * a task handler, and is linked from the step before it. A first-step invoker is given a new job
 * and the services, and the first step's instance is started. Each step's instance is then read
 * back from the same services object.
 */
package com.lorlevik.dpinfra.example;

import com.infoengine.SAK.Task;
import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.core.DPCommunicationMode;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.job.DPInvokeFirstStep;
import com.lorlevik.dpinfra.job.DPServices;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.dpinfra.util.DPConfiguration;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Does the host's part: sets its settings, builds a master process A -> B -> C run synchronously on
 * this adapter, registers the step tasks, then starts a job and prints what each step did.
 */
public class RunMasterProcess {

	/**
	 * Every step is given this adapter name, and the same name is set as the adapter system
	 * property.
	 */
	private static final String ADAPTER = "ExampleAdapter";

	public static void main(String[] args) throws Exception {
		// Resolved against the working directory, so a run from the project root writes under
		// target/example.
		File target = new File("target/example").getAbsoluteFile();
		System.setProperty("wt.temp", new File(target, "temp").getPath());
		System.setProperty("wt.home", new File(target, "home").getPath());
		System.setProperty(DPImplServices.ADAPTER_NAME, ADAPTER);
		// Log4j output goes to the console, and the level WARN hides the library's info and debug
		// messages.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);

		// each step's task answers SUCCESS and its input text in upper case
		DPImplMasterProcess process = new DPImplMasterProcess("Example", "A -> B -> C");
		// Steps are kept in creation order so that each new step can be linked from the last one
		// and results print in that order.
		List<DPImplProcessStep> steps = new ArrayList<DPImplProcessStep>();
		for (String name : new String[] { "A", "B", "C" }) {
			DPImplProcessStep step = new DPImplProcessStep(process, name, ADAPTER, "/example/" + name + ".xml",
					DPCommunicationMode.SYNC_MODE);
			// For step A the value is a one-element vector holding "text of A", and its type
			// string is String.class.toString().
			step.getInputs().put("text", new IOObject("text", String.class.toString(), new Vector<Object>(Arrays.asList("text of " + name))));
			// The handler reads "inputparam" as a map keyed by input name. For A it answers one
			// element with success and upper = "TEXT OF A".
			Task.register(step.getIeTaskURI(), task -> {
				IOObject text = (IOObject) ((Map) task.getParam("inputparam")).get("text");
				Group output = new Group("ProcessStepOutputGroup");
				output.addAttributeValue(0, "SUCCESS", "success");
				output.addAttributeValue(0, "upper", text.getValues().get(0).toString().toUpperCase());
				task.getVDB().addGroup(output.getGroup());
			});
			// The first step has no predecessor; linking each later step from the previous one
			// gives A to B and B to C.
			if (!steps.isEmpty()) {
				steps.get(steps.size() - 1).linkTo(step);
			}
			steps.add(step);
		}

		DPServices services = DPConfiguration.getServiceInstance(null);
		DPImplJob job = new DPImplJob("Example job", process);
		DPInvokeFirstStep invokeFirstStep = new DPInvokeFirstStep();
		// init hands the job and services to the invoker before invokeStep, and the instance
		// started next is taken from the invoker afterwards.
		invokeFirstStep.init(job, services);
		invokeFirstStep.invokeStep();
		// The loop below reads outputs right after this call, so it relies on the synchronous
		// steps having run by the time it returns.
		invokeFirstStep.getProcessStepInstance().executeTask(ProcessStepInstance.START);

		for (DPImplProcessStep step : steps) {
			// The cast expects "upper" to be an IOObject whose first value is the step's answer,
			// e.g. "TEXT OF B".
			ProcessStepInstance instance = services.getProcessStepInstance(job, step);
			System.out.println("Step " + step.getName() + ": " + instance.getStepStatus() + ", upper = "
					+ ((IOObject) instance.getOutputs().get("upper")).getValues().get(0));
		}
		System.out.println("Job " + job.getName() + ": " + job.getJobStatus());
	}
}
