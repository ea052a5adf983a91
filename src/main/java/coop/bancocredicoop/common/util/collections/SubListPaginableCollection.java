/*
 * Pages an in-memory list with PagingUtils. The 1-based start is shifted down by one for subList,
 * and each page is a view backed by the list.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;

public class SubListPaginableCollection implements PaginableCollection {

    private List list;

    public SubListPaginableCollection(List list) {
        this.list = list;
    }

    public List getPage(int elementsPerPage, int page) {
        int beginIndex = PagingUtils.getPageStart(elementsPerPage, page, list.size());
        int endIndex = PagingUtils.getPageEnd(elementsPerPage, page, list.size());
        return list.subList(beginIndex-1, endIndex);
    }

    public List getCompleteList() {
        return list;
    }

}
