/*
 * Groups list elements into a map keyed by what a transformer, or a named property, extracts from
 * each element, and turns a map back into a list by transforming its entries.
 */
package coop.bancocredicoop.common.util;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.common.util.collections.transformers.PropertyTransformer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class AgrupationUtils {

    /**
     * The entry set is copied into a new list and then transformed in place, so the transformer
     * receives Map.Entry objects and each one is replaced by its result.
     */
    public static List makeList(Map map, Transformer transformer) {
        List returnValue = CollectionFactory.createList(map.entrySet());
        CollectionUtils.transform(returnValue, transformer);
        return returnValue;
    }

    public static Map groupBy(String propertyName, List objects) {
        return groupBy(new PropertyTransformer(propertyName), objects);
    }

    public static Map groupBy(Transformer transformer, List objects) {
        try {
            Map map = CollectionFactory.createLinkedMap();
            Iterator iter = objects.iterator();
            while (iter.hasNext()) {
                Object item = iter.next();
                Object property = transformer.transform(item);
                // The first item with a given key creates that key's list, and later items with an
                // equal key are appended to the same list.
                if (!map.containsKey(property)) {
                    List list = CollectionFactory.createList();
                    map.put(property, list);
                }
                List list = (List) map.get(property);
                list.add(item);
            }
            return map;
        } catch (Exception e) {
            throw ExceptionFactory.createProgramException(e);
        }
    }

}
