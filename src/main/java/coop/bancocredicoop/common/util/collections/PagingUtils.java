/*
 * Turns a page size and a 1-based page number into 1-based inclusive start and end positions; a
 * size of 0 means one page holding everything. With size 10, page 3 and 25 elements, start is 21
 * and end is 25.
 */
package coop.bancocredicoop.common.util.collections;

public class PagingUtils {

	public static int getPageStart(int pageSize, int pageNumber, int elementCount) {
		if (pageNumber < 1) {
			throw new IllegalArgumentException("Invalid Page");
		}
		if (pageSize == 0) {
			return 1;
		}
		pageNumber--;
		int beginIndex = pageSize * pageNumber;
		if (beginIndex > elementCount) {
			throw new IllegalArgumentException("Invalid Page");
		}
		return beginIndex+1;
	}
	
	public static int getPageEnd(int pageSize, int pageNumber, int elementCount) {
		if (pageNumber < 1) {
			throw new IllegalArgumentException("Invalid Page");
		}
		if (pageSize == 0) {
			return elementCount;
		}
		int endIndex = pageSize * pageNumber;
		endIndex = endIndex > elementCount ? elementCount : endIndex;
		return endIndex;
	}
}
