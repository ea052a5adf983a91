/*
 * Central factory for the concrete collections used across the code: lists are ArrayList, sets
 * HashSet, maps HashMap and sorted sets TreeSet, so changing one of these methods changes the type
 * every caller gets. The filtering, transforming and indexing helpers return a new ArrayList or
 * HashMap and leave their input unchanged. asList and asSet return the argument itself when it
 * already has the wanted type.
 */
package coop.bancocredicoop.common.util.collections;

import coop.bancocredicoop.common.util.collections.iterators.EmptyIterator;
import coop.bancocredicoop.common.util.collections.map.ListMap;
import coop.bancocredicoop.common.util.collections.map.MapBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.iterators.IteratorEnumeration;

public class CollectionFactory {
	
	public static Collection createCollection(){
		return new ArrayList();
	}	
	
	public static Map createLinkedMap(){
		return new ListMap();
	}
	
	public static List createList(){
		return new ArrayList();
	}
	
	public static List createUnmodifiableList( List lista ){
		return Collections.unmodifiableList( lista );
	}

	public static List createList( Collection values ){
		return new ArrayList(values);
	}

    /**
     * Copies all remaining elements, which leaves the enumeration exhausted.
     */
    public static List createList(Enumeration enumeration) {
        List list = createList();
        while (enumeration.hasMoreElements()) {
            list.add(enumeration.nextElement());
        }
        return list;
    }

    public static List createList(Object value) {
        List list = createList();
        list.add(value);
        return list;
    }

	public static List collect(List input, Transformer transformer){
		List output = createList();
		Iterator iter = input.iterator();
		while(iter.hasNext())
			output.add(transformer.transform(iter.next()));
		return output;
	}

	public static List select(List input, Predicate predicate){
		List output = createList();
		Iterator iter = input.iterator();
		while(iter.hasNext()) {
		    Object element = iter.next();
		    if (predicate.evaluate(element)) {
		        output.add(element);
		    }
		}
		return output;
	}

	public static Set createSet(){
		return new HashSet();
	}
	
	public static Set createSet( Collection values ){
		return new HashSet(values);
	}

	public static Map createMap(){
		return new HashMap();
	}
    
    public static Map createMap(Map initialValues) {
        return new HashMap(initialValues);
    }
	
	public static Properties createProperties(){
		return new Properties();
	}

	public static List asList(Iterator iterator) {
		List result = createList();
		while(iterator.hasNext()) {
			result.add(iterator.next());
		}
		return result;
	}

	/**
	 * Returns the same instance when it is already a List, so changes made through the result also
	 * change the argument. Other collections are copied into a new ArrayList.
	 */
	public static List asList(Collection collection) {
		if(collection instanceof List)
			return (List)collection;
		else
			return createList(collection);
	}

	public static Set asSet(Collection collection) {
		if(collection instanceof Set)
			return (Set)collection;
		else
			return createSet(collection);
	}

	/**
	 * Each value is stored under the key the transformer yields for it. When two values share a
	 * key, the later one in iteration order replaces the earlier.
	 */
	public static Map createIndex(Collection values, Transformer keyGetter) {
		Map result = createMap();
		Iterator iter = values.iterator();
		while(iter.hasNext()) {
			Object value = iter.next();
			Object key = keyGetter.transform(value);
			result.put(key, value);
		}
		return result;
	}
	
	/**
	 * Keeps every key and replaces each value with its transformed form, in a new HashMap.
	 */
	public static Map transform(Map input, Transformer transformer) {
		Map output = createMap();

		Iterator iter = input.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			output.put(entry.getKey(), transformer.transform(entry.getValue()));
		}
		return output;
	}
	
	public static MapBuilder mapBuilder() {
		return new MapBuilder();
	}

	public static ListBuilder listBuilder() {
		return new ListBuilder();
	}

	public static SetBuilder setBuilder() {
		return new SetBuilder();
	}

	public static Collection createCollection(Object object) {
		Collection collection = createCollection();
		collection.add(object);
		return collection;
	}

	public static Collection createCollection(Object object1, Object object2) {
		Collection collection = createCollection();
		collection.add(object1);
		collection.add(object2);
		return collection;
	}

	/**
	 * Commons union keeps each element as many times as its larger count in either list, so [a, a,
	 * b] and [a, c] give a twice and b and c once each; the order of the result follows no rule of
	 * the inputs.
	 */
	public static List union(List list1, List list2){
		return asList(org.apache.commons.collections.CollectionUtils.union(list1, list2));
	}
	/**
	 * Throws NoSuchElementException on an empty collection; use firstOrNull when the collection
	 * may be empty.
	 */
	public static Object first(Collection col){
		return col.iterator().next();
	}
	
	/**
	 * Returns a view backed by the list, not a copy, and fails on an empty list because index 1
	 * exceeds its size.
	 */
	public static List tail(List list){
		return list.subList(1,list.size());
	}
	
	public static Object firstOrNull(Collection col){
		if(col.isEmpty())
			return null;
		return col.iterator().next();
	}
	
	/**
	 * A null input yields an EmptyIterator, so callers can loop without a null check.
	 */
	public static Iterator createIterator(Collection input){
		return (input != null ? input.iterator() : new EmptyIterator());
	}
	
	public static Enumeration createEnumeration(Iterator iter){
		return new IteratorEnumeration(iter);
	}

    /**
     * Creates a new sorted set
     */
    public static SortedSet createSortedSet(){
        return new TreeSet();
    }
    
    /**
     * Creates a new sorted set with the initializedWith as content
     */
    public static SortedSet createSortedSet(Collection initilazedWith){
        return new TreeSet(initilazedWith);
    }
    
    /**
     * Creates a new sorted set with comparator
     */
    public static SortedSet createSortedSet(Comparator withComparator){
        return new TreeSet(withComparator);
    }
    
    /**
     * The comparator is set before the elements are added, because the TreeSet(Collection)
     * constructor would order them naturally. Elements the comparator deems equal collapse into
     * one.
     */
    public static SortedSet createSortedSet(Collection initilazedWith, Comparator withComparator){
        SortedSet retVal = new TreeSet(withComparator);
        retVal.addAll(initilazedWith);
        return retVal;
    }
    
    public static Set createSet(Object uniqueElement) {
        Set result = createSet();
		result.add(uniqueElement);
		return result;
    }
}
