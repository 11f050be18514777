/*
 * Turns the bulk download reply into one DownloadDeleteBookResponseVo per bookList entry, after
 * the base class has read the common part of the reply.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of bulkDownloadBooks; one entry per book (bookList[]: bookID, bookURL, fileSize, status). */
public class DownloadAllBooksResponse extends BaseServiceResponse {

    private ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj;

    public DownloadAllBooksResponse() {
        setResponseRequestType(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST);
    }

    public ArrayList<DownloadDeleteBookResponseVo> getDownloadAllBooksResponseObj() {
        return downloadAllBooksResponseObj;
    }

    public void setDownloadAllBooksResponseObj(ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj) {
        this.downloadAllBooksResponseObj = downloadAllBooksResponseObj;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // A fresh list is made on every fill. A reply without bookList therefore yields an empty
        // list, not null and not entries left over from an earlier reply.
        downloadAllBooksResponseObj = new ArrayList<>();
        JSONArray books = reply.optJSONArray("bookList");
        for (int i = 0; books != null && i < books.length(); i++) {
            // An entry that is not a JSON object makes getJSONObject throw, so fill ends with an
            // exception rather than skipping that entry.
            JSONObject book = books.getJSONObject(i);
            DownloadDeleteBookResponseVo vo = new DownloadDeleteBookResponseVo();
            // Prefers "bookID" and falls back to "bookId". With neither key the id is 0.
            vo.setBookId(book.optLong("bookID", book.optLong("bookId")));
            vo.setBookUrl(book.optString("bookURL", null));
            // fileSize is copied as text whatever its JSON type, so 2048 becomes "2048". A missing
            // key gives null.
            vo.setFileSize(book.has("fileSize") ? String.valueOf(book.get("fileSize")) : null);
            vo.setStatus(book.optString("status", null));
            downloadAllBooksResponseObj.add(vo);
        }
    }

}
