package com.rentalio.services.kitaboo.response;

import org.json.JSONArray;
import org.json.JSONObject;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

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
     * Reads bookList[] ({book:{id, ebookID, isbn, title, author, assetType, thumbURL, description,
     * category, expiryDate, version, epubEncryptionType, reflow, pages, ...}, encryption}) into the
     * user's books.
     */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        userBooksVo = new ArrayList<>();
        JSONArray list = reply.optJSONArray("bookList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            JSONObject book = entry.optJSONObject("book");
            if (book == null) {
                continue;
            }
            UserBookVO vo = new UserBookVO();
            vo.setBookID(book.optLong("id"));
            vo.setId(book.optLong("id"));
            vo.setEbookID(book.optLong("ebookID", book.optLong("id")));
            vo.setBookISBN(book.optString("isbn", ""));
            vo.setBookTitle(book.optString("title", ""));
            vo.setAuthorName(book.optString("author", ""));
            vo.setBookAssetType(book.optString("assetType", ""));
            vo.setThumbURI(book.optString("thumbURL", ""));
            vo.setDescription(book.optString("description", ""));
            vo.setCategoryName(book.optString("category", ""));
            vo.setExpiryDate(book.optString("expiryDate", ""));
            vo.setUpdatedBookVersion(book.optString("version", ""));
            vo.setEpubEncryptionType(book.optString("epubEncryptionType", ""));
            vo.setReflow(book.optString("reflow", ""));
            vo.setBookPages(book.optInt("pages"));
            vo.setLanguage(book.optString("language", ""));
            vo.setHasPreview(book.optBoolean("hasPreview"));
            vo.setHasPrint(book.optBoolean("hasPrint"));
            vo.setBookActive(book.optBoolean("bookActive", true));
            vo.setBookEncrypt(entry.optBoolean("encryption"));
            vo.setClassAssociated(entry.optBoolean("classAssociation"));
            // As the bookshelf's own book-list parser: a book outside a collection is in the default collection.
            vo.setBookCollectionType(book.optString("collectionType", "DEFAULT_COLLECTION"));
            vo.setBookCollectionTitle(book.optString("collectionTitle", ""));
            vo.setBookCollectionThumbnail(book.optString("collectionThumbnail", ""));
            if (book.has("favourite")) {
                vo.setFavourite(book.optString("favourite"));
            }
            userBooksVo.add(vo);
        }
    }
}
