/*
 * Mixes static helpers that sort, rotate, collect and pick from collections with a fluent instance
 * builder like ListBuilder. The sorting, rotating and collecting helpers work on new ArrayLists
 * and leave their input unchanged.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.collections.Transformer;

public class
 ListBuilderAttic {

	public static Collection createCollection(){
		return new ArrayList();
	}

	public static List createList(){
		return new ArrayList();
	}	
	
	public static Stack createStack(){
		return new Stack();
	}

	public static Collection createCollection(Collection data) {
		Collection result = createCollection();
		result.addAll(data);
		return result;
	}

	public static List createList(Collection data) {
		List result = createList();
		result.addAll(data);
		return result;
	}

	public static List createList(Collection elements,Comparator comparator){
		List result = createList(elements);
		Collections.sort(result,comparator);
		return result;
	}
	
	public static Collection createCollectionWith(Object element) {
		Collection result = createCollection();
		result.add(element);
		return result;
	}

	public static List asList(Collection data) {
		if(data instanceof List)
			return (List)data;
		else
			return createList(data);
	}

	public static List rotated(List input) {
		return rotated(input, 1);
	}

	/**
	 * Rotates so that the first occurrence of firstElement leads; an element not in the list is
	 * rejected.
	 */
	public static List rotated(List input, Object firstElement){
		int offset=input.indexOf(firstElement);
		if(offset<0)
			throw new IllegalArgumentException("Elemento inexistente");
		return rotated(input,offset);		
	}
	
	/**
	 * Negative offsets are raised by the size until they are non-negative, and the size check
	 * stops this loop on an empty list. With [a, b, c, d], offset 1 gives [b, c, d, a], and offset
	 * -1 becomes 3, giving [d, a, b, c].
	 */
	public static List rotated(List input, int offset) {
		List output=createList();
		while(offset < 0 && input.size() > 0)
			offset += input.size();
		for(int i = 0; i < input.size(); i++)
		{
			int pos = (i + offset) % input.size();
			output.add(input.get(pos));
		}
		return output;
	}

	/**
	 * Sorts a copy and takes its head, so this costs a full sort; an empty collection makes get(0)
	 * throw.
	 */
	public static Object first(Collection elements,Comparator comparator){
		return createList(elements,comparator).get(0);
	}	

	public static Object last(Collection elements,Comparator comparator){
		List sorted = createList(elements,comparator);
		return sorted.get(sorted.size()-1);
	}	
	
	
	public static List collect(List elements,Transformer transformer){
		List result = createList();
		CollectionUtils.collect(elements,transformer,result);
		return result;
	}

	private List internalList;

	public ListBuilderAttic() {
		internalList = createList();
	}

	public ListBuilderAttic with(Object object) {
		internalList.add(object);
		return this;
	}

	public List build() {
		return internalList;
	}

	/**
	 * Reversing after collecting puts the first input's transform on top. [x, y, z] is stored as
	 * the transforms of [z, y, x], so the first pop() yields the transform of x.
	 */
	public static Stack createStackFirstElementAtTop(List elements,Transformer transformer){
		Stack result = createStack();
		CollectionUtils.collect(elements,transformer,result);
		Collections.reverse(result);
		return result;
	}

	public static Object getSingleElement(Collection collection){
		if(collection.size() == 1)
			return collection.iterator().next();
		throw new IllegalArgumentException("La coleccion 'input' debe tener un unico elemento");
	}
}
