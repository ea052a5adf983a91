/*
 * Adds a full, path-like name to a named object. FullNameGetter lets commons-collections
 * transforms map such objects to that name.
 */
package coop.bancocredicoop.common.naming;

import org.apache.commons.collections.Transformer;

public interface HierarchicalNamedObject extends NamedObject {
	
	public String getFullName();


	public class FullNameGetter implements Transformer {

		public Object transform(Object named) {
			return ((HierarchicalNamedObject)named).getFullName();
		}

	}
}
