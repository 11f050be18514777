/*
 * Turns the class analytics reply into AnalyticsDataVo records and copies the first record's
 * figures onto this reply. fill runs the base parse, normalises "analytics" to a list, and reads
 * each object entry with read, which calls itself for every entry of that record's userColl, so
 * students nest under their class. Counts are kept as Strings with "0" for absent keys, while the
 * two time fields are ints. Callers wanting only the totals use the getters here; per-student data
 * is reached through getListOfdata().
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the class analytics of a book: per-user data and the class totals. */
public class FetchAnalyticsServiceResponse extends BaseServicesResponse {

    /**
     * One AnalyticsDataVo per object entry of "analytics", in reply order.
     */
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
    /**
     * Seconds as ints; 0 when the first record lacks the key.
     */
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

    /**
     * Reads the reply's "analytics" (one record or a list): per record the class (or user) name and ids, the
     * counts (bookAssigned, bookOpened, pagesRead, totalPages, totalSession, avgPageReadPerSession, noteCreated,
     * noteShared, highLightCreated, highLightShared, resourcesCreated, resourcesViewed; "0" when absent), the
     * times in seconds (totalTime, avgSessionTime) and the per-student records ("userColl"). The first record's
     * counts are also this reply's own.
     */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        // A fresh list on each call, so a second fill never appends to the records of the first.
        listOfdata = new ArrayList<>();
        // optJSONArray gives null when "analytics" is absent or is a single object; the next step
        // handles the object case.
        org.json.JSONArray list = reply.optJSONArray("analytics");
        if (list == null && reply.optJSONObject("analytics") != null) {
            // Wraps the lone object in a one-element array so the loop treats both shapes alike;
            // if "analytics" is absent or neither shape, list stays null and the loop runs zero
            // times.
            list = new org.json.JSONArray().put(reply.getJSONObject("analytics"));
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            // Entries that are not JSON objects are skipped instead of failing the whole fill.
            if (list.optJSONObject(i) != null) {
                listOfdata.add(read(list.getJSONObject(i)));
            }
        }
        // Only the first record feeds this reply's own fields; with an empty list they keep what
        // they held before, which is null and 0 on a new instance.
        if (!listOfdata.isEmpty()) {
            AnalyticsDataVo first = listOfdata.get(0);
            totalPages = first.getTotalPages();
            pagesRead = first.getpagesRead();
            bookAssigned = first.getbookAssigned();
            bookOpened = first.getbookOpened();
            highLightCreated = first.gethighLightCreated();
            highLightShared = first.gethighLightShared();
            noteCreated = first.getnoteCreated();
            noteShared = first.getnoteShared();
            resourcesCreated = first.getresourcesCreated();
            resourcesViewed = first.getresourcesViewed();
            avgPageReadPerSession = first.getavgPageReadPerSession();
            totalSession = first.gettotalSession();
            totalTime = first.gettotalTime();
            avgSessionTime = first.getavgSessionTime();
        }
    }

    /**
     * Builds one record and, recursively, the records of its userColl; nested entries follow the
     * same rules, so a student entry may carry its own userColl.
     */
    private static AnalyticsDataVo read(org.json.JSONObject item) {
        AnalyticsDataVo vo = new AnalyticsDataVo();
        vo.setName(item.optString("name"));
        // has() decides on key presence alone: {"classID":"3","id":"7"} gives "3", {"id":"7"}
        // gives "7", and neither key gives "".
        vo.setID(item.has("classID") ? item.optString("classID") : item.optString("id"));
        // A record without userID gets 0.
        vo.setUserID(item.optLong("userID"));
        // Each count falls back to "0" when its key is absent, so a record without noteShared, for
        // example, reports "0" rather than null.
        vo.setbookAssigned(item.optString("bookAssigned", "0"));
        vo.setbookOpened(item.optString("bookOpened", "0"));
        vo.setpagesRead(item.optString("pagesRead", "0"));
        vo.setTotalPages(item.optString("totalPages", "0"));
        vo.settotalSession(item.optString("totalSession", "0"));
        vo.setavgPageReadPerSession(item.optString("avgPageReadPerSession", "0"));
        vo.setnoteCreated(item.optString("noteCreated", "0"));
        vo.setnoteShared(item.optString("noteShared", "0"));
        vo.sethighLightCreated(item.optString("highLightCreated", "0"));
        vo.sethighLightShared(item.optString("highLightShared", "0"));
        vo.setresourcesCreated(item.optString("resourcesCreated", "0"));
        vo.setresourcesViewed(item.optString("resourcesViewed", "0"));
        // optInt gives 0 when the key is absent or its value cannot be read as a number.
        vo.settotalTime(item.optInt("totalTime"));
        vo.setavgSessionTime(item.optInt("avgSessionTime"));
        ArrayList<AnalyticsDataVo> users = new ArrayList<>();
        // An absent or non-array userColl yields an empty user list, not null.
        org.json.JSONArray userColl = item.optJSONArray("userColl");
        for (int i = 0; userColl != null && i < userColl.length(); i++) {
            if (userColl.optJSONObject(i) != null) {
                users.add(read(userColl.optJSONObject(i)));
            }
        }
        vo.setUserColl(users);
        return vo;
    }
}
