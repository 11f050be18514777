/*
 * Pairs two pages fixed in the constructor (there are no setters); getRightPage may return null,
 * so code drawing a spread must handle a single page.
 */
package model;

import page.PageVO;

/** Two facing pages of a fixed-layout EPUB; the right page is null for a single page. */
public class Spread {
    private PageVO leftPage;
    private PageVO rightPage;

    public Spread(PageVO leftPage, PageVO rightPage) {
        this.leftPage = leftPage;
        this.rightPage = rightPage;
    }

    public PageVO getLeftPage() {
        return leftPage;
    }

    public PageVO getRightPage() {
        return rightPage;
    }
}
