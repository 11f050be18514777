/*
 * Mutable holder for one fixed-layout book. Set-up code fills ids, pages, table of contents and
 * thumbnails through setters, and the reader reads them back through the IBook getters, which hand
 * out the stored lists themselves. It also reaches into the SDKManager singleton to close any open
 * pop-ups. Its read-along words are filtered by link id on request.
 */
package com.rentalio.commons.datamodel;

/**
 * KitabooFixedBook: a fixed-page book and its read-aloud setting (see {@link ReadAloudType}); also the open book's
 * local data the reader keeps (GlobalDataManager.getLocalBookData, SDKManager.getGetLocalBookData).
 */
public class KitabooFixedBook implements IBook {
    private String mPrintValue;
    private long bookID;
    private String isbnNO;
    private String bookTitle;
    private String chapterName;
    private String audioBookType;
    private boolean classAssociated;
    private boolean readToMe;
    private boolean isReadAloudAutoPlay;
    private boolean pentoolBarOpen;
    private boolean toolbarOpen;
    private boolean correctAnswer;
    private int currentTeacherAssesment;
    private long classListUserID;
    /**
     * Starts empty rather than null, so getHighlightClassList can be iterated before any class
     * list arrives.
     */
    private java.util.ArrayList<Object> highlightClassList = new java.util.ArrayList<>();
    private com.rentalio.commons.Constants.EBookType readerType;
    /**
     * Holds whatever list was passed in, not a copy, so later changes the caller makes show
     * through getAllPageColl.
     */
    private java.util.ArrayList<? extends IPage> allPageColl;
    private java.util.ArrayList<UserChapterVO> torUserVoList;
    private java.util.ArrayList<com.rentalio.customui.datamodel.SearchItemVO> searchlist;
    private java.util.ArrayList<com.rentalio.customui.toc.TableOfContentVO> tocdata;
    /**
     * Starts empty, and the getter returns this same list, so words added through
     * getaudioSyncWordInfos are what the link lookup scans; with none loaded, the lookup returns
     * an empty list.
     */
    private java.util.ArrayList<AudioSyncWordInfo> audioSyncWordInfos = new java.util.ArrayList<>();
    private java.util.ArrayList<com.rentalio.customui.thumbnails.ThumbnailVO> mThumbnailColl;
    private java.util.ArrayList<com.rentalio.customui.thumbnails.ThumbnailVO> mThumbnailCollformobile;

    public String getPrintValue() {
        return mPrintValue;
    }

    @Override
    public long getBookID() { return bookID; }
    public void setBookID(long bookID) { this.bookID = bookID; }
    public void setIsbnNO(String isbnNO) { this.isbnNO = isbnNO; }
    public void setReaderType(com.rentalio.commons.Constants.EBookType readerType) { this.readerType = readerType; }
    public void setAllPageColl(java.util.ArrayList<? extends IPage> allPageColl) { this.allPageColl = allPageColl; }
    public String getIsbnNO() { return isbnNO; }
    public String getAudioBookType() { return audioBookType; }
    public boolean isReadToMe() { return readToMe; }
    public boolean isIsReadAloudAutoPlay() { return isReadAloudAutoPlay; }
    public boolean getPentoolBarOpen() { return pentoolBarOpen; }
    public boolean isToolbarOpen() { return toolbarOpen; }
    public void setCorrectAnswer(boolean correctAnswer) { this.correctAnswer = correctAnswer; }
    public int getCurrentTeacherAssesment() { return currentTeacherAssesment; }
    /** The classes (IClass items) highlights of this book are shared with. */
    public java.util.ArrayList<Object> getHighlightClassList() { return highlightClassList; }

    /** Keeps the classes the service returned for this user as the classes highlights are shared with. */
    public void setClassListFromResponse(long userID, java.util.List<?> classList) {
        this.classListUserID = userID;
        // Copies into a new list so later changes to the caller's list do not leak in; a null list
        // becomes an empty one, keeping getHighlightClassList non-null.
        this.highlightClassList = classList != null ? new java.util.ArrayList<Object>(classList) : new java.util.ArrayList<>();
    }

    /**
     * Closes the pop-ups the reader shows over this book (the highlight popup, the protractor's popups) before
     * another opens; afterwards none counts as visible.
     */
    public void closePopUp() {
        com.rentalio.commons.sdkDatamodel.SDKManager sdk = com.rentalio.commons.sdkDatamodel.SDKManager.getInstance();
        // Collects the three pop-ups the manager may hold; any of them may be null when that
        // pop-up was never created.
        android.widget.PopupWindow[] popups = {sdk.getHighlightView(), sdk.getActiveProtractPopup1(), sdk.getActiveProtractPopup2()};
        for (android.widget.PopupWindow popup : popups) {
            // Only pop-ups currently showing are dismissed, so calling this with nothing open only
            // clears the flag below.
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
        // Cleared even when no pop-up was open, so after this call the manager reports nothing
        // visible.
        sdk.setAnyPopVisible(false);
    }

    /** The read-along words that belong to the link with this id. */
    public java.util.ArrayList<AudioSyncWordInfo> _getAudioSyncWordInfosByLinkId(long linkID) {
        // A fresh list on each call, so callers may change it without touching the book's words.
        java.util.ArrayList<AudioSyncWordInfo> words = new java.util.ArrayList<>();
        for (AudioSyncWordInfo info : audioSyncWordInfos) {
            // Compares as text: link id 42 becomes "42" and matches a word whose linkId is "42"; a
            // word with a null linkId never matches, since equals(null) is false. Results keep the
            // order of audioSyncWordInfos.
            if (String.valueOf(linkID).equals(info.linkId)) {
                words.add(info);
            }
        }
        return words;
    }

    @Override
    public boolean IsClassAssociated() { return classAssociated; }
    @Override
    public java.util.ArrayList<? extends IPage> getAllPageColl() { return allPageColl; }
    @Override
    public java.util.ArrayList<UserChapterVO> getBookTorUserVoList() { return torUserVoList; }
    @Override
    public com.rentalio.commons.Constants.EBookType getReaderType() { return readerType; }
    @Override
    public java.util.ArrayList<com.rentalio.customui.datamodel.SearchItemVO> getSearchlist() { return searchlist; }
    @Override
    public java.util.ArrayList<com.rentalio.customui.toc.TableOfContentVO> getTocdata() { return tocdata; }
    public void setTocdata(java.util.ArrayList<com.rentalio.customui.toc.TableOfContentVO> tocdata) { this.tocdata = tocdata; }
    @Override
    public java.util.ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() { return audioSyncWordInfos; }
    @Override
    public java.util.ArrayList<com.rentalio.customui.thumbnails.ThumbnailVO> getmThumbnailColl() { return mThumbnailColl; }
    @Override
    public java.util.ArrayList<com.rentalio.customui.thumbnails.ThumbnailVO> getmThumbnailCollformobile() { return mThumbnailCollformobile; }
    /** The page thumbnails: for the tablet panel and for the phone's page list (one per page). */
    public void setThumbnails(java.util.ArrayList<com.rentalio.customui.thumbnails.ThumbnailVO> forTablet,
                              java.util.ArrayList<com.rentalio.customui.thumbnails.ThumbnailVO> forMobile) {
        // Both lists are kept as passed; either may be null, and the matching getter then returns
        // null.
        this.mThumbnailColl = forTablet;
        this.mThumbnailCollformobile = forMobile;
    }
    @Override
    public void setBookTitle(String value) { this.bookTitle = value; }
    @Override
    public void setChapterName(String value) { this.chapterName = value; }

    /** How a fixed book's read-aloud starts. */
    public enum ReadAloudType {
        AUTOPLAY,
        LETMEREAD,
        READTOME
    }
}
