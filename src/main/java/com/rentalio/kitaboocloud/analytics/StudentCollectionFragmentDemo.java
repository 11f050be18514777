/*
 * Fetches analytics for one class of one book and keeps the first record returned. onCreate reads
 * the IClass and book ID from the arguments. onViewCreated sets up a six-column grid and starts
 * the request, so iClass must already be set by then. The request sends the user token and the
 * last sync time stored in the local database. On error code 103, one of two things happens. If
 * auto log-off is enabled, a session-expired alert is shown. Otherwise the token is refreshed,
 * saved to the SDK model and the database, and the request is retried.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentDetailsAdapterDemo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class StudentCollectionFragmentDemo extends Fragment implements IServiceResponseListener {
    RecyclerView recyclerView;
    StudentDetailsAdapterDemo studentDetailsAdapter;
    ArrayList<StudentDetailPOJODemo> studentDetailPOJODemos;
    /**
     * Parcelable taken from the "class_details" argument. callAnaytics calls getID on it, so it
     * must be non-null before the view is created.
     */
    private IClass iClass;
    private long mBookId;

    /**
     * Holds only the first AnalyticsDataVo of a successful analytics response. It stays null until
     * a response arrives.
     */
    private AnalyticsDataVo mListOfData;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.student_collection_recyclerview_demo, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The grid lays out six spans per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The request is sent every time the view is created, for example again after the
        // fragment's view is rebuilt.
        callAnaytics();


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, iClass stays null and mBookId stays 0.
        if (getArguments() != null) {
            iClass = (IClass) getArguments().getParcelable("class_details");

            mBookId = getArguments().getLong("bookId");


        }
    }


    private void callAnaytics() {

        // The stored sync time, or the fixed fallback, is escaped with Utils.escapeString before
        // it is sent as a request parameter.
        String lastSyncedDateTime = Utils.escapeString(getLastSyncedDateTime(mBookId, UserController.getInstance(getContext()).getUserVO().getUserID()));
        KitabooServiceAPI.getObject()
                .getServiceAdapter()
                .getAnalytics(mBookId, iClass.getID(), UserController.getInstance(getContext()).getUserVO().getToken(), lastSyncedDateTime, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse iServiceresponse) {
                        // The cast on the next line depends on this request-type check; responses
                        // of any other type are ignored.
                        if (iServiceresponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {

                            FetchAnalyticsServiceResponse fetchAnalyticsServiceResponse = (FetchAnalyticsServiceResponse) iServiceresponse;
                            // Only index 0 is kept. An empty list throws IndexOutOfBoundsException
                            // here.
                            mListOfData = fetchAnalyticsServiceResponse.getListOfdata().get(0);


                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException serviceException) {
                        // A null exception, or one with no invalid fields, gets a generic toast
                        // built from the message for code 400. No code is examined in that case.
                        if (serviceException == null || serviceException.getInvalidFields().isEmpty()) {
                            DialogUtils.displayToast(StudentCollectionFragmentDemo.this.getContext(), Utils.getMessageForError(StudentCollectionFragmentDemo.this.getContext(), 400), 1, 17);
                            return;
                        }

                        // Only the first entry of the invalid-fields map is examined, so the
                        // outcome depends on that map's iteration order.
                        Map.Entry<String, Integer> invalidserror = serviceException.getInvalidFields().entrySet().iterator().next();

                        // Code 103 leads to a logout prompt when auto log-off is enabled.
                        // Otherwise it leads to a token refresh, but only when the failed request
                        // was not itself a refresh. A failed refresh request shows a toast, and
                        // every other code is silently dropped.
                        if (UserController.getInstance(StudentCollectionFragmentDemo.this.getContext()).getUserSettings().getIsAutoLogOffEnabled() && invalidserror.getValue().intValue() == 103) {

                            showSessionExpiredAlert();
                        } else if (invalidserror.getValue().intValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            // The retry reuses this same listener, so a retried request that fails
                            // with 103 again goes through this branch again.
                            final IServiceResponseListener analyticsListener = this;
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(StudentCollectionFragmentDemo.this.getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                public void requestCompleted(IServiceResponse iServiceresponse) throws JSONException {
                                    // The new token is stored in both KitabooSDKModel and the
                                    // database before the retry. This way the retry and any later
                                    // calls use the refreshed token.
                                    if (iServiceresponse.getResponseRequestType().toString().equalsIgnoreCase(SERVICETYPES.REFRESH_USER_TOKEN.toString())) {
                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceresponse;
                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(StudentCollectionFragmentDemo.this.getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                        // The sync time is looked up again rather than reused,
                                        // since the outer local variable belongs to a different
                                        // scope.
                                        String lastSyncedDateTime = Utils.escapeString(getLastSyncedDateTime(mBookId, UserController.getInstance(getContext()).getUserVO().getUserID()));
                                        KitabooServiceAPI.getObject()
                                                .getServiceAdapter()
                                                .getAnalytics(mBookId, iClass.getID(), refreshUserTokenResponse.getUserVO().getToken(), lastSyncedDateTime, analyticsListener);
                                    }

                                }

                                // Errors from the refresh call itself are ignored, so no retry or
                                // message follows.
                                public void requestErrorOccured(ServiceException serviceException) {
                                }
                            });
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(StudentCollectionFragmentDemo.this.getContext(), StudentCollectionFragmentDemo.this.getContext().getResources().getString(R.string.alert_session_expired), 0, 17);

                        }
                    }


                });
    }


    /**
     * On OK, the user is logged out in the database by server ID and the launcher activity is
     * started. getContext and getResources require the fragment to still be attached.
     */
    public void showSessionExpiredAlert() {
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            public void onOKClick(View v) {
                DBController.getInstance(StudentCollectionFragmentDemo.this.getContext()).getManager().logoutUserByID(UserController.getInstance(StudentCollectionFragmentDemo.this.getContext()).getUserVO().getUserServerID());
                Utils.startLauncherActivity(StudentCollectionFragmentDemo.this.getContext());
            }
        });

    }


    @Override
    public void requestCompleted(IServiceResponse iServiceresponse) throws JSONException {
        if (iServiceresponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
            FetchAnalyticsServiceResponse fetchAnalyticsServiceResponse = (FetchAnalyticsServiceResponse) iServiceresponse;
            mListOfData = fetchAnalyticsServiceResponse.getListOfdata().get(0);

        }
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {

    }

    /**
     * Returns the stored value only when a context exists and the value is longer than one
     * character. For example, null, "" or "x" all fall through to the fixed fallback string.
     */
    private String getLastSyncedDateTime(long bookId, long userId) {
        if (getContext() != null) {
            DatabaseManager databaseManager = DatabaseManager.getInstance(getContext());
            String lastSyncedDateTime = databaseManager.getLastSyncedDateTime(userId, bookId);
            if (lastSyncedDateTime != null && lastSyncedDateTime.length() > 1) {
                return lastSyncedDateTime;
            }
        }

        return "1970-01-01 00:00:01";
    }
}
