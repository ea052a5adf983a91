/*
 * Supplies a list on demand; CachingListProvider decorates implementations to reuse it.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;

public interface ListProvider {
    public List getList();
}
