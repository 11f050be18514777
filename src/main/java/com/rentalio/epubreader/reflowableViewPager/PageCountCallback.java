/*
 * Turns a window.innerWidth result into page numbers and a page-count label for the reader. It
 * sets the fragment's pageWidth from that width, derives the page within the chapter from
 * SDKManager's scroll offset, and converts stored chapter offsets into a book-wide page and a last
 * page. The results are written back to the fragment's currentPageText and totalPagesText, sent to
 * playerEventsListener, and shown in pageDetailsText when virtual page counts are enabled. It is
 * the last step of the DelayedWidthRunnable and WidthQueryRunnable chain, and it reads all its
 * state through that chain's fragment.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

class PageCountCallback implements ValueCallback<String> {
    /**
     * Leads through delayed.measure to the WidthMeasureRunnable, whose fragment and pageOffsets
     * hold all the state this callback reads and writes.
     */
    final WidthQueryRunnable widthQuery;

    PageCountCallback(WidthQueryRunnable widthQueryRunnable) {
        this.widthQuery = widthQueryRunnable;
    }

    @Override
    public void onReceiveValue(String value) {
        int lastPage;
        int chapterStartPage = 0;
        // evaluateJavascript reports an undefined or null JavaScript result as the text "null", so
        // that text is rejected along with null and empty input, leaving the fragment untouched.
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("null")) {
            return;
        }
        // The width is truncated to an int, so "1080.6" gives 1080.
        this.widthQuery.delayed.measure.fragment.pageWidth = (int) Float.parseFloat(value);
        // On a phone in portrait the page is half the window width, so 1080 becomes 540.
        if (!this.widthQuery.delayed.measure.fragment.isLandscape && !this.widthQuery.delayed.measure.fragment.isTablet) {
            this.widthQuery.delayed.measure.fragment.pageWidth /= 2;
        }
        // Accumulates the label text; it stays empty unless a page-count flag below adds to it.
        String str = "";
        if (SDKManager.getInstance().getScrollX() != null) {
            ReflowablePlayerFragment scrollFragment = this.widthQuery.delayed.measure.fragment;
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // The scroll offset counts whole pages from zero, so scrollX 1620 with pageWidth 540
            // gives round(3.0) + 1 = page 4.
            sb.append(Math.round(Float.parseFloat(SDKManager.getInstance().getScrollX()) / this.widthQuery.delayed.measure.fragment.pageWidth) + 1);
            scrollFragment.currentPageText = sb.toString();
        } else {
            ReflowablePlayerFragment pageFragment = this.widthQuery.delayed.measure.fragment;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            // Without a scrollX value, currentPageText falls back to a value derived from the
            // width itself.
            sb2.append(Math.round(Float.parseFloat(value) / this.widthQuery.delayed.measure.fragment.pageWidth) + 1);
            pageFragment.currentPageText = sb2.toString();
        }
        WidthMeasureRunnable widthMeasureRunnable = this.widthQuery.delayed.measure;
        // lastPage is the end offset of the last spine entry in pages, truncated; it stays 0 when
        // the offsets, the table of contents, its spines or that entry's offset are missing.
        if (widthMeasureRunnable.pageOffsets == null || widthMeasureRunnable.fragment.toc == null || this.widthQuery.delayed.measure.fragment.toc.getSpines() == null || this.widthQuery.delayed.measure.pageOffsets.get(this.widthQuery.delayed.measure.fragment.toc.getSpines().get(this.widthQuery.delayed.measure.fragment.toc.getSpines().size() - 1)) == null) {
            lastPage = 0;
        } else {
            WidthMeasureRunnable widthMeasureRunnable2 = this.widthQuery.delayed.measure;
            PageOffset pageOffset = widthMeasureRunnable2.pageOffsets.get(this.widthQuery.delayed.measure.fragment.toc.getSpines().get(this.widthQuery.delayed.measure.fragment.toc.getSpines().size() - 1));
            // An end offset of 27000 with pageWidth 540 gives lastPage 50.
            lastPage = (int) (pageOffset.getEndOffset() / this.widthQuery.delayed.measure.fragment.pageWidth);
        }
        WidthMeasureRunnable widthMeasureRunnable4 = this.widthQuery.delayed.measure;
        // chapterStartPage is the current chapter's start offset in pages, or 0 when any link in
        // this lookup is missing.
        if (widthMeasureRunnable4.pageOffsets != null && widthMeasureRunnable4.fragment.currentPage != null && this.widthQuery.delayed.measure.fragment.currentPage.getChapterName() != null && this.widthQuery.delayed.measure.pageOffsets.get(this.widthQuery.delayed.measure.fragment.currentPage.getChapterName()) != null) {
            WidthMeasureRunnable widthMeasureRunnable5 = this.widthQuery.delayed.measure;
            PageOffset pageOffset2 = widthMeasureRunnable5.pageOffsets.get(this.widthQuery.delayed.measure.fragment.currentPage.getChapterName());
            // A start offset of 5400 with pageWidth 540 puts the chapter start at page 10.
            chapterStartPage = (int) (pageOffset2.getStartOffset() / this.widthQuery.delayed.measure.fragment.pageWidth);
        }
        int parseInt = Integer.parseInt(this.widthQuery.delayed.measure.fragment.currentPageText);
        // i is the book-wide page, the chapter start plus the page within the chapter, for example
        // 10 + 4 = 14.
        int i = chapterStartPage + parseInt;
        // A total of "0" or "1" is treated as unset and recomputed from the fragment's scrollWidth
        // text, so "5400" over pageWidth 540 rounds to "10".
        if (this.widthQuery.delayed.measure.fragment.totalPagesText.equalsIgnoreCase("0") || this.widthQuery.delayed.measure.fragment.totalPagesText.equalsIgnoreCase("1")) {
            ReflowablePlayerFragment totalFragment = this.widthQuery.delayed.measure.fragment;
            totalFragment.totalPagesText = Math.round(Float.parseFloat(totalFragment.scrollWidth) / this.widthQuery.delayed.measure.fragment.pageWidth) + "";
        }
        if (!TextUtils.isEmpty(this.widthQuery.delayed.measure.fragment.currentPageText) && !TextUtils.isEmpty(this.widthQuery.delayed.measure.fragment.totalPagesText)) {
            // The in-chapter page is clamped to the chapter total, and the next lines clamp the
            // book-wide page to lastPage.
            if (Float.parseFloat(this.widthQuery.delayed.measure.fragment.currentPageText) > Float.parseFloat(this.widthQuery.delayed.measure.fragment.totalPagesText)) {
                ReflowablePlayerFragment clampFragment = this.widthQuery.delayed.measure.fragment;
                clampFragment.currentPageText = clampFragment.totalPagesText;
            }
            if (i > lastPage) {
                i = lastPage;
            }
            int parseInt2 = Integer.parseInt(this.widthQuery.delayed.measure.fragment.currentPageText);
            // i3 and i2 are the following page numbers; only the portrait phone label uses them,
            // because it shows a pair of pages.
            int i3 = parseInt2 + 1;
            int i2 = i + 1;
            // Portrait phones label a two-page range such as "4,5" and "14-15/50"; other layouts
            // label single pages such as "4" and "14 / 50".
            if (!this.widthQuery.delayed.measure.fragment.isTablet && !this.widthQuery.delayed.measure.fragment.isLandscape) {
                if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("");
                    sb3.append(this.widthQuery.delayed.measure.fragment.getString(R.string.page));
                    sb3.append(" \t ");
                    sb3.append(this.widthQuery.delayed.measure.fragment.currentPageText);
                    sb3.append(",");
                    sb3.append(i3);
                    sb3.append("\t");
                    sb3.append(this.widthQuery.delayed.measure.fragment.getString(R.string.page_of));
                    sb3.append("\t");
                    sb3.append(this.widthQuery.delayed.measure.fragment.totalPagesText);
                    str = sb3.toString();
                }
                // When the C-level flag is off, str is still empty, so the B-level text starts
                // with its "  |  " separator.
                if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(str);
                    sb4.append("  |  ");
                    sb4.append(i);
                    sb4.append("-");
                    sb4.append(i2);
                    sb4.append("/");
                    sb4.append(lastPage);
                    str = sb4.toString();
                }
                // The listener is notified whether or not either label flag is on, and it gets the
                // clamped values.
                this.widthQuery.delayed.measure.fragment.playerEventsListener.onPageScrollVirtualPageCount(
                        Integer.parseInt(this.widthQuery.delayed.measure.fragment.currentPageText),
                        Integer.parseInt(this.widthQuery.delayed.measure.fragment.totalPagesText), i, lastPage);
            } else {
                if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("");
                    sb5.append(this.widthQuery.delayed.measure.fragment.getString(R.string.page));
                    sb5.append("\t");
                    sb5.append(this.widthQuery.delayed.measure.fragment.currentPageText);
                    sb5.append("\t");
                    sb5.append(this.widthQuery.delayed.measure.fragment.getString(R.string.page_of));
                    sb5.append("\t");
                    sb5.append(this.widthQuery.delayed.measure.fragment.totalPagesText);
                    str = sb5.toString();
                }
                if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append(str);
                    sb6.append("  |  ");
                    sb6.append(i);
                    sb6.append(" / ");
                    sb6.append(lastPage);
                    str = sb6.toString();
                }
                this.widthQuery.delayed.measure.fragment.playerEventsListener.onPageScrollVirtualPageCount(
                        Integer.parseInt(this.widthQuery.delayed.measure.fragment.currentPageText),
                        Integer.parseInt(this.widthQuery.delayed.measure.fragment.totalPagesText), i, lastPage);
                Log.e("TAG", "Log_1");
            }
            // The cover page shows no page count
            if (this.widthQuery.delayed.measure.fragment.currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
                str = "";
            }
            // Only the visible label depends on the virtual page count flag; the text goes through
            // ReflowablePlayerFragment.toArabicDigits first.
            if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                this.widthQuery.delayed.measure.fragment.pageDetailsText.setText(ReflowablePlayerFragment.toArabicDigits(str));
            }
        }
    }
}
