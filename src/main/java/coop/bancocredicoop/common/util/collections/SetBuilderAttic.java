/*
 * Static set helpers plus a fluent set builder; createSet(Set) copies its argument into a new
 * HashSet.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SetBuilderAttic {
    
	public static Set createSet(){
		return new HashSet();
	}
	
	public static Set createSet(Set values){
		Set result = createSet();
		result.addAll(values);
		return result;
	}
	
	/**
	 * Pairs every element of set1 with every element of set2 through the factory, so 2 and 3
	 * elements give 6 tuples, or fewer if the factory returns equal tuples.
	 */
	public static Set cartesianProduct(Set set1, Set set2, TupleFactory factory){
		Set result = createSet();
		Iterator iter1 = set1.iterator();
		while(iter1.hasNext()){
			Object element1 = iter1.next();
			Iterator iter2 = set2.iterator();
			while(iter2.hasNext()){
				Object element2 = iter2.next();
				result.add(factory.create(element1, element2));
			}
		}
		return result;
	}
		
	private Set internalSet;
	
	public SetBuilderAttic() {
		internalSet = createSet();
	}
	
	public SetBuilderAttic with(Object object) {
		internalSet.add(object);
		return this;
	}

	public Set build() {
		return internalSet;
	}

}
