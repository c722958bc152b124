/*
 * Tests that IOObject keeps current values for set and add while getOrgValues gathers every value
 * ever set or added, and that DefaultMappingTransformer returns the target it is given.
 */
package com.lorlevik.dpinfra.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorlevik.dpinfra.TestHost;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class IOObjectTest {

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	/** Values set and added are kept, every one stays in the original values; the default transformer returns the target. */
	@Test
	public void keepsValuesAndOriginalValues() {
		IOObject object = new IOObject();
		object.setValues(new Vector<Object>(List.of("a")));
		object.addValues(new Vector<Object>(List.of("b")));
		// Adding another IOObject adds its values, here "c".
		object.addValues(new IOObject("k", String.class.toString(), new Vector<Object>(List.of("c"))));
		// An empty vector adds nothing.
		object.addValues(new Vector<Object>());
		assertEquals(List.of("a", "b", "c"), object.getValues());
		object.setValues(new Vector<Object>(List.of("d")));
		assertEquals(List.of("d"), object.getValues());
		// Setting "d" replaced the current values but the original values keep all four in arrival
		// order.
		assertEquals(List.of("a", "b", "c", "d"), object.getOrgValues());
		IOObject target = new IOObject();
		assertSame(target, new DefaultMappingTransformer().transform(object, target));
	}
}
