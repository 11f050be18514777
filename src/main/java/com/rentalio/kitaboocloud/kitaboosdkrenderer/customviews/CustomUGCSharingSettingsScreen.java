/*
 * Lets the reader choose, in a checklist built by ClassCheckListView, which classes their
 * highlights and notes are shared with, and saves that choice. The host comes from the constructor
 * used. It is either a CustomMyDataFragment, or a CustomMyDataTabDialogFragment together with its
 * Dialog. close() sends whichever host is set back to its main list. setData fills the checklist,
 * and a class starts checked when it already has sharers. onConfirm rebuilds every class's share
 * list from the checks, passes all classes to the listener, and closes only when the request
 * completes.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;

import java.util.ArrayList;

/**
 * The highlight sharing settings of My Data: check the classes the reader shares highlights and
 * notes with; Save sends the classes (with their share lists) through the
 * CustomISharingSettingListner and closes the panel when the server answers.
 */
public class CustomUGCSharingSettingsScreen extends ClassCheckListView {
    /**
     * Exactly one of these two hosts is non-null, depending on the constructor used, and close()
     * returns through the one that is set.
     */
    private final CustomMyDataFragment myDataFragment;
    private final CustomMyDataTabDialogFragment myDataTabFragment;
    private final ReaderThemeSettingVo theme;
    private final boolean isMobile;
    /**
     * Set only by the tab-dialog constructor; close() dismisses it when it is showing.
     */
    private final Dialog hostDialog;
    private CustomISharingSettingListner listener;

    public CustomUGCSharingSettingsScreen(Context context, CustomMyDataFragment myDataFragment,
                                          ReaderThemeSettingVo theme, boolean isMobile) {
        super(context, "Sharing settings", "Save");
        this.myDataFragment = myDataFragment;
        this.myDataTabFragment = null;
        this.theme = theme;
        this.isMobile = isMobile;
        this.hostDialog = null;
    }

    public CustomUGCSharingSettingsScreen(Context context, CustomMyDataTabDialogFragment myDataTabFragment,
                                          ReaderThemeSettingVo theme, boolean isMobile, Dialog hostDialog) {
        super(context, "Sharing settings", "Save");
        this.myDataFragment = null;
        this.myDataTabFragment = myDataTabFragment;
        this.theme = theme;
        this.isMobile = isMobile;
        this.hostDialog = hostDialog;
    }

    public void setData(ArrayList<IClass> classes, long userID, String accountType) {
        showClasses(classes, userID, accountType);
    }

    @Override
    protected boolean checkedFor(IClass item) {
        return item instanceof UserClassVO && ((UserClassVO) item).getShareUserList() != null
                && !((UserClassVO) item).getShareUserList().isEmpty();
    }

    public void setShreSettingListener(CustomISharingSettingListner listener) {
        this.listener = listener;
    }

    @Override
    protected void onCancel(View view) {
        close();
    }

    @Override
    protected void onConfirm(View view) {
        java.util.List<IClass> checked = checkedClasses();
        // Every UserClassVO gets a new share list. A checked class lists all non-null students
        // except the current user, and an unchecked one gets an empty set. For example, a checked
        // class with students 5, 7 and 9 and userID 7 gives {5, 9}.
        for (IClass item : classes) {
            if (!(item instanceof UserClassVO)) {
                continue;
            }
            UserClassVO vo = (UserClassVO) item;
            // A HashSet, so a student listed twice in a class is shared with only once.
            java.util.HashSet<Integer> share = new java.util.HashSet<>();
            if (checked.contains(item) && vo.getStudentList() != null) {
                for (IUser user : vo.getStudentList()) {
                    if (user != null && user.getUserID() != userID) {
                        share.add((int) user.getUserID());
                    }
                }
            }
            // The share lists are written onto the class objects before any request is sent, so
            // they hold the new choice even if saving fails.
            vo.setShareUserList(share);
        }
        // With no listener set, nothing is sent and the panel closes at once.
        if (listener == null) {
            close();
            return;
        }
        // All classes go to the listener, unchecked ones included, so their cleared share lists
        // are saved too.
        listener.syncUserForHighlightSettingService(classes, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                close();
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                // On failure the panel stays open, and the toast shows the exception's message, or
                // fixed text when there is none.
                Toast.makeText(context, exception != null && exception.getMessage() != null
                        ? exception.getMessage() : "Sharing settings were not saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void close() {
        // All three steps run, because only the host matching the constructor is non-null.
        if (hostDialog != null && hostDialog.isShowing()) {
            hostDialog.dismiss();
        }
        if (myDataFragment != null) {
            myDataFragment.openMainScreen();
        }
        if (myDataTabFragment != null) {
            myDataTabFragment.openMainScreen();
        }
    }

    public boolean isMobile() {
        return isMobile;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }
}
