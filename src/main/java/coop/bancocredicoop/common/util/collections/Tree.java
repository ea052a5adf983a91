/*
 * Maps each parent to its list of children. getChildren creates and stores an empty list for an
 * unknown parent, so even a query adds an entry, and addChild skips a child the parent already
 * has.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;
import java.util.Map;

public class Tree {

	private Object root;
	private Map treeModelMap = CollectionFactory.createMap();

	public void addChild(Object parent, Object child) {
		List children = getChildren(parent);
		if (!children.contains(child)) {
			children.add(child);
		}
	}

	public List getChildren(Object parent) {
		List children = (List)treeModelMap.get(parent);
		if (children == null) {
			children = CollectionFactory.createList();
			treeModelMap.put(parent, children);
		}
		return children;
	}

	public Object getRoot() {
		return root;
	}

	public void setRoot(Object root) {
		this.root = root;
	}

}
