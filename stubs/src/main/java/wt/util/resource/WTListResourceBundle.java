// Stand-in for the host's resource bundle base (not part of dpinfra): the contents are the
// subclass's public static final String fields that carry @RBEntry, the field's value as the key
// and the annotation's value as the text.
package wt.util.resource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

public class WTListResourceBundle extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		List<Object[]> contents = new ArrayList<Object[]>();
		for (Field field : getClass().getFields()) {
			RBEntry entry = field.getAnnotation(RBEntry.class);
			if (entry != null && Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				try {
					contents.add(new Object[] { field.get(null), entry.value() });
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return contents.toArray(new Object[0][]);
	}
}
