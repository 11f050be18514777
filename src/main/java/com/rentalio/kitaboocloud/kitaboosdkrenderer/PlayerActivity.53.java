package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.Kitaboothemeparser.BookshelfThemeController;
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.utils.Utils;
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
import com.rentalio.customui.pentool.PentoolHelper;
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
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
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
import java.io.File;

public class PlayerActivity extends AppTouchActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
		IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
		FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
		DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
	KitabooActionItemView mPentoolDone, mPentoolColor, mPentoolSize, mPentoolUndo, mPentoolEraser, mPentoolClearAll;
	private boolean isColorPickerClicked;
	private CustomCompoundView mColorPopupButton;
	private int mPentoolToolbarBackgroundColor, mPenSelectedColor;
	private CustomKitabooTopActionbar topActionbar;
	private int mPentoolToolbarItemColor;
	private CustomColorPickerView mColorPickerView;
	private PentoolHelper penHelper;
	private Context mContext;
	private String isbn;
	private long bookId;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private CustomKitabooActionbar bottomActionbar;
	boolean isMobile;
	public boolean isMarkupOpen;

	private void replaceActionBarwithTeacherReviewBar(boolean isFromReviewIcon) {
		// The top bar is cleared only when coming from the review icon, but the bottom bar is
		// always cleared before the review top bar is added.
		if (isFromReviewIcon) {
			if (topActionbar != null) {
				topActionbar.removeAllActionBarItem();
			}
		}

		if (bottomActionbar != null) {
			bottomActionbar.removeAllActionBarItem();
		}
		addTeacherReviewTopBar();
	}

	private void replaceActionBarwithReadAloudBar(boolean isFromReadAloudIcon) {
		// For EPUB books with text_to_speech_enable set, the TTS dialog opens instead of a bar.
		// Any showing popup is dismissed first so the dialog does not open beneath it.
		if ((mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB)) {
			if (getResources().getBoolean(R.bool.text_to_speech_enable)) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					openTTSDialog();
				} else {
					openTTSDialog();
				}
			} else {
				// Items are removed only when the icon triggered this call. Otherwise the
				// read-aloud items are added to whatever the bar already holds.
				if (isFromReadAloudIcon) {
					if (bottomActionbar != null) {
						bottomActionbar.removeAllActionBarItem();
					}
				}
				addReadAloudBottomBar();
			}
		} else if (mReaderType == EBookType.FIXEDKITABOO) {
			if (isFromReadAloudIcon) {
				if (bottomActionbar != null) {
					bottomActionbar.removeAllActionBarItem();
				}
			}
			addReadAloudBottomBar();
		} else {
			if (isFromReadAloudIcon) {
				if (topActionbar != null) {
					topActionbar.removeAllActionBarItem();
				}
			}
			addReadAloudTopBar();
		}

	}

	private void replaceTopBarWithCustomBar() {
		if (topActionbar != null) {
			topActionbar.removeAllActionBarItem();
		}
		setTopActionbarItem();
	}

	// Both bars are emptied before they are rebuilt, so their normal items are not added twice.
	private void replaceCustomBarwithActionBar() {
		if (bottomActionbar != null) {
			bottomActionbar.removeAllActionBarItem();
		}
		if (topActionbar != null) {
			topActionbar.removeAllActionBarItem();
		}
		setTopActionbarItem();
		setUpBottomBar();
	}

	//region Addition of action bar item related methods

	private void addPentBarItem() {
		mPentoolDone = new KitabooActionItemView(this);
		mPentoolColor = new KitabooActionItemView(this);
		mPentoolSize = new KitabooActionItemView(this);
		mPentoolEraser = new KitabooActionItemView(this);
		mPentoolUndo = new KitabooActionItemView(this);
		mPentoolClearAll = new KitabooActionItemView(this);
		mColorPopupButton = new CustomCompoundView(this);
		initializeColorPopupButton();

		//This code is used to change the pen-tool menu order depending on the league .
		if (isMobile) {
			// An empty default means an unset preference matches none of the locale codes.
			String localeDefault = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
			if (Utils.isArabicLanguage(this)
					|| Utils.isHebrewLanguage(this)
					|| localeDefault.equalsIgnoreCase("ar")
					|| localeDefault.equalsIgnoreCase("fa")
					|| localeDefault.equalsIgnoreCase("dr")
			) {
				//This method will set language direction in right to left for mobile in pentool.
				setLanguageBaseDirectionMobile(Gravity.END);
			} else {
				setLanguageBaseDirectionMobile(Gravity.START);
			}

		} else {
			if (Utils.isArabicLanguage(this)
					|| Utils.isHebrewLanguage(this)) {
				//This method will set language direction in right to left for tablet in pentool.
				setLanguageBaseDirectionTablet(Gravity.END);
			} else {
				setLanguageBaseDirectionTablet(Gravity.START);
			}
		}
		// The top bar is marked as the pen bar and its old children are removed before build(), so
		// the entries queued by setLanguageBaseDirection* are the only ones shown.
		topActionbar.setPenToolActionBar(true);
		topActionbar.getLlTopActionBar().removeAllViews();
		topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
		// The rounded background uses the pen toolbar colour with a 1-unit border taken from the
		// day-mode TOC popup border. readerThemeSettingVo must be loaded before this runs, or the
		// chain fails.
		topActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mPentoolToolbarBackgroundColor,
				new float[]{2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f}, 1, Color.parseColor(readerThemeSettingVo.getReader()
						.getDayMode()
						.getTableofcontents().getPopupBorder())));

		// The weight sum of 6 matches the six pen-tool entries added above: done, color, size,
		// eraser, undo and clear all. Adding or removing one changes every item's share of the
		// bar.
		topActionbar.getLlTopActionBar().setWeightSum(6);

		topActionbar.build();

		// The indicator for the current pen size is tinted with the selected pen colour so that
		// the color button reflects the active pen.
		mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(mPenSelectedColor);
	}

	private void setLanguageBaseDirectionMobile(int gravity) {
		// Portrait mobile spaces the middle items 40 apart, with no margin on the first and last
		// entries. Landscape uses the integer resource as the left margin on Done and 0 elsewhere.
		if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			//This below code is used to change the pen-tool menu order depending on the orientation on mobile device.
			setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, gravity, 0, 22);
			setCustomViewActionbar(mColorPopupButton,
					R.id.action_pentool_color,
					"",
					mPentoolToolbarItemColor, gravity, 40);
			setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, gravity, 40, 22);
			setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, gravity, 40, 22);
			setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, gravity, 40, 22);
			setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, gravity, 0, 22);
		} else {
			setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, gravity, getResources().getInteger(R.integer.mobile_bottombar_left_margin), 22);
			setCustomViewActionbar(mColorPopupButton,
					R.id.action_pentool_color,
					"",
					mPentoolToolbarItemColor, gravity, 0);
			setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, gravity, 0, 22);
			setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, gravity, 0, 22);
			setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, gravity, 0, 22);
			setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, gravity, 0, 22);
		}
	}

	// Done is always placed without a margin. Color gets an orientation-dependent margin, and the
	// remaining items share action_bar_pen_common_margin.
	private void setLanguageBaseDirectionTablet(int gravity) {
		//This below code is used to change the pen-tool menu order depending on the league on tablet device.
		setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F",
				CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT,
				mPentoolToolbarItemColor,
				gravity,
				0, 22);
		int marginValue;
		int orientation = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			marginValue = getResources().getInteger(R.integer.action_bar_pen_left_margin);
		} else {
			marginValue = getResources().getInteger(R.integer.action_bar_top_pen_land_margin);
		}
		setCustomViewActionbar(mColorPopupButton,
				R.id.action_pentool_color,
				"",
				mPentoolToolbarItemColor,
				gravity,
				marginValue);
		setTopActionbar(mPentoolSize,
				R.id.action_pentool_size,
				"G",
				CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT,
				mPentoolToolbarItemColor,
				gravity,
				getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
		setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser,
				"D",
				PlayerUIConstants.PT_ERASER_IC_TEXT,
				mPentoolToolbarItemColor,
				gravity, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
		setTopActionbar(mPentoolUndo, R.id.action_pentool_undo,
				"E",
				PlayerUIConstants.UNDO_PENTOOL_TEXT,
				mPentoolToolbarItemColor,
				gravity,
				getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
		setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all,
				"C",
				CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT,
				mPentoolToolbarItemColor, gravity, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
	}

	// A new color button is created on every call, even when the popup is already open and nothing
	// else happens.
	private void addAsColorItem(View view) {
		mColorPopupButton = new CustomCompoundView(this);
		initializeColorPopupButton();
		mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(mPenSelectedColor);
		// isColorPickerClicked stops the popup from opening twice. The popup's dismiss handling is
		// expected to reset it, because nothing here does.
		if (!isColorPickerClicked) {
			isColorPickerClicked = true;
			// Any other dialog that is showing is closed first, so the color popup is not stacked
			// over it.
			if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
				hideDialog();
			}
			// The array is sized 5 to match the five palette entries, and openASColorPopup is told
			// the count is 5. All three must change together.
			int[] customizeColorArray = new int[5];
			String[] colorArray = {"#D17D00", "#FC5454", "#C061FF", "#6F9C21", "#009CC7"};
			int colorArraySize = colorArray.length;
			for (int colorIndex = 0; colorIndex < colorArraySize; colorIndex++) {
				customizeColorArray[colorIndex] = Color.parseColor(colorArray[colorIndex]);
			}

			openASColorPopup(view, getSupportFragmentManager(), this, customizeColorArray, 5);

			// mColorPickerView is used right after openASColorPopup, so that call must assign it
			// synchronously or these lines fail.
			mColorPickerView.getmParent().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode()
					.getPentool().getToolbar().getSelectedIconBackground()));
			mColorPickerView.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode()
					.getPentool().getToolbar().getSelectedIconColor()));
			setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
			// The first indicator and the one for the current pen size are forced to white text,
			// so they stand out against the selected-icon background.
			mColorPickerView.getmColorIndicator1().setTextColor(getResources().getColor(R.color.white));
			mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextColor(getResources().getColor(R.color.white));
		}
	}
	//endregion

	private void addVideoPlayer(String urlLink, String urlSrtLink, LinkVO obj) {
		final File mTargetDir = new File(getBookFolderPathCompat(bookId + "", isbn) + File.separator + isbn + File.separator + getBookFolderPathCompat(bookId + "", isbn) + File.separator + isbn);

		BookshelfThemeController.getInstance(this).getAudioVideoBookPlayerTheme();

		String localName = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

		// Right-to-left readers ("ur", "fa", "dr", or Arabic/Hebrew detected by Utils) load the
		// Arabic bookshelf font; all others load the default one. This check accepts "ur" where
		// the pen-tool check accepts "ar", so the two lists differ.
		if ((Utils.isArabicLanguage(this))
				|| Utils.isHebrewLanguage(this)
				|| (localName.equalsIgnoreCase("ur"))
				|| (localName.equalsIgnoreCase("fa"))
				|| (localName.equalsIgnoreCase("dr"))
		) {
			Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
		} else {
			com.rentalio.commons.iconify.Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		}

		// The SDKManager flag lets only one markup player launch at a time, so a second tap is
		// ignored while the flag is set. It is set here but never cleared in this method, so some
		// other path must reset it or later video markups stay blocked.
		if (!SDKManager.getInstance().ismIsVideoMarkupClicked()) {
			SDKManager.getInstance().setmIsVideoMarkupClicked(true);
			Intent intent = new Intent(this, CustomMarkupBookPlayerActivity.class);
			isMarkupOpen = true;
			Bundle bundle = new Bundle();
			bundle.putString("videoUrl", urlLink);
			bundle.putString("srtUrl", urlSrtLink);
			bundle.putString("isbn", isbn);
			bundle.putLong("bookID", bookId);
			bundle.putBoolean("isInline", false);
			// The link counts as a 3D animation when its tooltip reads "3d Animation" in any case
			// or when is3dAnimation() is set. Only then is its own url passed on; otherwise an
			// empty "url" is sent so the extra is never missing.
			if (mObjVO.getTooltip().equalsIgnoreCase("3d Animation") || mObjVO.is3dAnimation()) {
				bundle.putString("url", mObjVO.getUrl());
			} else {
				bundle.putString("url", "");
			}
			bundle.putBoolean("isAnimation", mObjVO.getTooltip().equalsIgnoreCase("3d Animation") || mObjVO.is3dAnimation());
			bundle.putString("localName", Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
			intent.putExtras(bundle);
			// The result comes back under request code 3000, so the matching onActivityResult
			// branch has to use the same number.
			startActivityForResult(intent, 3000);
		}
	}

	private LinkVO mObjVO;
	private PopupWindow popupWindow;
	private EBookType mReaderType;
	private DialogFragment mDialog;

}
