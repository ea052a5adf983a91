/*
 * Hands out increasing long ids from the millisecond clock, each instance remembering its last
 * value; the iterator never ends and refuses removal.
 */
package coop.bancocredicoop.common.util;

import java.util.Iterator;

/**
 * Key generator based in current system time
 */
public class IDGenerator implements Iterator {

    private long previous = 0;

    private IDGenerator() {}

    public static IDGenerator getInstance() {
        return new IDGenerator();
    }

    public boolean hasNext() {
        return true;
    }

    public Object next() {
        return nextLong();
    }

    public Long nextLong() {
        long next = System.currentTimeMillis();
        // Two calls in the same millisecond, or a clock going back, still rise: with previous 1000
        // and the clock at 1000, 1001 is returned. Separate instances can repeat each other's
        // values.
        if (next <= previous) {
            next = previous + 1;
        }
        previous = next;
        return new Long(next);
    }

    public void remove() {
        throw new UnsupportedOperationException("?");
    }

}
