package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.actionbar.SpinnerTextView;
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
import com.rentalio.customui.note.CircleImageView;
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
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppTouchActivity implements
        OnPlayerEventsListener,
	CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener
        , IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	private Context mContext;

	/* Teacher review */
	private CustomKitabooActionbar bottomActionbar;
	private CustomKitabooTopActionbar topActionbar;

	KitabooActionItemView mTeacherUndo, mTeacherRedo, mTeacherClearAll, mTeacherNext, mTeacherPrevious, mTeacherReviewGreen,
			mTeacherReviewRed, mTeacherDownload, mTeacherReviewPage, mTeacherEraser, mTeacherPen, mSelectArea, mTeacherThumbnail, mTeacherGroupSelection;

	private RelativeLayout mCustomTeachReviewTopBar;
	private CircleImageView mTeacherReviewProfileImage;
	private SpinnerTextView mTeacherReviewFirstname;

	private TeacherReviewFragment mTeacherHolder;
	private TextView mTeacherReviewDone;

	private Dialog dialog;

	private ReaderThemeSettingVo readerThemeSettingVo;
	GradientDrawable drawable_2;

	private Typeface typeface;
	private int mPentoolToolbarItemColor;
	private int mPentoolToolbarBackgroundColor;
	// Builds the teacher-review toolbars: top bar with previous, student name, next, download and
	// Done, and bottom bar with the pen tools. Callers must set typeface, drawable_2,
	// readerThemeSettingVo, topActionbar, bottomActionbar and both pentool colours first, because
	// this method reads them and never assigns them.
	private void addTeacherReviewTopBar()
	{

		mTeacherEraser = new KitabooActionItemView(this);
		mTeacherUndo = new KitabooActionItemView(this);
		mTeacherRedo = new KitabooActionItemView(this);
		mTeacherPrevious = new KitabooActionItemView(this);
		mTeacherNext = new KitabooActionItemView(this);
		mTeacherReviewGreen = new KitabooActionItemView(this);
		mTeacherReviewRed = new KitabooActionItemView(this);
		mTeacherReviewDone = new TextView(this);
		mTeacherReviewPage = new KitabooActionItemView(this);
		mTeacherClearAll = new KitabooActionItemView(this);
		mTeacherGroupSelection = new KitabooActionItemView(this);
		mTeacherPen = new KitabooActionItemView(this);
		mTeacherThumbnail = new KitabooActionItemView(this);
		mTeacherDownload = new KitabooActionItemView(this);
		mSelectArea = new KitabooActionItemView(this);
		mCustomTeachReviewTopBar = new RelativeLayout(this);

		// With a null parent, the layout params declared on the inflated root are not applied.
		View teacherKitabooCustomReviewName = getLayoutInflater().inflate(R.layout.custom_teacher_review_name, null);

		mTeacherReviewProfileImage = (CircleImageView) teacherKitabooCustomReviewName.findViewById(R.id.userImage);
		mTeacherReviewFirstname = (SpinnerTextView) teacherKitabooCustomReviewName.findViewById(R.id.userNameSpinner);
		TextView downArrow = teacherKitabooCustomReviewName.findViewById(R.id.downArrow);
		downArrow.setTypeface(typeface);

		// The container holds only the name view, with its profile image and spinner.
		mCustomTeachReviewTopBar.removeAllViews();
		mCustomTeachReviewTopBar.addView(teacherKitabooCustomReviewName);

		mTeacherReviewDone.setTextSize(16);
		mTeacherReviewDone.setText(getString(R.string.done));
		mTeacherReviewDone.setPadding(20, 15, 20, 15);

		// An empty default means a device with no stored locale matches none of the ur, fa or dr
		// checks. Only the Arabic and Hebrew checks can then select the mirrored layout.
		String selectedLanguage = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
				"locale", "");
		// Right-to-left locales mirror the top bar layout
		if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)
				|| selectedLanguage.equalsIgnoreCase("ur")
				|| selectedLanguage.equalsIgnoreCase("fa") || selectedLanguage.equalsIgnoreCase("dr")) {
			// The right-to-left branch mirrors the left-to-right one. Previous, name and next go
			// to END, and download and Done go to START. The margins differ as well: next gets 0
			// here against 20 below, and Done gets 80 against 70.
			setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor, Gravity.END, 0, 18);
			setCustomViewActionbar(mCustomTeachReviewTopBar, R.id.teacher_review_profile_name, "", mPentoolToolbarItemColor, Gravity.END, 0);
			setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor, Gravity.END, 0, 18);


			// In right-to-left layouts the download button depends only on show_generateReport.
			// The left-to-right branch below also hides it for isBPP and phoenix clients, so a
			// change to one branch's rule must be copied to the other on purpose.
			if (!mContext.getResources().getBoolean(R.bool.show_generateReport))
				mTeacherDownload.setVisibility(View.INVISIBLE);
			else
				mTeacherDownload.setVisibility(View.VISIBLE);
			setTopActionbar(mTeacherDownload, R.id.teacher_review_download, "", CustomPlayerUIConstants.ACTION_DOWNLOAD_TEXT, mPentoolToolbarItemColor, Gravity.START, 30, 15);

			setCustomViewActionbar(mTeacherReviewDone, R.id.teacher_review_done, "", mPentoolToolbarItemColor, Gravity.START, 80);
		} else {
			setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor, Gravity.START, 0, 18);
			setCustomViewActionbar(mCustomTeachReviewTopBar, R.id.teacher_review_profile_name, "", mPentoolToolbarItemColor, Gravity.START, 0);
			setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);


			// INVISIBLE rather than GONE keeps the button's space, so the neighbouring items keep
			// their positions whether or not download is shown.
			if (!mContext.getResources().getBoolean(R.bool.isBPP)
					&& !mContext.getResources().getBoolean(R.bool.is_phoenix_client)
					&& mContext.getResources().getBoolean(R.bool.show_generateReport))
				mTeacherDownload.setVisibility(View.VISIBLE);
			else
				mTeacherDownload.setVisibility(View.INVISIBLE);
			setTopActionbar(mTeacherDownload, R.id.teacher_review_download, "", CustomPlayerUIConstants.ACTION_DOWNLOAD_TEXT, mPentoolToolbarItemColor, Gravity.END, 30, 15);

			setCustomViewActionbar(mTeacherReviewDone, R.id.teacher_review_done, "", mPentoolToolbarItemColor, Gravity.END, 70);
		}

		setBottomActionbar(mTeacherGroupSelection, R.id.teacher_group_selection, "A", CustomPlayerUIConstants.ACTION_GROUP_SELECTION, mPentoolToolbarItemColor, Gravity.START, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);

		setBottomActionbar(mTeacherPen, R.id.teacher_action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mPentoolToolbarItemColor, Gravity.END, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);

		mTeacherReviewRed.setPadding(2, 2, 2, 2);
		// drawable_2 is not created here, so it must already exist or this throws. Its oval stroke
		// is 2 px wide, matching the 2 px padding set just above, so the outline sits around the
		// red review icon. Color.parseColor throws IllegalArgumentException if the theme's
		// selected-icon background is not a valid colour string.
		drawable_2.setShape(GradientDrawable.OVAL);
		drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
		mTeacherReviewRed.setBackgroundDrawable(drawable_2);


		setBottomActionbar(mTeacherEraser, R.id.teacher_review_eraser, "D", CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, mPentoolToolbarItemColor, Gravity.START, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);

		setBottomActionbar(mTeacherUndo, R.id.teacher_review_undo, "A", "<", mPentoolToolbarItemColor, Gravity.START, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);

		// When clear-all is disabled, mTeacherClearAll is still created above but never placed on
		// the bar.
		if (getResources().getBoolean(R.bool.enable_TeacherReview_clearAll))
			setBottomActionbar(mTeacherClearAll, R.id.teacher_review_clear_all, "", CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, mPentoolToolbarItemColor, Gravity.START, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);

		// Gravity 3 is Gravity.LEFT, a fixed left edge that does not flip with layout direction,
		// unlike the START and END used elsewhere.
		setBottomActionbar(mTeacherThumbnail, R.id.teacher_action_thumbnail, "G", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 15);

		if (getResources().getBoolean(R.bool.is_KOIS)) {
			mTeacherReviewDone.setBackgroundResource(R.drawable.rectangle_new_border);
		} else {
			mTeacherReviewDone.setBackgroundResource(R.drawable.rectangle_border);
		}
		// Both bars are built last, after every item has been configured.
		topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
		topActionbar.build();
		bottomActionbar.build();

	}
	// Shows the active students in a dialog and switches the review to the one tapped. Does
	// nothing when no teacher review fragment is held.
	private void showStudentList() {
		if (mTeacherHolder != null) {
			final AlertDialog.Builder alertDialogStudentlist = new AlertDialog.Builder(this);
			alertDialogStudentlist.setTitle(mContext.getResources().getString(R.string.text_select_active_student));
			// The click index is the position in getActiveStudentNameList(). The holder is checked
			// again because it can be cleared while the dialog is open.
			alertDialogStudentlist.setItems(mTeacherHolder.getActiveStudentNameList(), (di, i) -> {
				if (mTeacherHolder != null)
					mTeacherHolder.TeacherReviewChangeStudent(i);
			});

			AlertDialog alert = alertDialogStudentlist.create();
			com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLAlertDialogDirection(mContext,alert);
			alert.show();
			// Text direction is set after show(), based on the same right-to-left test used for
			// the top bar.
			ListView listView = alert.getListView();
			String selectedLanguage = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
					"locale", "");
			if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this)
					|| com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)
					|| selectedLanguage.equalsIgnoreCase("fa")
					|| selectedLanguage.equalsIgnoreCase("dr")
					|| selectedLanguage.equalsIgnoreCase("ur")) {
				listView.setTextDirection(View.TEXT_DIRECTION_RTL);
			} else {
				listView.setTextDirection(View.TEXT_DIRECTION_LTR);
			}
		}
	}
}
