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

    public ArrayList<DownloadDeleteBookResponseVo> getDeleteAllBooksResponseObj() {
        return deleteAllBooksResponseObj;
    }

    public void setDeleteAllBooksResponseObj(ArrayList<DownloadDeleteBookResponseVo> deleteAllBooksResponseObj) {
        this.deleteAllBooksResponseObj = deleteAllBooksResponseObj;
    }

}
