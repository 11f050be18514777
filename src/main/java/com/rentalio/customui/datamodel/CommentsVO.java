/*
 * Bean for one comment: the author's numeric user id and display name, the comment text and a
 * timestamp string.
 */
package com.rentalio.customui.datamodel;

/** One comment on a shared note. */
public class CommentsVO {
    /**
     * A long that stays 0 until set. It is independent of displayName, which is stored separately.
     */
    private long userID;
    private String commentData;
    /**
     * Kept as a plain string, and no date format is enforced here.
     */
    private String dateTime;
    private String displayName;

    public long getUserID() { return userID; }
    public void setUserID(long userID) { this.userID = userID; }
    public String getCommentData() { return commentData; }
    public void setCommentData(String commentData) { this.commentData = commentData; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }

}
