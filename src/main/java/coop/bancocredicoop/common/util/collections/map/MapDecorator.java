package coop.bancocredicoop.common.util.collections.map;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.map.AbstractMapDecorator;

/**
 * Forwards every Map method to the decorated map, a new HashMap unless one is given.
 */
public class MapDecorator extends AbstractMapDecorator {

    public MapDecorator() {
        this(new HashMap());
    }

    public MapDecorator(Map map) {
        super(map);
    }
}
