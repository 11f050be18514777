package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private boolean isbackPressed;
    private final ArrayList<HelpVo> _collOfHelp_1;
    private ArrayList<HelpVo> _collOfHelp_2;
    private final ArrayList<HelpVo> _collOfHelpTeacher_1;
    private final ArrayList<HelpVo> _collOfHelpTeacher_2;
    private Handler handler;
    private RelativeLayout mCustomTeachReviewTopBar;
    KitabooActionItemView mTeacherNext;
    KitabooActionItemView mTeacherPrevious;
    KitabooActionItemView mTeacherDownload;
    private TextView mTeacherReviewDone;
    private CustomKitabooTopActionbar topActionbar;
    private View view;
    boolean isMobile;
    // Launches the help overlay only when no custom dialog exists or the existing one is not
    // showing; if a dialog is visible, nothing is posted and the visibility flag is left
    // unchanged.
    private synchronized void startHelpScreenActivity(String title) {
        if(DialogUtils.getCustomDialog()==null) {
            ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
            if(!isbackPressed) {
                // A delay of 0 still defers the launch to a later turn of the handler's message
                // loop, so the back-press flag is checked again inside the runnable to catch a
                // back press that lands in between.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isbackPressed) {

                            Intent i = new Intent(PlayerActivity.this,
                                    HelpScreenActivity.class);
                            Map<Integer, Object> map = new HashMap<Integer, Object>();
                            // Key 0 holds the first help list and key 1 the second; an empty or
                            // null list is left out of the map, so the help screen may receive
                            // zero, one or two entries.
                            if (null != _collOfHelp_1 && _collOfHelp_1.size() > 0) map.put(0, _collOfHelp_1);
                            if (null != _collOfHelp_2 && _collOfHelp_2.size() > 0) map.put(1, _collOfHelp_2);
                            Bundle b = new Bundle();
                            // HashMap is Serializable, so the cast succeeds even though the
                            // declared Map type is not.
                            b.putSerializable("coll", (Serializable) map);
                            i.putExtra("HELPSCREEN_TYPE", title);
                            i.putExtras(b);

                            // Request code 0 identifies this launch when the result comes back.
                            startActivityForResult(i, 0);
                        }
                    }
                },0);
            }else{
                // Back was already pressed, so the overlay is not shown and the visibility flag
                // set just above is cleared again.
                ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);
            }
        }else if(DialogUtils.getCustomDialog()!=null && !DialogUtils.getCustomDialog().isShowing()){
            ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
            if(!isbackPressed) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isbackPressed) {
                            Intent i = new Intent(PlayerActivity.this,
                                    HelpScreenActivity.class);
                            Map<Integer, Object> map = new HashMap<Integer, Object>();
                            if (null != _collOfHelp_1 && _collOfHelp_1.size() > 0) map.put(0, _collOfHelp_1);
                            if (null != _collOfHelp_2 && _collOfHelp_2.size() > 0) map.put(1, _collOfHelp_2);
                            Bundle b = new Bundle();
                            b.putSerializable("coll", (Serializable) map);
                            i.putExtra("HELPSCREEN_TYPE", title);
                            i.putExtras(b);

                            startActivityForResult(i, 0);
                        }
                    }
                },0);
            }else{
                ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);
            }
        }

    }
    // Rebuilds the teacher review help entries from the current on-screen position and size of the
    // Done and Download controls, then opens the help screen titled "Review".
    private void helpScreenViewsReview() {
        // Only one list is cleared here: the second list is cleared only when the first is null.
        if (_collOfHelpTeacher_1!=null)
        {
            _collOfHelpTeacher_1.clear();
        }else if (_collOfHelpTeacher_2!=null)
        {
            _collOfHelpTeacher_2.clear();
        }
        if(isMobile) {
            if (mTeacherReviewDone != null) {
                // getLocationOnScreen fills index 0 with the x and index 1 with the y coordinate
                // in screen pixels, which the help entry uses to place its highlight.
                int location[] = new int[2];
                mTeacherReviewDone.getLocationOnScreen(location);

                // The Done entry uses the view's measured width and height, so it needs the view
                // to have been laid out; before layout, both are 0.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.done,
                        mTeacherReviewDone.getPivotX(), mTeacherReviewDone
                        .getPivotY(), location[0], location[1],
                        mTeacherReviewDone.getWidth(), mTeacherReviewDone
                        .getHeight(), "", 16.0f, false, false));
            }
            if (mTeacherDownload != null) {
                int location[] = new int[2];
                mTeacherDownload.getLocationOnScreen(location);
                // The Download entry uses the minimum width and height rather than the measured
                // size, so its highlight size does not depend on layout.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.download_help,
                        mTeacherDownload.getPivotX(), mTeacherDownload
                        .getPivotY(), location[0], location[1],
                        mTeacherDownload.getMinimumWidth(), mTeacherDownload
                        .getMinimumHeight(), "", 16.0f, false, false));
            }

            startHelpScreenNextActivity("Review");

        }else {

            if (mTeacherReviewDone != null) {
                int location[] = new int[2];
                mTeacherReviewDone.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.done,
                        mTeacherReviewDone.getPivotX(), mTeacherReviewDone
                        .getPivotY(), location[0], location[1],
                        mTeacherReviewDone.getWidth(), mTeacherReviewDone
                        .getHeight(), "", 16.0f, false, false));
            }
            if (mTeacherDownload != null) {
                int location[] = new int[2];
                mTeacherDownload.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.download_help,
                        mTeacherDownload.getPivotX(), mTeacherDownload
                        .getPivotY(), location[0], location[1],
                        mTeacherDownload.getMinimumWidth(), mTeacherDownload
                        .getMinimumHeight(), "", 16.0f, false, false));
            }

            startHelpScreenNextActivity("Review");
        }
    }

    // Builds the same help entries as the portrait review path, then opens the help screen titled
    // "Review".
    private void helpScreenViewsReviewLandscape() {
        if (_collOfHelpTeacher_1!=null)
        {
            _collOfHelpTeacher_1.clear();
        }else if (_collOfHelpTeacher_2!=null)
        {
            _collOfHelpTeacher_2.clear();
        }
        if(isMobile) {
            if (mTeacherReviewDone != null) {
                int location[] = new int[2];
                mTeacherReviewDone.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.done,
                        mTeacherReviewDone.getPivotX(), mTeacherReviewDone
                        .getPivotY(), location[0], location[1],
                        mTeacherReviewDone.getWidth(), mTeacherReviewDone
                        .getHeight(), "", 16.0f, false, false));
            }
            if (mTeacherDownload != null) {
                int location[] = new int[2];
                mTeacherDownload.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.download_help,
                        mTeacherDownload.getPivotX(), mTeacherDownload
                        .getPivotY(), location[0], location[1],
                        mTeacherDownload.getMinimumWidth(), mTeacherDownload
                        .getMinimumHeight(), "", 16.0f, false, false));
            }

            startHelpScreenNextActivity("Review");

        }else {

            if (mTeacherReviewDone != null) {
                int location[] = new int[2];
                mTeacherReviewDone.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.done,
                        mTeacherReviewDone.getPivotX(), mTeacherReviewDone
                        .getPivotY(), location[0], location[1],
                        mTeacherReviewDone.getWidth(), mTeacherReviewDone
                        .getHeight(), "", 16.0f, false, false));
            }
            if (mTeacherDownload != null) {
                int location[] = new int[2];
                mTeacherDownload.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.download_help,
                        mTeacherDownload.getPivotX(), mTeacherDownload
                        .getPivotY(), location[0], location[1],
                        mTeacherDownload.getMinimumWidth(), mTeacherDownload
                        .getMinimumHeight(), "", 16.0f, false, false));
            }

            startHelpScreenNextActivity("Review");
        }
    }
    // Clears any stored action bar specs and marks the help screen visible before measuring, so
    // the help screen starts from the review bar width stored here.
    private synchronized void startHelpScreenNextActivity(String title) {
        ActionbarUtils.INSTANCE.clearActionBarSpecs();
        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
        try{
            int location[] = new int[2];
            View next = topActionbar.findViewById(R.id.teacher_review_next);
            View prev = topActionbar.findViewById(R.id.teacher_review_previous);
            // prevWidth and x1 are read here, but only sLayoutWidth is passed on.
            int prevWidth = prev.getMinimumWidth();
            next.getLocationOnScreen(location);
            int x1 = location[0];
            // The stored width is the sum of the Next control, the review bar and the Previous
            // control; for example, widths of 60, 300 and 60 give 420. Any missing view throws,
            // and the catch below stores a fixed width instead.
            int sLayoutWidth = mTeacherNext.getWidth()+mCustomTeachReviewTopBar.getWidth()+mTeacherPrevious.getWidth();
            ActionbarUtils.INSTANCE.setStudentReviewLayoutWidth(sLayoutWidth);
        }catch (Exception e){
            // Fall back to a fixed width when the review bar views are not available
            ActionbarUtils.INSTANCE.setStudentReviewLayoutWidth(250);
        }
        // If back was already pressed, nothing is posted and the visibility flag set above stays
        // true.
        if(!isbackPressed) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isbackPressed) {
                        Intent i = new Intent(PlayerActivity.this,
                                HelpScreenActivity.class);
                        // Unlike the general help launch, both keys are always put, even when a
                        // list is empty.
                        Map<Integer, Object> map = new HashMap<Integer, Object>();
                        map.put(0, _collOfHelpTeacher_1);
                        map.put(1, _collOfHelpTeacher_2);
                        Bundle b = new Bundle();
                        b.putSerializable("coll", (Serializable) map);
                        i.putExtra("HELPSCREEN_TYPE", title);
                        i.putExtras(b);
                        startActivityForResult(i, 0);
                    }else {
                        // Back was pressed after the runnable was posted, so the launch is skipped
                        // and the visibility flag is cleared.
                        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);
                    }
                }
            }, 0);
        }
    }


}
