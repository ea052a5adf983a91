/*
 * Turns a Map.Entry into a new two-entry map, storing its key and value under configurable names,
 * "key" and "value" by default; it suits makeList for listing a map as maps.
 */
package coop.bancocredicoop.common.util;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Map;

import org.apache.commons.collections.Transformer;

public class MapEntryToMapTransformer implements Transformer {

    private String keyName;
    private String valueName;

    public MapEntryToMapTransformer() {
        this("key", "value");
    }

    public MapEntryToMapTransformer(String keyName, String valueName) {
        this.keyName = keyName;
        this.valueName = valueName;
    }

    public Object transform(Object object) {
        Map.Entry mapEntry = (Map.Entry) object;

        // If keyName equals valueName, the value overwrites the key and the map holds one entry.
        Map map = CollectionFactory.createMap();
        map.put(keyName, mapEntry.getKey());
        map.put(valueName, mapEntry.getValue());
        return map;
    }

}
