/*
 * Mutable pair of ints for a reflowable chapter's position; both start at 0, so an unset position
 * reads as paging index 0 and page 0.
 */
package pagemodel;

/** Position of a reflowable chapter in the pager: its paging index and page number. */
public class PageIndexInfo {
    private int pagingIndex;
    private int currentPage;

    public int getPagingIndex() {
        return pagingIndex;
    }

    public void setPagingIndex(int pagingIndex) {
        this.pagingIndex = pagingIndex;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
