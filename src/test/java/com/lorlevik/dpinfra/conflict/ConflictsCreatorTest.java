/*
 * Tests the conflict XML round trip. A ConflictsCreator or ResolutionCreator builds entries and
 * writes them to a file or byte stream. DPInfraConflictHelper.read then parses them back into a
 * ConflictResolution, whose lists are checked in the order entries were added. A further test
 * expects writing to refuse a conflict with no object or an object with no id. It also expects
 * reading to reject a document that declares a DTD.
 */
package com.lorlevik.dpinfra.conflict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.jaxb.conflicts.ConflictResolution;
import com.lorlevik.dpinfra.jaxb.conflicts.Dpobject;
import com.lorlevik.dpinfra.jaxb.conflicts.NonOverrideableConflict;
import com.lorlevik.dpinfra.jaxb.conflicts.OverrideableConflict;
import com.lorlevik.dpinfra.jaxb.conflicts.Resolution;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConflictsCreatorTest {

	@BeforeClass
	public static void init() {
		// The call itself is empty: it loads TestHost, whose static block sets the host properties
		// and keys before library classes are used.
		TestHost.init();
	}

	/** A conflicts document written to a file reads back with its codes, messages and objects. */
	@Test
	public void conflictsReadBack() throws Exception {
		ConflictsCreator creator = new ConflictsCreator();
		// Conflict C1 can be overridden: its default is SKIP, its choices are SKIP and OVERWRITE,
		// and its message has key k1 and text exists.
		OverrideableConflict over = creator.addOverrideableConflict("C1", "SKIP", Arrays.asList("SKIP", "OVERWRITE"), "k1", "exists");
		creator.addObjectToConflict(over, "OR:1", "ok1", "first");
		// This object has neither message key nor text; only its id is checked on read-back.
		creator.addObjectToConflict(over, "OR:2", null, null);
		NonOverrideableConflict non = creator.addNonOverrideableConflict("C2", "k2", "locked");
		// Only a message text and no key, so the read-back checks the value third.
		creator.addObjectToConflict(non, "OR:3", null, "third");
		File file = new File(TestHost.folder("conflict"), "conflicts.xml");
		creator.write(file);

		ConflictResolution cr = DPInfraConflictHelper.read(file);
		List<OverrideableConflict> overs = cr.getConflicts().getOverrideableConflict();
		// Exactly one overrideable conflict comes back, while the non-overrideable conflict is
		// read as a single element rather than a list.
		assertEquals(1, overs.size());
		OverrideableConflict o = overs.get(0);
		assertEquals("C1", o.getConflictCode());
		assertEquals("SKIP", o.getDefaultResolutionCode());
		assertEquals(Arrays.asList("SKIP", "OVERWRITE"), o.getResolutionCodes());
		assertEquals("k1", o.getMessage().getMessageKey());
		assertEquals("exists", o.getMessage().getMessageValue());
		List<Dpobject> objects = o.getObjectList().getDpobject();
		// Objects keep the order they were added, so OR:1 is first and OR:2 second.
		assertEquals(2, objects.size());
		assertEquals("OR:1", objects.get(0).getId());
		assertEquals("ok1", objects.get(0).getMessage().getMessageKey());
		assertEquals("first", objects.get(0).getMessage().getMessageValue());
		assertEquals("OR:2", objects.get(1).getId());
		NonOverrideableConflict n = cr.getConflicts().getNonOverrideableConflict();
		assertEquals("C2", n.getConflictCode());
		assertEquals("locked", n.getMessage().getMessageValue());
		assertEquals("OR:3", n.getObjectList().getDpobject().get(0).getId());
		assertEquals("third", n.getObjectList().getDpobject().get(0).getMessage().getMessageValue());
	}

	/** Resolutions written to a stream read back with their codes and objects. */
	@Test
	public void resolutionsReadBack() throws Exception {
		ResolutionCreator creator = new ResolutionCreator();
		Resolution r1 = creator.addResolution("OVERWRITE", "C1");
		// A resolution's objects also keep insertion order, with OR:1 before OR:2.
		creator.addObjectsToResolution(r1, "OR:1", "k", "done");
		creator.addObjectsToResolution(r1, "OR:2", null, null);
		Resolution r2 = creator.addResolution("SKIP", "C2");
		creator.addObjectsToResolution(r2, "OR:3", null, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		creator.write(out);

		// Reading the bytes just written shows that the stream form round-trips like the file
		// form.
		ConflictResolution cr = DPInfraConflictHelper.read(new ByteArrayInputStream(out.toByteArray()));
		List<Resolution> list = cr.getResolutions().getResolution();
		assertEquals(2, list.size());
		assertEquals("OVERWRITE", list.get(0).getResolutionCode());
		assertEquals("C1", list.get(0).getConflictCode());
		assertEquals("OR:1", list.get(0).getObjectList().getDpobject().get(0).getId());
		assertEquals("done", list.get(0).getObjectList().getDpobject().get(0).getMessage().getMessageValue());
		assertEquals("OR:2", list.get(0).getObjectList().getDpobject().get(1).getId());
		assertEquals("SKIP", list.get(1).getResolutionCode());
		assertEquals("C2", list.get(1).getConflictCode());
		assertEquals("OR:3", list.get(1).getObjectList().getDpobject().get(0).getId());
	}

	/** A conflict with no object and an object with no id are refused; a document with a DTD is not read. */
	@Test
	public void invalidRefused() throws Exception {
		ConflictsCreator empty = new ConflictsCreator();
		// This conflict has no object, so writing must fail with a message containing "must
		// contain DPObject".
		empty.addOverrideableConflict("C1", "SKIP", Arrays.asList("SKIP"), null, null);
		assertWriteRefused(empty, "must contain DPObject");
		ConflictsCreator noId = new ConflictsCreator();
		// An object added with a null id makes writing fail with a message containing "unique ID".
		noId.addObjectToConflict(noId.addNonOverrideableConflict("C2", null, "m"), null, null, null);
		assertWriteRefused(noId, "unique ID");
		// The internal DTD declares entity x and uses it in the conflict-code attribute; if the
		// read returned, the fail message would show the expanded value.
		String dtd = "<?xml version=\"1.0\"?><!DOCTYPE conflict-resolution [<!ENTITY x \"X\">]>"
				+ "<conflict-resolution><resolutions><resolution conflict-code=\"&x;\" resolution-code=\"R\">"
				+ "<object-list><dpobject id=\"1\"/></object-list></resolution></resolutions></conflict-resolution>";
		// Any exception passes, so the test does not fix which error the reader raises.
		try {
			ConflictResolution cr = DPInfraConflictHelper.read(new ByteArrayInputStream(dtd.getBytes(StandardCharsets.UTF_8)));
			fail("read " + cr.getResolutions().getResolution().get(0).getConflictCode());
		} catch (Exception expected) {
		}
	}

	/**
	 * The exception's message must contain the text and also serves as the assertion message, so a
	 * mismatch shows the actual text.
	 */
	private static void assertWriteRefused(ConflictsCreator creator, String text) {
		try {
			creator.write(new ByteArrayOutputStream());
			// fail raises an AssertionError, which is not an Exception, so the catch below does
			// not swallow it.
			fail("written");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}
}
