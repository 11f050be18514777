/*
 * A plain holder for one book's reading progress figures. Every figure is kept as a String, so
 * callers parse numbers themselves. Nothing here reads the reply, so each field stays null until
 * its setter runs.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Reply of readingSpeed: the reading progress figures of one book. */
public class GetBookReadingResponse extends BaseServiceResponse {

    /**
     * Kept as text with no range check; a value above 100 is stored as given.
     */
    private String completionPercentage;
    private String averageTimePerpage;
    private String timeNeeded;
    /**
     * pages and pagesRead are independent strings, and nothing checks that pagesRead stays at or
     * below pages.
     */
    private String pages;
    private String totalTimeSpend;
    private String pagesRead;
    /**
     * A String, not a boolean, so how it is read is up to the caller.
     */
    private String completed;

    public GetBookReadingResponse() {
        setResponseRequestType(SERVICETYPES.BOOK_READING_SPEED);
    }

    public String getCompletionPercentage() {
        return completionPercentage;
    }

    public void setCompletionPercentage(String completionPercentage) {
        this.completionPercentage = completionPercentage;
    }

    public String getAverageTimePerpage() {
        return averageTimePerpage;
    }

    public void setAverageTimePerpage(String averageTimePerpage) {
        this.averageTimePerpage = averageTimePerpage;
    }

    public String getTimeNeeded() {
        return timeNeeded;
    }

    public void setTimeNeeded(String timeNeeded) {
        this.timeNeeded = timeNeeded;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getTotalTimeSpend() {
        return totalTimeSpend;
    }

    public void setTotalTimeSpend(String totalTimeSpend) {
        this.totalTimeSpend = totalTimeSpend;
    }

    public String getPagesRead() {
        return pagesRead;
    }

    public void setPagesRead(String pagesRead) {
        this.pagesRead = pagesRead;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

}
