/*
 * Fluent builder that adds each with() argument to a HashSet, dropping duplicates; build() returns
 * that same set.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.Set;

public class SetBuilder {
    
    private Set internalSet;
        
    public SetBuilder() {
        internalSet = CollectionFactory.createSet();
    }
    
    public SetBuilder with(Object object) {
        internalSet.add(object);
        return this;
    }

    public Set build() {
        return internalSet;
    }

    
}
