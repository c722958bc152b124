/*
 * Tests MasterProcessHelper reading a ProcessFlow XML document into JAXB masterprocess types and
 * rejecting one that breaks the schema. One valid document is read back field by field; a copy
 * with step B's order removed must fail to unmarshal.
 */
package com.lorlevik.dpinfra.masterprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.jaxb.masterprocess.Param;
import com.lorlevik.dpinfra.jaxb.masterprocess.Process;
import com.lorlevik.dpinfra.jaxb.masterprocess.ProcessStep;
import com.lorlevik.dpinfra.jaxb.masterprocess.Rule;
import com.lorlevik.dpinfra.jaxb.masterprocess.StepLink;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class MasterProcessHelperTest {

	/**
	 * Step B is kept apart so invalidRefused can remove its order attribute alone.
	 */
	private static final String STEP_B = "<steps order=\"2\"><name>B</name><input><key>data</key></input>"
			+ "<output><key>result</key></output><adapters><adapter>P1</adapter><adapter>P2</adapter></adapters>"
			+ "<task>T2</task></steps>";

	/**
	 * Version 1.0; process P with step A (critical, required input with two values, one adapter)
	 * and step B (two adapters), and one link A to B with a rule mapping partData to data through
	 * M and transform upper with trim=true.
	 */
	private static final String FLOW = "<ProcessFlow><version><number>1.0</number></version>"
			+ "<process application-type=\"PUBLISH\" communicationMode=\"SYNC\"><name>P</name><description>D</description>"
			+ "<steps order=\"1\" criticalStep=\"true\"><name>A</name><input required=\"true\"><key>part</key>"
			+ "<type>String</type><value>v1</value><value>v2</value></input><output><key>partData</key><type>String</type></output>"
			+ "<adapters><adapter>X</adapter></adapters><task>T1</task></steps>" + STEP_B
			+ "<SteptoStepLink><from-step>A</from-step><to-step>B</to-step><rule><from-outputkey>partData</from-outputkey>"
			+ "<to-inputkey>data</to-inputkey><mappingClass>M</mappingClass><transformAction><name>upper</name>"
			+ "<params><param name=\"trim\" value=\"true\"/></params></transformAction></rule></SteptoStepLink>"
			+ "</process></ProcessFlow>";

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	/** A ProcessFlow document gives its version and its process with steps, links and rules. */
	@Test
	public void processReadBack() throws Exception {
		// Each read gets a new stream because reading consumes it.
		assertEquals("1.0", MasterProcessHelper.getVersion(stream(FLOW)).getNumber());
		Process process = MasterProcessHelper.getProcess(stream(FLOW));
		assertEquals("P", process.getName());
		assertEquals("PUBLISH", process.getApplicationType());
		assertEquals("SYNC", process.getCommunicationMode());
		assertEquals(2, process.getSteps().size());
		ProcessStep a = process.getSteps().get(0);
		assertEquals("A", a.getName());
		assertEquals(1, a.getOrder());
		assertTrue(a.isCriticalStep());
		assertTrue(a.getInput().get(0).isRequired());
		assertEquals("part", a.getInput().get(0).getKey());
		assertEquals(Arrays.asList("v1", "v2"), a.getInput().get(0).getValue());
		assertEquals("partData", a.getOutput().get(0).getKey());
		assertEquals(Arrays.asList("X"), a.getAdapters().getAdapter());
		assertEquals("T1", a.getTask());
		ProcessStep b = process.getSteps().get(1);
		assertEquals(2, b.getOrder());
		// Step B has no criticalStep attribute, so it reads as false.
		assertFalse(b.isCriticalStep());
		assertEquals("data", b.getInput().get(0).getKey());
		assertEquals("result", b.getOutput().get(0).getKey());
		assertEquals(Arrays.asList("P1", "P2"), b.getAdapters().getAdapter());
		assertEquals("T2", b.getTask());
		StepLink link = process.getSteptoStepLink().get(0);
		assertEquals("A", link.getFromStep());
		assertEquals("B", link.getToStep());
		Rule rule = link.getRule().get(0);
		assertEquals("partData", rule.getFromOutputkey());
		assertEquals("data", rule.getToInputkey());
		assertEquals("M", rule.getMappingClass());
		assertEquals("upper", rule.getTransformAction().getName());
		Param param = rule.getTransformAction().getParams().getParam().get(0);
		assertEquals("trim", param.getName());
		assertEquals("true", param.getValue());
	}

	/** A document breaking the schema (a step without its required order) is refused. */
	@Test
	public void invalidRefused() throws Exception {
		// Only B's order is removed; step A stays valid.
		String invalid = FLOW.replace(STEP_B, STEP_B.replace(" order=\"2\"", ""));
		try {
			MasterProcessHelper.getProcess(stream(invalid));
			fail("read");
		} catch (javax.xml.bind.UnmarshalException expected) {
		}
	}

	/**
	 * The XML is encoded as UTF-8 bytes for the reader.
	 */
	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
