/*
 * Carries reading analytics for one user or, through userColl, for a group whose entries are again
 * AnalyticsDataVo objects, so group data nests per-learner records one level down. The object is a
 * plain holder: no method computes or checks anything, each getter returns its stored field and
 * each setter overwrites it. Note and highlight counts are ints, but most per-book figures are
 * Strings that callers must parse before any arithmetic. As a Serializable object it can be passed
 * whole, and the nested entries in userColl go with it.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * Reading analytics of one learner (book opened/assigned, pages read, notes, highlights, resources, time spent),
 * or of a class, whose learners' analytics are in {@link #getUserColl()}.
 */
public class AnalyticsDataVo implements IUser, java.io.Serializable {
    /**
     * Written by both setUserID and setUserId, which have the same effect.
     */
    private long userID;
    /**
     * A String id kept apart from the numeric userID and userServerID; no method here links the
     * three.
     */
    private String ID;
    private long userServerID;
    private String token;
    /**
     * name, firstName, lastName and displayName are independent. getDisplayName does not fall back
     * to the others, so callers must fill each one they read.
     */
    private String name;
    private String firstName;
    private String lastName;
    private String displayName;
    private String profilePic;
    private String roleName;
    /**
     * Both flags default to false and are read through ishighlightSharedWithUser and
     * ishighlightRecieveWithUser.
     */
    private boolean highlightSharedWithUser;
    private boolean highlightRecieveWithUser;
    /**
     * Starts as an empty list, so a new object reports no learners rather than null. setUserColl
     * replaces it outright, and passing null makes getUserColl return null. getUserColl returns
     * the held list itself, so adding to it changes this object.
     */
    private ArrayList<AnalyticsDataVo> userColl = new ArrayList<>();
    /**
     * Every counter is zero until set, and each is independent; nothing here keeps created minus
     * deleted or any other relation.
     */
    private int totalNotesCreated;
    private int totalNotesShared;
    private int totalNotesDeleted;
    private int totalNotesReceived;
    /**
     * Normal and Imp highlights are counted in separate created and deleted fields. A total across
     * kinds is left to the caller: for example, 3 Normal plus 2 Imp created gives 5.
     */
    private int totalNormalHightlightCreated;
    private int totalNormalHighlightDeleted;
    private int totalImpHightlightCreated;
    private int totalImpHighlightDeleted;
    /**
     * Shared and received counts exist both overall and for the Imp kind; no relation between the
     * overall and Imp figures is enforced.
     */
    private int totalHighlightsShared;
    private int totalHighlightsReceived;
    private int totalImpHighlightsShared;
    private int totalImpHighlightsReceived;
    /**
     * Stored as a String with no parsing here. Any numeric use needs a conversion by the caller,
     * which must also handle null when the value was never set.
     */
    private String timeSpent;
    private String resourcesOpened;
    /**
     * The field name is capitalised; it is read and written only through getTotalPages and
     * setTotalPages.
     */
    private String TotalPages;
    /**
     * These per-book figures are all Strings that default to null. Their accessors use a
     * lower-case letter after get or set, for example getbookAssigned and setbookAssigned.
     */
    private String bookAssigned;
    private String bookOpened;
    private String pagesRead;
    private String avgPageReadPerSession;
    private String noteCreated;
    private String noteShared;
    private String highLightCreated;
    private String highLightShared;
    private String resourcesCreated;
    private String resourcesViewed;
    /**
     * totalTime and avgSessionTime are ints while totalSession is a String. Nothing here derives
     * avgSessionTime from the other two; all three are set independently.
     */
    private int totalTime;
    private String totalSession;
    private int avgSessionTime;

    public long getUserID() { return userID; }
    public void setUserID(long userID) { this.userID = userID; }
    /**
     * A second setter for userID that writes the same field as setUserID.
     */
    public void setUserId(long userID) { this.userID = userID; }
    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public long getUserServerID() { return userServerID; }
    public void setUserServerID(long userServerID) { this.userServerID = userServerID; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getProfilePic() { return profilePic; }
    public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public boolean ishighlightSharedWithUser() { return highlightSharedWithUser; }
    public void sethighlightSharedWithUser(boolean highlightSharedWithUser) { this.highlightSharedWithUser = highlightSharedWithUser; }
    public boolean ishighlightRecieveWithUser() { return highlightRecieveWithUser; }
    public void sethighlightRecieveWithUser(boolean highlightRecieveWithUser) { this.highlightRecieveWithUser = highlightRecieveWithUser; }
    /**
     * Returns the held list, not a copy; the result is null only after setUserColl(null).
     */
    public ArrayList<AnalyticsDataVo> getUserColl() { return userColl; }
    /**
     * Replaces the whole list reference; entries of the previous list are not merged in.
     */
    public void setUserColl(ArrayList<AnalyticsDataVo> userColl) { this.userColl = userColl; }
    public int getTotalNotesCreated() { return totalNotesCreated; }
    public void setTotalNotesCreated(int totalNotesCreated) { this.totalNotesCreated = totalNotesCreated; }
    public int getTotalNotesShared() { return totalNotesShared; }
    public void setTotalNotesShared(int totalNotesShared) { this.totalNotesShared = totalNotesShared; }
    public int getTotalNotesDeleted() { return totalNotesDeleted; }
    public void setTotalNotesDeleted(int totalNotesDeleted) { this.totalNotesDeleted = totalNotesDeleted; }
    public int getTotalNotesReceived() { return totalNotesReceived; }
    public void setTotalNotesReceived(int totalNotesReceived) { this.totalNotesReceived = totalNotesReceived; }
    public int getTotalNormalHightlightCreated() { return totalNormalHightlightCreated; }
    public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) { this.totalNormalHightlightCreated = totalNormalHightlightCreated; }
    public int getTotalNormalHighlightDeleted() { return totalNormalHighlightDeleted; }
    public void setTotalNormalHighlightDeleted(int totalNormalHighlightDeleted) { this.totalNormalHighlightDeleted = totalNormalHighlightDeleted; }
    public int getTotalImpHightlightCreated() { return totalImpHightlightCreated; }
    public void setTotalImpHightlightCreated(int totalImpHightlightCreated) { this.totalImpHightlightCreated = totalImpHightlightCreated; }
    public int getTotalImpHighlightDeleted() { return totalImpHighlightDeleted; }
    public void setTotalImpHighlightDeleted(int totalImpHighlightDeleted) { this.totalImpHighlightDeleted = totalImpHighlightDeleted; }
    public int getTotalHighlightsShared() { return totalHighlightsShared; }
    public void setTotalHighlightsShared(int totalHighlightsShared) { this.totalHighlightsShared = totalHighlightsShared; }
    public int getTotalHighlightsReceived() { return totalHighlightsReceived; }
    public void setTotalHighlightsReceived(int totalHighlightsReceived) { this.totalHighlightsReceived = totalHighlightsReceived; }
    public int getTotalImpHighlightsShared() { return totalImpHighlightsShared; }
    public void setTotalImpHighlightsShared(int totalImpHighlightsShared) { this.totalImpHighlightsShared = totalImpHighlightsShared; }
    public int getTotalImpHighlightsReceived() { return totalImpHighlightsReceived; }
    public void setTotalImpHighlightsReceived(int totalImpHighlightsReceived) { this.totalImpHighlightsReceived = totalImpHighlightsReceived; }
    public String getTimeSpent() { return timeSpent; }
    public void setTimeSpent(String timeSpent) { this.timeSpent = timeSpent; }
    public String getResourcesOpened() { return resourcesOpened; }
    public void setResourcesOpened(String resourcesOpened) { this.resourcesOpened = resourcesOpened; }
    public String getTotalPages() { return TotalPages; }
    public void setTotalPages(String TotalPages) { this.TotalPages = TotalPages; }
    public String getbookAssigned() { return bookAssigned; }
    public void setbookAssigned(String bookAssigned) { this.bookAssigned = bookAssigned; }
    public String getbookOpened() { return bookOpened; }
    public void setbookOpened(String bookOpened) { this.bookOpened = bookOpened; }
    public String getpagesRead() { return pagesRead; }
    public void setpagesRead(String pagesRead) { this.pagesRead = pagesRead; }
    public String getavgPageReadPerSession() { return avgPageReadPerSession; }
    public void setavgPageReadPerSession(String avgPageReadPerSession) { this.avgPageReadPerSession = avgPageReadPerSession; }
    public String getnoteCreated() { return noteCreated; }
    public void setnoteCreated(String noteCreated) { this.noteCreated = noteCreated; }
    public String getnoteShared() { return noteShared; }
    public void setnoteShared(String noteShared) { this.noteShared = noteShared; }
    public String gethighLightCreated() { return highLightCreated; }
    public void sethighLightCreated(String highLightCreated) { this.highLightCreated = highLightCreated; }
    public String gethighLightShared() { return highLightShared; }
    public void sethighLightShared(String highLightShared) { this.highLightShared = highLightShared; }
    public String getresourcesCreated() { return resourcesCreated; }
    public void setresourcesCreated(String resourcesCreated) { this.resourcesCreated = resourcesCreated; }
    public String getresourcesViewed() { return resourcesViewed; }
    public void setresourcesViewed(String resourcesViewed) { this.resourcesViewed = resourcesViewed; }
    /**
     * Returns 0 until settotalTime is called, since the field is a primitive int.
     */
    public int gettotalTime() { return totalTime; }
    public void settotalTime(int totalTime) { this.totalTime = totalTime; }
    public String gettotalSession() { return totalSession; }
    public void settotalSession(String totalSession) { this.totalSession = totalSession; }
    public int getavgSessionTime() { return avgSessionTime; }
    public void setavgSessionTime(int avgSessionTime) { this.avgSessionTime = avgSessionTime; }

}
