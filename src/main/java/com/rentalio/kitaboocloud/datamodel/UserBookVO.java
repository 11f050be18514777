/*
 * Holds one book's record as plain fields read and written through getters and setters, plus the
 * two download listeners. Every setter stores its argument as given, with no checks or conversion.
 * Several setter pairs write the same field: setId and setBookID, setisBookDownloading and
 * setmIsBookDownloading, setmTotalSize and setTotalSize. Only setCurrentState does more than
 * store: it also calls the download listener with the new state and the book itself. clone copies
 * every field but gives the copy its own two lists, and Java serialization leaves out the
 * transient listeners.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.util.ArrayList;

/** One book of the signed-in user's shelf: the server's book fields, its download state and its listeners. */
public class UserBookVO implements IBook, IDownloadable, IPreviewDownloadable, Cloneable, java.io.Serializable {

    /**
     * The numeric ids stay 0 until set. getId and setId also read and write bookID, so a reply
     * parsed through setId fills the same field that getBookID returns.
     */
    private long bookID;
    private long ebookID;
    private String bookISBN;
    private String bookTitle;
    private String authorName;
    /**
     * Text fields start null, not empty; only publisherName, clientSkillLevel and favourite have a
     * starting value. Code that compares, joins or prints these values has to handle null.
     */
    private String bookAssetType;
    private String bookMode;
    private String bookSource;
    private String thumbURI;
    private String expiryDate;
    private String previousBookVersion;
    private String updatedBookVersion;
    private String epubEncryptionType;
    private String dictionaryId;
    /**
     * These switch-like values are kept as text, not booleans. Nothing here parses them, so the
     * getter returns exactly the string the setter was given, whatever it is.
     */
    private String isReflowPrintEnable;
    private String mathkeyboardEnable;
    private String protractorEnable;
    private String printPageList;
    private String bookshelfSearchText;
    private String categoryName;
    /**
     * categoryID and categoryName are set separately, and nothing in this class ties one to the
     * other.
     */
    private long categoryID;
    private int bookCollectionID;
    private String bookCollectionType;
    private String bookCollectionTitle;
    private String bookCollectionThumbnail;
    /**
     * Both lists start empty, so the getters return a list rather than null until a setter
     * replaces it. The setters keep the caller's own list, not a copy, so later changes to that
     * list show up here. Java serialization of a book also writes both lists, so every element in
     * them must be serializable at runtime, or writing fails with NotSerializableException.
     */
    private ArrayList<IBook> bookCollections = new ArrayList<>();
    private ArrayList<IClass> classList = new ArrayList<>();
    /**
     * Starts null: a book has no state until setCurrentState is called. The status flags further
     * down are kept apart from it.
     */
    private BookState currentState;
    private EBookType bookType;
    private String bookFilePath;
    private String description;
    private String publicationDate;
    private String publishedDate;
    private String recentlyViewTimeStamp;
    /**
     * These flags are set on their own. setCurrentState does not change bookDownloaded or
     * bookDownloading, so code that moves a book between states has to set the matching flags
     * itself.
     */
    private boolean bookDownloaded;
    private boolean bookEncrypt;
    private boolean classAssociated;
    private boolean physicalPackageAvailable;
    private boolean prepackedBook;
    private boolean recentlyViewed;
    private boolean bookDownloading;
    private boolean isFromElasticSearch;
    private String bookFileSize;
    private String previewUri;
    /**
     * Download sizes, both 0 until set. Nothing in this class divides them. With float arithmetic,
     * a ratio taken while totalSize is 0 gives NaN or Infinity instead of throwing. For example,
     * currSize 2.5 and totalSize 10 give a fraction of 0.25.
     */
    private float currSize;
    private float totalSize;
    private String bookLastPageNo;
    private long bookCode;
    private long courseID;
    private int bookPages;
    private int maxHighlight;
    private int maxWords;
    private int noOfInstances;
    private boolean bookActive;
    private boolean hasPreview;
    private boolean hasPrint;
    private String bookCbm;
    private String bookLike;
    private String bookLikeCount;
    private String bookSubject;
    private String bookTimestamp;
    private String direction;
    private String keywords;
    private String language;
    private String lexileMeasure;
    private String metaDataPages;
    private String publisherLogo;
    /** Empty, not null, when the list gives none: the collection screen tests it with isEmpty() alone. */
    private String publisherName = "";
    private String seriesTitle;
    private String sortIndex;
    private String testMode;
    private String ARLevel;
    private String assignedOn;
    private String copyRightYear;
    private String interestLevel;
    private String collectionOrder;
    /**
     * classJsonList is a separate text field. Setting it does not fill classList, and setting
     * classList does not change it.
     */
    private String classJsonList;
    private String downloadURI;
    /** Appended to the title on the preview and info screens; empty unless a client sets a level. */
    private String clientSkillLevel = "";

    /**
     * Plain accessors: each getter returns its field, and each setter overwrites it, null
     * included, with no validation and no listener call.
     */
    public long getBookID() { return bookID; }
    public void setBookID(long bookID) { this.bookID = bookID; }
    public long getEbookID() { return ebookID; }
    public void setEbookID(long ebookID) { this.ebookID = ebookID; }
    public String getBookISBN() { return bookISBN; }
    public void setBookISBN(String bookISBN) { this.bookISBN = bookISBN; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getBookAssetType() { return bookAssetType; }
    public void setBookAssetType(String bookAssetType) { this.bookAssetType = bookAssetType; }
    public String getBookMode() { return bookMode; }
    public void setBookMode(String bookMode) { this.bookMode = bookMode; }
    public String getBookSource() { return bookSource; }
    public void setBookSource(String bookSource) { this.bookSource = bookSource; }
    public String getThumbURI() { return thumbURI; }
    public void setThumbURI(String thumbURI) { this.thumbURI = thumbURI; }
    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public String getPreviousBookVersion() { return previousBookVersion; }
    public void setPreviousBookVersion(String previousBookVersion) { this.previousBookVersion = previousBookVersion; }
    public String getUpdatedBookVersion() { return updatedBookVersion; }
    public void setUpdatedBookVersion(String updatedBookVersion) { this.updatedBookVersion = updatedBookVersion; }
    public String getEpubEncryptionType() { return epubEncryptionType; }
    public void setEpubEncryptionType(String epubEncryptionType) { this.epubEncryptionType = epubEncryptionType; }
    public String getDictionaryId() { return dictionaryId; }
    public void setDictionaryId(String dictionaryId) { this.dictionaryId = dictionaryId; }
    public String getIsReflowPrintEnable() { return isReflowPrintEnable; }
    /**
     * The setter name leaves out the "is" that the getter and the field keep, but both reach
     * isReflowPrintEnable.
     */
    public void setReflowPrintEnable(String isReflowPrintEnable) { this.isReflowPrintEnable = isReflowPrintEnable; }
    public String getMathkeyboardEnable() { return mathkeyboardEnable; }
    public void setMathkeyboardEnable(String mathkeyboardEnable) { this.mathkeyboardEnable = mathkeyboardEnable; }
    public String getProtractorEnable() { return protractorEnable; }
    public void setProtractorEnable(String protractorEnable) { this.protractorEnable = protractorEnable; }
    public String getPrintPageList() { return printPageList; }
    public void setPrintPageList(String printPageList) { this.printPageList = printPageList; }
    public String getBookshelfSearchText() { return bookshelfSearchText; }
    public void setBookshelfSearchText(String bookshelfSearchText) { this.bookshelfSearchText = bookshelfSearchText; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public long getCategoryID() { return categoryID; }
    public void setCategoryID(long categoryID) { this.categoryID = categoryID; }
    public int getBookCollectionID() { return bookCollectionID; }
    public void setBookCollectionID(int bookCollectionID) { this.bookCollectionID = bookCollectionID; }
    public String getBookCollectionType() { return bookCollectionType; }
    public void setBookCollectionType(String bookCollectionType) { this.bookCollectionType = bookCollectionType; }
    public String getBookCollectionTitle() { return bookCollectionTitle; }
    public void setBookCollectionTitle(String bookCollectionTitle) { this.bookCollectionTitle = bookCollectionTitle; }
    public String getBookCollectionThumbnail() { return bookCollectionThumbnail; }
    public void setBookCollectionThumbnail(String bookCollectionThumbnail) { this.bookCollectionThumbnail = bookCollectionThumbnail; }
    /**
     * Returns the live list, not a copy: a caller that adds or removes entries changes this book's
     * collection directly.
     */
    public ArrayList<IBook> getBookCollections() { return bookCollections; }
    public void setBookCollections(ArrayList<IBook> bookCollections) { this.bookCollections = bookCollections; }
    /**
     * The class list is shared the same way. If null is passed to either list setter, the getter
     * returns null and clone throws NullPointerException when it copies that list.
     */
    public ArrayList<IClass> getClassList() { return classList; }
    public void setClassList(ArrayList<IClass> classList) { this.classList = classList; }
    /**
     * Read-only here; the matching setter is setCurrentState further down, which also notifies the
     * download listener.
     */
    public BookState getCurrentState() { return currentState; }

    public EBookType getBookType() { return bookType; }
    public void setBookType(EBookType bookType) { this.bookType = bookType; }
    public String getBookFilePath() { return bookFilePath; }
    public void setBookFilePath(String bookFilePath) { this.bookFilePath = bookFilePath; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPublicationDate() { return publicationDate; }
    public void setPublicationDate(String publicationDate) { this.publicationDate = publicationDate; }
    public String getPublishedDate() { return publishedDate; }
    public void setPublishedDate(String publishedDate) { this.publishedDate = publishedDate; }
    public String getRecentlyViewTimeStamp() { return recentlyViewTimeStamp; }
    public void setRecentlyViewTimeStamp(String recentlyViewTimeStamp) { this.recentlyViewTimeStamp = recentlyViewTimeStamp; }
    public boolean isBookDownloaded() { return bookDownloaded; }
    public void setBookDownloaded(boolean bookDownloaded) { this.bookDownloaded = bookDownloaded; }
    public boolean isBookEncrypt() { return bookEncrypt; }
    public void setBookEncrypt(boolean bookEncrypt) { this.bookEncrypt = bookEncrypt; }
    public boolean IsClassAssociated() { return classAssociated; }
    public void setClassAssociated(boolean classAssociated) { this.classAssociated = classAssociated; }
    public boolean IsPhysicalPackageAvailable() { return physicalPackageAvailable; }
    public void setPhysicalPackageAvailable(boolean physicalPackageAvailable) { this.physicalPackageAvailable = physicalPackageAvailable; }
    public boolean IsPrepackedBook() { return prepackedBook; }
    public void setPrepackedBook(boolean prepackedBook) { this.prepackedBook = prepackedBook; }
    public boolean isRecentlyViewed() { return recentlyViewed; }
    public void setIsRecentlyViewed(boolean recentlyViewed) { this.recentlyViewed = recentlyViewed; }
    public boolean isBookDownloading() { return bookDownloading; }
    /**
     * setisBookDownloading and setmIsBookDownloading are two names for the same write, and either
     * one changes what isBookDownloading returns.
     */
    public void setisBookDownloading(boolean bookDownloading) { this.bookDownloading = bookDownloading; }
    public void setmIsBookDownloading(boolean bookDownloading) { this.bookDownloading = bookDownloading; }
    public boolean getIsFromElasticSearch() { return isFromElasticSearch; }
    public void setIsFromElasticSearch(boolean isFromElasticSearch) { this.isFromElasticSearch = isFromElasticSearch; }
    public String getBookFileSize() { return bookFileSize; }
    public void setBookFileSize(String bookFileSize) { this.bookFileSize = bookFileSize; }
    public String getPreviewUri() { return previewUri; }
    public void setPreviewUri(String previewUri) { this.previewUri = previewUri; }
    public float getCurrSize() { return currSize; }
    public void setCurrSize(float currSize) { this.currSize = currSize; }
    public float getTotalSize() { return totalSize; }
    public void setTotalSize(float totalSize) { this.totalSize = totalSize; }
    public String getBookLastPageNo() { return bookLastPageNo; }
    public void setBookLastPageNo(String bookLastPageNo) { this.bookLastPageNo = bookLastPageNo; }
    public long getBookCode() { return bookCode; }
    public void setBookCode(long bookCode) { this.bookCode = bookCode; }
    public long getCourseID() { return courseID; }
    public void setCourseID(long courseID) { this.courseID = courseID; }
    public int getBookPages() { return bookPages; }
    public void setBookPages(int bookPages) { this.bookPages = bookPages; }
    public int getMaxHighlight() { return maxHighlight; }
    public void setMaxHighlight(int maxHighlight) { this.maxHighlight = maxHighlight; }
    public int getMaxWords() { return maxWords; }
    public void setMaxWords(int maxWords) { this.maxWords = maxWords; }
    public int getNoOfInstances() { return noOfInstances; }
    public void setNoOfInstances(int noOfInstances) { this.noOfInstances = noOfInstances; }
    public boolean isBookActive() { return bookActive; }
    public void setBookActive(boolean bookActive) { this.bookActive = bookActive; }
    public boolean getHasPreview() { return hasPreview; }
    public void setHasPreview(boolean hasPreview) { this.hasPreview = hasPreview; }
    public boolean getHasPrint() { return hasPrint; }
    public void setHasPrint(boolean hasPrint) { this.hasPrint = hasPrint; }
    public String getBookCbm() { return bookCbm; }
    public void setBookCbm(String bookCbm) { this.bookCbm = bookCbm; }
    public String getBookLike() { return bookLike; }
    public void setBookLike(String bookLike) { this.bookLike = bookLike; }
    public String getBookLikeCount() { return bookLikeCount; }
    public void setBookLikeCount(String bookLikeCount) { this.bookLikeCount = bookLikeCount; }
    public String getBookSubject() { return bookSubject; }
    public void setBookSubject(String bookSubject) { this.bookSubject = bookSubject; }
    public String getBookTimestamp() { return bookTimestamp; }
    public void setBookTimestamp(String bookTimestamp) { this.bookTimestamp = bookTimestamp; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getLexileMeasure() { return lexileMeasure; }
    public void setLexileMeasure(String lexileMeasure) { this.lexileMeasure = lexileMeasure; }
    public String getMetaDataPages() { return metaDataPages; }
    public void setMetaDataPages(String metaDataPages) { this.metaDataPages = metaDataPages; }
    public String getPublisherLogo() { return publisherLogo; }
    public void setPublisherLogo(String publisherLogo) { this.publisherLogo = publisherLogo; }
    public String getPublisherName() { return publisherName; }
    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
    public String getSeriesTitle() { return seriesTitle; }
    public void setSeriesTitle(String seriesTitle) { this.seriesTitle = seriesTitle; }
    public String getSortIndex() { return sortIndex; }
    public void setSortIndex(String sortIndex) { this.sortIndex = sortIndex; }
    public String getTestMode() { return testMode; }
    public void setTestMode(String testMode) { this.testMode = testMode; }
    public String getARLevel() { return ARLevel; }
    public void setARLevel(String ARLevel) { this.ARLevel = ARLevel; }
    public String getAssignedOn() { return assignedOn; }
    public void setAssignedOn(String assignedOn) { this.assignedOn = assignedOn; }
    public String getCopyRightYear() { return copyRightYear; }
    public void setCopyRightYear(String copyRightYear) { this.copyRightYear = copyRightYear; }
    public String getInterestLevel() { return interestLevel; }
    public void setInterestLevel(String interestLevel) { this.interestLevel = interestLevel; }
    public String getCollectionOrder() { return collectionOrder; }
    public void setCollectionOrder(String collectionOrder) { this.collectionOrder = collectionOrder; }
    public String getClassJsonList() { return classJsonList; }
    public void setClassJsonList(String classJsonList) { this.classJsonList = classJsonList; }
    public String getDownloadURI() { return downloadURI; }
    public void setDownloadURI(String downloadURI) { this.downloadURI = downloadURI; }
    public String getClientSkillLevel() { return clientSkillLevel; }
    public void setClientSkillLevel(String clientSkillLevel) { this.clientSkillLevel = clientSkillLevel; }

    /**
     * Defaults to "0", so isFavourite returns text even for a book never marked. The value is a
     * String, so compare it with equals, not ==.
     */
    private String favourite = "0";
    /**
     * Both listeners are transient, so after Java deserialization a book has them null, and its
     * state changes notify nobody until they are set again. clone does copy them, so a copied book
     * notifies the same listeners as the original.
     */
    private transient DownloadListener downloadStateListener;
    private transient DownloadPreviewListener downloadPreviewStateListener;

    /** "1" or "true" when the book is a favourite. */
    public String isFavourite() { return favourite; }
    public void setFavourite(String favourite) { this.favourite = favourite; }

    public DownloadListener getDownloadStateListener() { return downloadStateListener; }
    /**
     * Each setter replaces the previous listener; only one listener of each kind is kept.
     */
    public void setDownloadStateListener(DownloadListener listener) { this.downloadStateListener = listener; }
    public DownloadPreviewListener getDownloadPreviewStateListener() { return downloadPreviewStateListener; }
    /**
     * Nothing in this class calls the preview listener; it is only stored and returned.
     */
    public void setDownloadPreviewStateListener(DownloadPreviewListener listener) { this.downloadPreviewStateListener = listener; }

    /** Sets the state and tells the book's download listener. */
    public void setCurrentState(BookState state) {
        // The field is written before the callback, so a listener that calls getCurrentState on
        // the book it receives already sees the new state.
        this.currentState = state;
        // With no listener set, the state is only stored. A null state is stored and passed on as
        // it is.
        if (downloadStateListener != null) {
            // The callback runs inside this call on the caller's thread, and it receives this same
            // object, not a copy.
            downloadStateListener.stateUpdated(state, this);
        }
    }

    /**
     * Returns a copy whose two lists are new ArrayLists holding the same elements. Adding or
     * removing entries on the copy leaves the original's lists alone, but the books and classes
     * inside are shared. Every other field, listeners included, is copied by reference.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone makes the field-by-field shallow copy, and it requires the class to
            // implement Cloneable, which this class does.
            UserBookVO copy = (UserBookVO) super.clone();
            // Replaces the lists that the shallow copy would otherwise share. For example, if the
            // copy removes one of three collection books, the original still has three.
            copy.bookCollections = new ArrayList<>(bookCollections);
            copy.classList = new ArrayList<>(classList);
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable; wrapping it means clone
            // need not declare a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * reflow is a separate text field from isReflowPrintEnable; setting one leaves the other
     * alone.
     */
    private String reflow;

    /** The "id" of the reply's "book" object, which is the book's id ({@link #getBookID()}). */
    public long getId() { return bookID; }
    public void setId(long id) { this.bookID = id; }
    public String getReflow() { return reflow; }
    public void setReflow(String reflow) { this.reflow = reflow; }
    /**
     * Alternative names that go through setTotalSize and setCurrSize, so both paths store the same
     * float.
     */
    public void setmTotalSize(float size) { setTotalSize(size); }
    public void setmCurrSize(float size) { setCurrSize(size); }
}
