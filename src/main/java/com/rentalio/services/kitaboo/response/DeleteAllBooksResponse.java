/*
 * Turns the delete-all reply into per-book entries. The constructor tags the response with its
 * request type, and fill lets the base class read the shared fields before it builds the list from
 * bookList.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the delete-all-books request: one entry per book. */
public class DeleteAllBooksResponse extends BaseServicesResponse {

    private ArrayList<DownloadDeleteBookResponseVo> deleteAllBooksResponseObj;

    public DeleteAllBooksResponse() {
        setResponseRequestType(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST);
    }

    /** Takes one entry per book from the reply's bookList (bookID, status). */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        // A new list on each call, so filling twice replaces the earlier entries instead of
        // appending to them; it stays empty when bookList is missing.
        deleteAllBooksResponseObj = new ArrayList<>();
        org.json.JSONArray books = reply.optJSONArray("bookList");
        for (int i = 0; books != null && i < books.length(); i++) {
            org.json.JSONObject book = books.getJSONObject(i);
            DownloadDeleteBookResponseVo vo = new DownloadDeleteBookResponseVo();
            // Prefers bookID and falls back to bookId, then to 0 when neither is present; for
            // example {"bookId":7} gives 7.
            vo.setBookId(book.optLong("bookID", book.optLong("bookId")));
            // Null, not an empty string, when the entry has no status.
            vo.setStatus(book.optString("status", null));
            deleteAllBooksResponseObj.add(vo);
        }
    }

    public ArrayList<DownloadDeleteBookResponseVo> getDeleteAllBooksResponseObj() {
        return deleteAllBooksResponseObj;
    }

    public void setDeleteAllBooksResponseObj(ArrayList<DownloadDeleteBookResponseVo> deleteAllBooksResponseObj) {
        this.deleteAllBooksResponseObj = deleteAllBooksResponseObj;
    }

}
