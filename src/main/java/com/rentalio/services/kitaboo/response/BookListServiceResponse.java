package com.rentalio.services.kitaboo.response;

import org.json.JSONArray;
import org.json.JSONObject;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;

/** Reply of the user's book list: the books. */
public class BookListServiceResponse extends BaseServicesResponse {

    private ArrayList<UserBookVO> userBooksVo;

    public BookListServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.BOOKLISTREQUEST);
    }

    public ArrayList<UserBookVO> getUserBooksVo() {
        return userBooksVo;
    }

    public void setUserBooksVo(ArrayList<UserBookVO> userBooksVo) {
        this.userBooksVo = userBooksVo;
    }


    /**
     * Reads bookList[] (an array, or a string holding one, as the bookshelf's own parser takes it) of
     * {book:{id, ebookID, bookCode, isbn, title, author, assetType, formats[].name, type, thumbURL, description,
     * category, expiryDate, version, epubEncryptionType, reflow, pages, classList[], collection fields,
     * clientBookMetaData{...}, an online video's bookMode, bookSource and bookFilePath, ...}, encryption,
     * classAssociation} into the user's books, with the reply's timestamp on each. A book's own "encryption" wins over the entry's.
     */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        userBooksVo = new ArrayList<>();
        JSONArray list = reply.optJSONArray("bookList");
        if (list == null && reply.opt("bookList") instanceof String) {
            list = new JSONArray(reply.getString("bookList"));
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            JSONObject book = entry.optJSONObject("book");
            if (book == null) {
                continue;
            }
            UserBookVO vo = new UserBookVO();
            vo.setBookTimestamp(reply.optString("timestamp", ""));
            vo.setBookID(book.optLong("id"));
            vo.setId(book.optLong("id"));
            vo.setEbookID(book.optLong("ebookID", book.optLong("id")));
            vo.setBookCode(book.optLong("bookCode"));
            vo.setBookISBN(book.optString("isbn", ""));
            vo.setBookTitle(book.optString("title", ""));
            vo.setAuthorName(book.optString("author", ""));
            vo.setBookAssetType(book.optString("assetType", ""));
            vo.setBookMode(book.optString("bookMode", null));
            vo.setBookSource(book.optString("bookSource", null));
            vo.setBookFilePath(book.optString("bookFilePath", null));
            vo.setBookType(bookType(book.optJSONArray("formats")));
            int type = book.optInt("type");
            if (type == 1 || type == 2) {
                vo.setPrepackedBook(type == 2);
            }
            vo.setThumbURI(book.optString("thumbURL", ""));
            vo.setDescription(book.optString("description", ""));
            vo.setCategoryName(book.optString("category", ""));
            vo.setExpiryDate(book.optString("expiryDate", ""));
            vo.setUpdatedBookVersion(book.optString("version", ""));
            vo.setPreviousBookVersion(book.optString("version", ""));
            vo.setEpubEncryptionType(book.optString("epubEncryptionType", ""));
            vo.setReflow(book.optString("reflow", ""));
            vo.setBookPages(book.optInt("pages"));
            vo.setLanguage(book.optString("language", ""));
            vo.setHasPreview(book.optBoolean("hasPreview"));
            vo.setPreviewUri(book.optString("previewURL", null));
            vo.setHasPrint(book.optBoolean("hasPrint"));
            vo.setBookActive(book.optBoolean("bookActive", true));
            vo.setBookEncrypt(book.optBoolean("encryption", entry.optBoolean("encryption")));
            vo.setClassAssociated(entry.optBoolean("classAssociation"));
            JSONArray classes = book.optJSONArray("classList");
            if (classes != null) {
                vo.setClassJsonList(classes.toString());
                ArrayList<IClass> classList = new ArrayList<>();
                for (int c = 0; c < classes.length(); c++) {
                    JSONObject cls = classes.getJSONObject(c);
                    UserClassVO classVO = new UserClassVO();
                    classVO.setID(cls.optString("classID", null));
                    classVO.setRoleID(cls.optString("roleID", null));
                    classVO.setRoleName(cls.optString("roleName", null));
                    classVO.setSuspendData(cls.optString("suspendData", null));
                    classList.add(classVO);
                }
                if (!classList.isEmpty()) {
                    vo.setClassList(classList);
                }
            }
            // As the bookshelf's own book-list parser: a book outside a collection is in the default collection,
            // a collection of its own id.
            vo.setBookCollectionType(book.optString("collectionType", "DEFAULT_COLLECTION"));
            vo.setBookCollectionID(book.optInt("collectionID", (int) vo.getBookID()));
            vo.setBookCollectionTitle(book.optString("collectionTitle", ""));
            vo.setBookCollectionThumbnail(book.optString("collectionThumbnail", ""));
            JSONObject meta = book.optJSONObject("clientBookMetaData");
            if (meta != null) {
                readMetaData(meta, vo);
            }
            if (book.has("favourite")) {
                vo.setFavourite(book.optString("favourite"));
            }
            vo.setBookLikeCount(book.optString("bookLikeCount", null));
            vo.setBookLike(book.optString("like", null));
            vo.setTestMode(book.optString("testMode", null));
            vo.setPublisherLogo(book.optString("publisherLogo", null));
            vo.setKeywords(book.optString("keywords", null));
            vo.setAssignedOn(book.optString("assignedOn", null));
            vo.setCurrentState(BookState.NOT_STARTED);
            userBooksVo.add(vo);
        }
    }

    /** The first format's name as a book type; DEFAULT without one (or with a name that is no book type). */
    private static EBookType bookType(JSONArray formats) {
        JSONObject first = formats == null ? null : formats.optJSONObject(0);
        String name = first == null ? null : first.optString("name", null);
        if (name != null) {
            for (EBookType type : EBookType.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return EBookType.DEFAULT;
    }

    /** The clientBookMetaData keys the reader and the tiles use; a key holding "null" counts as absent. */
    private static void readMetaData(JSONObject meta, UserBookVO vo) {
        String v;
        if ((v = meta(meta, "max-highlight")) != null && v.matches("\\d+")) {
            vo.setMaxHighlight(Integer.parseInt(v));
        }
        if ((v = meta(meta, "max-selectable-words")) != null && v.matches("\\d+")) {
            vo.setMaxWords(Integer.parseInt(v));
        }
        if ((v = meta(meta, "courseId")) != null && v.matches("\\d+")) {
            vo.setCourseID(Long.parseLong(v));
        }
        if ((v = meta(meta, "pages")) != null && v.matches("\\d+")) {
            vo.setBookPages(Integer.parseInt(v));
        }
        if ((v = meta(meta, "mathkeyboard")) != null) vo.setMathkeyboardEnable(v);
        if ((v = meta(meta, "protractor")) != null) vo.setProtractorEnable(v);
        if ((v = meta(meta, "Enableprint")) != null) vo.setPrintPageList(v);
        if ((v = meta(meta, "Enableprint_reflow")) != null) vo.setReflowPrintEnable(v);
        if ((v = meta(meta, "Copyright-Year")) != null) vo.setCopyRightYear(v);
        if ((v = meta(meta, "Series-Title")) != null) vo.setSeriesTitle(v);
        if ((v = meta(meta, "Lexile-Measure")) != null) vo.setLexileMeasure(v);
        if ((v = meta(meta, "Interest-Level")) != null) vo.setInterestLevel(v);
        if ((v = meta(meta, "Publisher")) != null) vo.setPublisherName(v);
        if ((v = meta(meta, "Pages")) != null) vo.setMetaDataPages(v);
        if ((v = meta(meta, "subject")) != null) vo.setBookSubject(v);
        if ((v = meta(meta, "direction")) != null) vo.setDirection(v);
        if ((v = meta(meta, "locale")) != null) vo.setLanguage(v);
        if ((v = meta(meta, "language")) != null) vo.setLanguage(v);
        if ((v = meta(meta, "AR-Level")) != null) vo.setARLevel(v);
        if ((v = meta(meta, "publication_date")) != null) vo.setPublicationDate(v);
        if ((v = meta(meta, "book_cbm")) != null) vo.setBookCbm(v);
        if ((v = meta(meta, "sort_index")) != null) vo.setSortIndex(v);
    }

    private static String meta(JSONObject meta, String key) {
        String v = meta.has(key) ? meta.optString(key) : null;
        return v == null || v.equalsIgnoreCase("null") ? null : v;
    }
}
