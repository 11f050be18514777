/*
 * A mutable bean for one highlight or sticky note. It holds ids, page and chapter, the selected
 * word range and text, colours, a position, sharing and comment lists, and flags for sync and
 * sharing state. Its only logic is compareTo, which orders highlights by folio id and then by
 * local id. Folio ids compare numerically when both parse as numbers, and numeric ids sort before
 * non-numeric ones. Sorting a list of highlights therefore groups them page by page.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.customui.interfaces.IUser;

import java.util.ArrayList;

/** A highlight or sticky note on a page, with its sharing and sync state. */
public class HighlightVO implements Comparable<HighlightVO> {
    private long localID;
    private long UGCID;
    private String folioID;
    private int pageID;
    private String chapterName;
    private String chapterID;
    private String noteData;
    private String highlightedText;
    private String color;
    private String textColor;
    private String mode;
    private String dateTime;
    private int startWordId;
    /**
     * startWordId and endWordId bound the selected words. Both stay 0 until set, and nothing here
     * checks their order.
     */
    private int endWordId;
    private String actionTakenStatus;
    private boolean important;
    private boolean noteShared;
    private boolean syncStatus;
    private boolean firstHighlightNote;
    private boolean sharedDataChanged;
    /**
     * x and y are a float position kept as given. Nothing here converts them between coordinate
     * systems.
     */
    private float x;
    private float y;
    private String noteBtnBgColor;
    private String noteiconColor;
    private boolean teacherComment;
    private UserVO createdByUserVO;
    /**
     * The three lists start empty, not null, but their setters store whatever is passed, null
     * included. The getters return the lists themselves, so adding to a returned list changes this
     * highlight.
     */
    private ArrayList<IUser> userShareColl = new ArrayList<>();
    private ArrayList<CommentsVO> commentVos = new ArrayList<>();
    private ArrayList<WordRectVO> wordRectVos = new ArrayList<>();

    public long getLocalID() { return localID; }
    public void setLocalID(long localID) { this.localID = localID; }
    public long getUGCID() { return UGCID; }
    public void setUGCID(long UGCID) { this.UGCID = UGCID; }
    public String getFolioID() { return folioID; }
    public void setFolioID(String folioID) { this.folioID = folioID; }
    public int getPageID() { return pageID; }
    public void setPageID(int pageID) { this.pageID = pageID; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getChapterID() { return chapterID; }
    public void setChapterID(String chapterID) { this.chapterID = chapterID; }
    public String getNoteData() { return noteData; }
    public void setNoteData(String noteData) { this.noteData = noteData; }
    public String getHighlightedText() { return highlightedText; }
    public void setHighlightedText(String highlightedText) { this.highlightedText = highlightedText; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public int getStartWordId() { return startWordId; }
    public void setStartWordId(int startWordId) { this.startWordId = startWordId; }
    public int getEndWordId() { return endWordId; }
    public void setEndWordId(int endWordId) { this.endWordId = endWordId; }
    public String getActionTakenStatus() { return actionTakenStatus; }
    public void setActionTakenStatus(String actionTakenStatus) { this.actionTakenStatus = actionTakenStatus; }
    public boolean isImportant() { return important; }
    public void setImportant(boolean important) { this.important = important; }
    public boolean isNoteShared() { return noteShared; }
    public void setNoteShared(boolean noteShared) { this.noteShared = noteShared; }
    public boolean isSyncStatus() { return syncStatus; }
    public void setSyncStatus(boolean syncStatus) { this.syncStatus = syncStatus; }
    public boolean isFirstHighlightNote() { return firstHighlightNote; }
    public void setFirstHighlightNote(boolean firstHighlightNote) { this.firstHighlightNote = firstHighlightNote; }
    public boolean isSharedDataChanged() { return sharedDataChanged; }
    public void setSharedDataChanged(boolean sharedDataChanged) { this.sharedDataChanged = sharedDataChanged; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public String getNoteBtnBgColor() { return noteBtnBgColor; }
    public void setNoteBtnBgColor(String noteBtnBgColor) { this.noteBtnBgColor = noteBtnBgColor; }
    public String getNoteiconColor() { return noteiconColor; }
    public void setNoteiconColor(String noteiconColor) { this.noteiconColor = noteiconColor; }
    public boolean isTeacherComment() { return teacherComment; }
    public void setTeacherComment(boolean teacherComment) { this.teacherComment = teacherComment; }
    public UserVO getCreatedByUserVO() { return createdByUserVO; }
    public void setCreatedByUserVO(UserVO createdByUserVO) { this.createdByUserVO = createdByUserVO; }
    public ArrayList<IUser> getUserShareColl() { return userShareColl; }
    public void setUserShareColl(ArrayList<IUser> userShareColl) { this.userShareColl = userShareColl; }
    public ArrayList<CommentsVO> getCommentVos() { return commentVos; }
    public void setCommentVos(ArrayList<CommentsVO> commentVos) { this.commentVos = commentVos; }
    public ArrayList<WordRectVO> getWordRectVos() { return wordRectVos; }
    public void setWordRectVos(ArrayList<WordRectVO> wordRectVos) { this.wordRectVos = wordRectVos; }


    /**
     * Second getters for fields that isSyncStatus and getChapterID already expose; they read the
     * same fields.
     */
    public boolean getSyncStatus() { return syncStatus; }
    public String getChapterId() { return chapterID; }

    /** Reading order: by page (folio id, numerically when it is a number), then by creation (local id). */
    @Override
    public int compareTo(HighlightVO other) {
        // The folio id decides first, and only highlights on the same page fall back to localID.
        // For example, two highlights on folio "12" with local ids 7 and 3 sort as 3, then 7.
        int byPage = comparePages(folioID, other.folioID);
        return byPage != 0 ? byPage : Long.compare(localID, other.localID);
    }

    private static int comparePages(String a, String b) {
        if (a == null || b == null) {
            // A null folio id sorts before any non-null one, and two nulls compare equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Both ids are parsed, so "9" and "10" compare as 9 < 10 rather than in string order,
        // which would put "10" first.
        Double na = parsePage(a);
        Double nb = parsePage(b);
        if (na != null && nb != null) {
            return Double.compare(na, nb);
        }
        // When only one id parses, the numeric one comes first, so "5" sorts before "cover".
        if (na != null || nb != null) {
            return na != null ? -1 : 1;
        }
        // Two non-numeric ids use String.compareTo, which is case-sensitive, so "Z" sorts before
        // "a".
        return a.compareTo(b);
    }

    private static Double parsePage(String s) {
        try {
            // Double.parseDouble ignores surrounding whitespace and accepts forms such as "3.5"
            // and "1e2", so those ids sort numerically too. "NaN" also parses, and Double.compare
            // places it after every number.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
