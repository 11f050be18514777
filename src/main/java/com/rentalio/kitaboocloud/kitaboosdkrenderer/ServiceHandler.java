package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import app.service.AcceptCollaborationRequest;
import manager.RequestManager;

/**
 * The reader's name for the app's service handler: the same requests as
 * {@link com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler}, which it extends, plus the
 * listener the reader registers for requests that complete in the background.
 */
public class ServiceHandler extends com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler {

    private ServiceCompletedListener serviceCompletedListener;

    public ServiceHandler(Context context, String clientId) {
        super(context, clientId);
    }

    public ServiceHandler(Context context, String clientId, String baseUrl) {
        super(context, clientId, baseUrl);
    }

    /** Registers who is told when a background request (e.g. the notes fetch) completes. */
    public void setServiceCompletedListener(ServiceCompletedListener listener) {
        this.serviceCompletedListener = listener;
    }

    public ServiceCompletedListener getServiceCompletedListener() {
        return serviceCompletedListener;
    }

    // The reader's batches below (added by the network part) are not written yet.

    /** Submits the student's data of the book (annotations) for this user and book version. */
    public void sendSubmitDataRequest(long bookId, long userId, String bookVersion) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Accepts (1) or declines (0) a note shared with the user (acceptCollabData with its ugc id). */
    public void SendAcceptCollaborationDataRequest(HighlightVO highlightVO, int status, String userToken,
                                                   IServiceResponseListener listener) {
        Context context = getContext();
        AcceptCollaborationRequest request = new AcceptCollaborationRequest(context,
                highlightVO.getUGCID(), status, com.rentalio.epubreader.Utility.Utils.getDeviceId(context), userToken);
        RequestManager.getInstance(context).addRequest(request, this, listener);
    }

    /** Saves with which classes the user shares highlights in the book. */
    public void sendHighlightSettingRequest(ArrayList<?> classList, long bookId,
                                            IServiceResponseListener listener) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Saves a teacher's pen marks and links on the book's pages. */
    public void sendRequestsubmitTeacherAnnotation(Object bookData, long userId, long bookId,
                                                   ArrayList<PentoolVO> pentoolList, ArrayList<LinkVO> linkList,
                                                   String bookVersion, IServiceResponseListener listener) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Fetches the classes (students) of the book for this user, with the signed-in user's token. */
    public void sendFetchBookClassRequest(long userId, long bookId, IServiceResponseListener listener) {
        getClassesOfBook(userId, bookId,
                com.rentalio.kitaboocloud.controller.UserController.getInstance(getContext()).getUserVO().getToken(),
                listener);
    }

    /**
     * Fetches the signed URL of a streamed media file (e.g. a Kaltura entry or a survey) with these query pairs.
     * The request builds its address from the service constants, so no content server URL is passed.
     */
    public void getSecureUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
        secureUrl(listener, params, null);
    }

    /** Fetches the playable file URL of a Vimeo video (params: the Vimeo id, then the duration). */
    public void getVimeoUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
        vimeoUrl(listener, params, null);
    }

    /** Fetches the signed URL of an external link. */
    public void sendSecureUrlForExternallink(LinkVO link, IServiceResponseListener listener) {
        getSecureUrlForExternallink(link,
                com.rentalio.kitaboocloud.controller.UserController.getInstance(getContext()).getUserVO().getToken(),
                listener);
    }

    /** Fetches the annotations of one student (userId) in the book. */
    public void getStudentAnnotation(long bookId, String accountType, long userId, String bookVersion,
                                     IServiceResponseListener listener) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The scheduled sync while the book is open: the reader's analytics/tracking data goes to saveTrackingData. */
    public void sendServicesOnScheduler(long bookId, long userId, String accountType, String bookVersion,
                                        String analyticsData, IServiceResponseListener listener) {
        sendTrackingData(bookId, analyticsData, listener);
    }

    /** Sends the book's analytics (with its UGC counts) in the background to saveTrackingData. */
    public void sendBackgroundServiceforUGC(long bookId, long userId, String accountType, String bookVersion,
                                            String analyticsData, IServiceResponseListener listener) {
        sendTrackingData(bookId, analyticsData, listener);
    }
}
