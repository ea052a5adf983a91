/*
 * Wraps a Map so every call reaches the decorated map, and sends putAll through put so that a
 * subclass overriding put handles each entry added, one or many.
 */
package coop.bancocredicoop.common.util.collections.map;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.map.AbstractMapDecorator;

/**
 * Forwards every Map method to the decorated map, a new HashMap unless one is given; putAll goes
 * through put, so a subclass's put sees every entry.
 */
public class MapDecorator extends AbstractMapDecorator {

    public MapDecorator() {
        this(new HashMap());
    }

    public MapDecorator(Map map) {
        super(map);
    }

    public void putAll(Map map) {
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Entries go in the argument's own iteration order; a null argument fails at entrySet
            // with a NullPointerException.
            put(entry.getKey(), entry.getValue());
        }
    }
}
