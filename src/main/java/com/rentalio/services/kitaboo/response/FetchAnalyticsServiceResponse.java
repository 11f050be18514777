package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the class analytics of a book: per-user data and the class totals. */
public class FetchAnalyticsServiceResponse extends BaseServicesResponse {

    private ArrayList<AnalyticsDataVo> listOfdata;
    private String totalPages;
    private String pagesRead;
    private String bookAssigned;
    private String bookOpened;
    private String highLightCreated;
    private String highLightShared;
    private String noteCreated;
    private String noteShared;
    private String resourcesCreated;
    private String resourcesViewed;
    private String avgPageReadPerSession;
    private String totalSession;
    private int totalTime;
    private int avgSessionTime;

    public FetchAnalyticsServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.FETCHANALYTICSREQUEST);
    }

    public ArrayList<AnalyticsDataVo> getListOfdata() {
        return listOfdata;
    }

    public void setListOfdata(ArrayList<AnalyticsDataVo> listOfdata) {
        this.listOfdata = listOfdata;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getPagesRead() {
        return pagesRead;
    }

    public void setPagesRead(String pagesRead) {
        this.pagesRead = pagesRead;
    }

    public String getBookAssigned() {
        return bookAssigned;
    }

    public void setBookAssigned(String bookAssigned) {
        this.bookAssigned = bookAssigned;
    }

    public String getBookOpened() {
        return bookOpened;
    }

    public void setBookOpened(String bookOpened) {
        this.bookOpened = bookOpened;
    }

    public String getHighLightCreated() {
        return highLightCreated;
    }

    public void setHighLightCreated(String highLightCreated) {
        this.highLightCreated = highLightCreated;
    }

    public String getHighLightShared() {
        return highLightShared;
    }

    public void setHighLightShared(String highLightShared) {
        this.highLightShared = highLightShared;
    }

    public String getNoteCreated() {
        return noteCreated;
    }

    public void setNoteCreated(String noteCreated) {
        this.noteCreated = noteCreated;
    }

    public String getNoteShared() {
        return noteShared;
    }

    public void setNoteShared(String noteShared) {
        this.noteShared = noteShared;
    }

    public String getResourcesCreated() {
        return resourcesCreated;
    }

    public void setResourcesCreated(String resourcesCreated) {
        this.resourcesCreated = resourcesCreated;
    }

    public String getResourcesViewed() {
        return resourcesViewed;
    }

    public void setResourcesViewed(String resourcesViewed) {
        this.resourcesViewed = resourcesViewed;
    }

    public String getAvgPageReadPerSession() {
        return avgPageReadPerSession;
    }

    public void setAvgPageReadPerSession(String avgPageReadPerSession) {
        this.avgPageReadPerSession = avgPageReadPerSession;
    }

    public String getTotalSession() {
        return totalSession;
    }

    public void setTotalSession(String totalSession) {
        this.totalSession = totalSession;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getAvgSessionTime() {
        return avgSessionTime;
    }

    public void setAvgSessionTime(int avgSessionTime) {
        this.avgSessionTime = avgSessionTime;
    }

}
