/*
 * Mutable in-memory model of one opened book, filled through setters and then read by the reader
 * screens. The list fields start as empty lists, but the two TOC maps stay null until set, so
 * callers of their getters must expect null. Getters hand out the stored lists themselves and
 * setters store the given list, so a change made through either side is seen by every holder.
 * Manifest items can be looked up by position or by id, both over the same manifestList.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;

import pagemodel.PageIndexInfo;

import java.util.ArrayList;
import java.util.HashMap;

/** An opened EPUB book as the reader holds it: its package (manifest and spine), pages, TOC, resources, search entries, thumbnails and encryption. */
public class BookVO implements com.rentalio.commons.datamodel.IBook {

    /** One manifest item of the OPF package. */
    public static class Manifest {
        /**
         * Public fields that any holder can change directly; the getters below add nothing to
         * them, and properties has no getter at all.
         */
        public String id;
        public String href;
        public String mediaType;
        public String mediaOverlay;
        public String properties;

        /**
         * Leaves every field null.
         */
        public Manifest() {
        }

        public String getId() { return id; }
        public String getHref() { return href; }
        public String getMediaType() { return mediaType; }
        public String getMediaOverlay() { return mediaOverlay; }

        /**
         * The properties field is not set here and stays null.
         */
        public Manifest(String id, String href, String mediaType, String mediaOverlay) {
            this.id = id;
            this.href = href;
            this.mediaType = mediaType;
            this.mediaOverlay = mediaOverlay;
        }
    }

    private long bookID;
    private String bookTitle;
    private String bookFilePath;
    private String bookPath;
    /**
     * Two separate type fields of different enums; setting one never changes the other.
     */
    private com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE bookType;
    private EBookType eBooktype;
    private boolean encrypt;
    private String epubEncryptionType;
    private ArrayList<Manifest> manifestList = new ArrayList<>();
    private ArrayList<String> spineList = new ArrayList<>();
    /**
     * The wildcard type lets a list of any IPage subtype be stored, but code holding it through
     * the getter cannot add items other than null.
     */
    private ArrayList<? extends IPage> allPageColl = new ArrayList<IPage>();
    private ArrayList<SearchItemVO> searchlist = new ArrayList<>();
    private ArrayList<TableOfContentVO> tocdata = new ArrayList<>();
    private ArrayList<UserChapterVO> torUserVoList = new ArrayList<>();
    private HashMap<String, String> tocChapterTitleMap;
    private HashMap<String, String> tocPagelistMap;
    private ArrayList<PageIndexInfo[]> pageViewerPageColl = new ArrayList<>();

    public long getBookID() { return bookID; }
    public void setBookID(long bookID) { this.bookID = bookID; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }
    public String getBookFilePath() { return bookFilePath; }
    public void setBookFilePath(String bookFilePath) { this.bookFilePath = bookFilePath; }
    public String getBookPath() { return bookPath; }
    public void setBookPath(String bookPath) { this.bookPath = bookPath; }
    public com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE getBookType() { return bookType; }
    public void setBookType(com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE bookType) { this.bookType = bookType; }
    /**
     * Returns the same field as getReaderType below.
     */
    public EBookType geteBooktype() { return eBooktype; }
    public void seteBooktype(EBookType eBooktype) { this.eBooktype = eBooktype; }
    public boolean isEncrypt() { return encrypt; }
    /**
     * Same flag as isEncrypt; both report the value last given to setEncrypt, false by default.
     */
    public boolean isBookEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public String getEpubEncryptionType() { return epubEncryptionType; }
    public void setEpubEncryptionType(String epubEncryptionType) { this.epubEncryptionType = epubEncryptionType; }
    public ArrayList<Manifest> getManifestList() { return manifestList; }
    /**
     * Stores the given list itself, so later changes the caller makes to it show up in
     * getManifestItem lookups.
     */
    public void setManifestList(ArrayList<Manifest> manifestList) { this.manifestList = manifestList; }
    public ArrayList<String> getSpineList() { return spineList; }
    public void setSpineList(ArrayList<String> spineList) { this.spineList = spineList; }
    public ArrayList<? extends IPage> getAllPageColl() { return allPageColl; }
    /**
     * Replaces the reference; a null passed here makes getAllPageColl return null.
     */
    public void setAllPageColl(ArrayList<? extends IPage> allPageColl) { this.allPageColl = allPageColl; }
    public ArrayList<SearchItemVO> getSearchlist() { return searchlist; }
    public void setSearchlist(ArrayList<SearchItemVO> searchlist) { this.searchlist = searchlist; }
    public ArrayList<TableOfContentVO> getTocdata() { return tocdata; }
    public void setTocdata(ArrayList<TableOfContentVO> tocdata) { this.tocdata = tocdata; }
    /**
     * The getter and setter names differ, but both use the same torUserVoList field.
     */
    public ArrayList<UserChapterVO> getBookTorUserVoList() { return torUserVoList; }
    public void setTorUserVoList(ArrayList<UserChapterVO> torUserVoList) { this.torUserVoList = torUserVoList; }
    public HashMap<String, String> getTocChapterTitleMap() { return tocChapterTitleMap; }
    public void setTocChapterTitleMap(HashMap<String, String> tocChapterTitleMap) { this.tocChapterTitleMap = tocChapterTitleMap; }
    public HashMap<String, String> getTocPagelistMap() { return tocPagelistMap; }
    public void setTocPagelistMap(HashMap<String, String> tocPagelistMap) { this.tocPagelistMap = tocPagelistMap; }
    public ArrayList<PageIndexInfo[]> getPageViewerPageColl() { return pageViewerPageColl; }
    public void setPageViewerPageColl(ArrayList<PageIndexInfo[]> pageViewerPageColl) { this.pageViewerPageColl = pageViewerPageColl; }

    /** The manifest item at this position, or null. */
    public Manifest getManifestItem(int index) {
        // A bounds check takes the place of an exception: with three items, index 2 returns the
        // last one, and index 3 or -1 returns null.
        return index >= 0 && index < manifestList.size() ? manifestList.get(index) : null;
    }

    /** The manifest item with this id, or null. */
    public Manifest getManifestItem(String id) {
        // Linear scan in list order, so with duplicate ids the first item wins. Items with a null
        // id are skipped, and a null id argument never matches anything.
        for (Manifest m : manifestList) {
            if (m.id != null && m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Defaults to false until setClassAssociated is called.
     */
    private boolean classAssociated;
    private String chapterName;
    private ArrayList<AudioSyncWordInfo> audioSyncWordInfos = new ArrayList<>();
    private ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<>();
    private ArrayList<ThumbnailVO> mThumbnailCollformobile = new ArrayList<>();

    @Override
    public boolean IsClassAssociated() { return classAssociated; }
    public void setClassAssociated(boolean classAssociated) { this.classAssociated = classAssociated; }

    /** The kind of reader the book opens in. */
    @Override
    public EBookType getReaderType() { return eBooktype; }

    public String getChapterName() { return chapterName; }
    @Override
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }

    /**
     * The setter below can store null, after which this getter returns null.
     */
    @Override
    public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() { return audioSyncWordInfos; }
    public void setaudioSyncWordInfos(ArrayList<AudioSyncWordInfo> infos) { this.audioSyncWordInfos = infos; }

    /**
     * Two separate thumbnail lists, this one and the mobile one below; filling one leaves the
     * other empty.
     */
    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() { return mThumbnailColl; }
    public void setmThumbnailColl(ArrayList<ThumbnailVO> thumbnails) { this.mThumbnailColl = thumbnails; }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() { return mThumbnailCollformobile; }
    public void setmThumbnailCollformobile(ArrayList<ThumbnailVO> thumbnails) { this.mThumbnailCollformobile = thumbnails; }
}
