/*
 * Marks objects that carry a name. NameGetter maps each one to its name in commons-collections
 * transforms.
 */
package coop.bancocredicoop.common.naming;

import org.apache.commons.collections.Transformer;

public interface NamedObject {

	public String getName();
	
	
	public class NameGetter implements Transformer {

		public Object transform(Object named) {
			return ((NamedObject)named).getName();
		}

	}
	
}
