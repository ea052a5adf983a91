/*
 * Exposes a list both whole and as numbered pages of a given size.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;

public interface PaginableCollection {
    public List getPage(int elementsPerPage, int page);
    public List getCompleteList();
}
