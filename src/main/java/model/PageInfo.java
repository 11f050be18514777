/*
 * Holds a book's pages in one list that getPages returns itself, so callers add and read pages
 * directly.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import page.PageVO;

/** All pages of a fixed-layout EPUB, in reading order. */
public class PageInfo {
    private final List<PageVO> pages = new ArrayList<>();

    public List<PageVO> getPages() {
        return pages;
    }
}
