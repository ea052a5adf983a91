package coop.bancocredicoop.common.util.collections.map;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 * A map that keeps its keys in insertion order.
 */
public class ListMap extends ListOrderedMap {
}
