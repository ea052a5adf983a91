/*
 * Backs SetUniqueList with an ArrayList for order and a HashSet for duplicate checks; adding an
 * element already present leaves the list unchanged.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.collections.list.SetUniqueList;

/**
 * A list in insertion order that holds no element twice.
 */
public class DefaultListSet extends SetUniqueList implements ListSet {

    public DefaultListSet() {
        super(new ArrayList(), new HashSet());
    }
}
