/*
 * Lets the teacher review bar call back into the reader: close with the reviewed pages, load one
 * page's review data, send a user's pen-tool marks and LinkVO list for sync with a listener for
 * the reply, and show a notice when nothing was submitted.
 */
package com.rentalio.customui.interfaces;

import java.util.ArrayList;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.service.Interface.IServiceResponseListener;

/** Callbacks from the teacher assessment (review) bar to the reader. */
public interface AssesmentControlListener {
    void closeTeacherAssesmentbar(ArrayList<UserPageVO> assesmentPageArrayList);

    void loadReviewdataToPage(UserPageVO currentAnnotationPage, boolean refreshTopBar);

    void sendTeacherDataForSyncing(long userID, ArrayList<PentoolVO> pentoolList, ArrayList<LinkVO> tobList, IServiceResponseListener serviceListener);

    void showNoDataSubmittedPopup();
}
