/*
 * Keeps the wrapped provider's list until flushCache() is called. A null result is not kept, so
 * the next call asks the wrapped provider again.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;

public class CachingListProvider implements ListProvider {
    private List cache;
    private ListProvider decoratee;

    public CachingListProvider(ListProvider decoratee) {
        this.decoratee = decoratee;
    }

    public List getList() {
        return cache == null ? (cache = decoratee.getList()) : cache;
    }

    public void flushCache() {
        cache = null;
    }
    
}
