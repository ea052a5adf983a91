/*
 * Walks a class's supertypes level by level: first the class itself, then its direct interfaces
 * and superclass, then theirs. Each nextBuffer call builds the next level from currentLevel, and
 * finished marks that the walk has ended.
 */
package coop.bancocredicoop.common.util;

import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.common.util.collections.DefaultListSet;
import coop.bancocredicoop.common.util.collections.ListSet;
import coop.bancocredicoop.common.util.collections.iterators.BufferedIterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ClassLevelIterator extends BufferedIterator {

    private List currentLevel;

    private boolean finished = false;

    public ClassLevelIterator(Class input) {
        currentLevel = CollectionFactory.createList(input);
        setBuffer(currentLevel.iterator());
    }

    protected Iterator nextBuffer() {
        if (!finished) {
            ListSet firstStep = new DefaultListSet();
            Iterator iter = currentLevel.iterator();
            while (iter.hasNext()) {
                Class element = (Class) iter.next();
                firstStep.addAll(Arrays.asList(element.getInterfaces()));
                if (element.getSuperclass() != null) {
                    firstStep.add(element.getSuperclass());
                }
            }
            List secondStep = CollectionFactory.createList();
            Iterator iter1 = firstStep.iterator();
            while (iter1.hasNext()) {
                Class element = (Class) iter1.next();
                // Keeps only types that no other collected type extends, so a type reached through
                // a lower one waits for a later level; for ArrayList, List is dropped because
                // AbstractList implements it.
                if (!ClassUtils.isSuperclassOfAny(element, firstStep)) {
                    secondStep.add(element);
                }
            }
            // Interfaces have no superclass, so the walk empties out; Object is then the last
            // level unless the current level already held it, and the following call returns
            // EMPTY_BUFFER.
            if (secondStep.isEmpty()) {
                if (!currentLevel.contains(Object.class)) {
                    secondStep.add(Object.class);
                }
                finished = true;
            }
            currentLevel = secondStep;
            return currentLevel.iterator();
        } else {
            currentLevel = null;
            return EMPTY_BUFFER;
        }
    }

}
