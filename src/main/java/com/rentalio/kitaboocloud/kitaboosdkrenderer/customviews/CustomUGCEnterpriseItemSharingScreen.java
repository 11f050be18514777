/*
 * Specializes ClassCheckListView for a single note or highlight, overriding its checkedFor,
 * onCancel and onConfirm hooks. setUgcItemData stores the item before handing the classes to
 * showClasses. Without a click listener, the buttons share or cancel directly. Sharing replaces
 * the item's share list with checkedMembers, then passes the item, the first checked class and the
 * My Data fragment to the save listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The My Data sharing screen of one note or highlight: check the classes to share it with; Share,
 * Cancel and Back are reported to the OnShareViewItemClickListener, and myDataSharehareClicked saves
 * the item with its share list through the CustomISharingSettingListner.
 */
public class CustomUGCEnterpriseItemSharingScreen extends ClassCheckListView {

    /** Told when Share, Cancel or Back is tapped. */
    public interface OnShareViewItemClickListener {
        void onShareClicked(View view);

        void onCancelClicked(View view);

        void onBackbtnClicked(View view);
    }

    private final CustomMyDataFragment myDataFragment;
    private final ReaderThemeSettingVo theme;
    private final boolean isMobile;
    private HighlightVO highlightVO;
    private CustomISharingSettingListner shareSettingListener;
    private OnShareViewItemClickListener clickListener;

    public CustomUGCEnterpriseItemSharingScreen(Context context, CustomMyDataFragment myDataFragment,
                                                ReaderThemeSettingVo theme, boolean isMobile) {
        super(context, "Share with", "Share");
        this.myDataFragment = myDataFragment;
        this.theme = theme;
        this.isMobile = isMobile;
    }

    /** The item to share, the classes to offer and the sharing user. */
    public void setUgcItemData(HighlightVO highlightVO, ArrayList<IClass> classes, long userID, String accountType) {
        // Stored first, since checkedFor reads highlightVO.
        this.highlightVO = highlightVO;
        showClasses(classes, userID, accountType);
    }

    @Override
    protected boolean checkedFor(IClass item) {
        // A class starts checked when any of its students has the same user ID as someone already
        // in the item's share list. Classes that are not UserClassVO never start checked.
        if (highlightVO == null || highlightVO.getUserShareColl() == null || !(item instanceof UserClassVO)) {
            return false;
        }
        ArrayList<IUser> members = ((UserClassVO) item).getStudentList();
        if (members == null) {
            return false;
        }
        for (IUser member : members) {
            for (IUser shared : highlightVO.getUserShareColl()) {
                if (member != null && shared != null && member.getUserID() == shared.getUserID()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setShareSettingListenr(CustomISharingSettingListner listener) {
        this.shareSettingListener = listener;
    }

    public void setOnclickListner(OnShareViewItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onCancel(View view) {
        if (clickListener != null) {
            clickListener.onCancelClicked(view);
        } else {
            cancelClicked();
        }
    }

    @Override
    protected void onConfirm(View view) {
        if (clickListener != null) {
            clickListener.onShareClicked(view);
        } else {
            myDataSharehareClicked();
        }
    }

    /** Saves the item with the checked classes' members as its share list. */
    public void myDataSharehareClicked() {
        // Without an item, nothing is changed or saved.
        if (highlightVO == null) {
            return;
        }
        ArrayList<IUser> members = checkedMembers();
        // The list is replaced, not merged, so with no class checked an empty share list is set
        // and passed on.
        highlightVO.setUserShareColl(members);
        highlightVO.setSharedDataChanged(true);
        UserClassVO first = null;
        // Only the first checked UserClassVO, in the order checkedClasses returns, is passed on.
        // It is null when none is checked.
        for (IClass item : checkedClasses()) {
            if (item instanceof UserClassVO) {
                first = (UserClassVO) item;
                break;
            }
        }
        // With no save listener, the item is changed in memory but not saved.
        if (shareSettingListener != null) {
            shareSettingListener.saveMydataHiglightedNotetoDatabase(highlightVO, first, myDataFragment);
        }
    }

    /** Leaves the sharing screen and shows My Data again. */
    public void cancelClicked() {
        if (myDataFragment != null) {
            myDataFragment.openMainScreen();
        }
    }

    public boolean isMobile() {
        return isMobile;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }
}
