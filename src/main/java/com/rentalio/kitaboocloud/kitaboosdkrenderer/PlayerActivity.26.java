package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.IconDrawable;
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
import com.rentalio.customui.popup.HighlightActionItem;
import com.rentalio.customui.popup.HighlightActionView;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
		View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
		ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
		TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
		DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	HighlightActionView actionView;

	private Context mContext;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private Renderer renderView;

	private EBookType mReaderType;
	private View view;

	boolean trialUser;
	private boolean is_highlight_enabled;

	// Builds the highlight popup once per activity; later calls return early while actionView is
	// non-null, so a theme or locale change is not picked up until actionView is cleared. The
	// items are shown in the order they are added.
	private void initHighlightPopup() {
		if (actionView == null) {
			actionView = new HighlightActionView(this, 0);

			// Color.parseColor throws IllegalArgumentException on a malformed theme color string,
			// so the theme values read here and below must be valid color strings such as
			// "#RRGGBB".
			actionView.getRootView().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getPopup().getBackground()));

			IconDrawable orangeDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			orangeDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_orange_color)));

			IconDrawable pinkDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			pinkDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_pink_color)));

			IconDrawable purpleDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			purpleDrawable.sizeDp(29).color(
					Color.parseColor(getResources().getString(R.string.note_new_purple_color)));

			IconDrawable greenDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			greenDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_green_color)));

			IconDrawable skyBlueDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			skyBlueDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_blue_color)));

			IconDrawable noteDrawable = new IconDrawable(getApplicationContext(),
					PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath());
			noteDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getIconColor()));

			IconDrawable searchDrawable = new IconDrawable(getApplicationContext(),
					PlayerUIConstants.HC_SEARCH_IC_TEXT, Utils.getFontFilePath());
			searchDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getIconColor()));

			IconDrawable clearDrawable = new IconDrawable(getApplicationContext(),
					PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath());
			clearDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getIconColor()));

			// This stays null unless isGtranslateEnabled is set. Item 1013 is added only under
			// that same flag, so the null drawable never reaches the popup.
			IconDrawable gtranslatorDrawable = null;
			if (getResources().getBoolean(R.bool.isGtranslateEnabled)) {
				gtranslatorDrawable = new IconDrawable(getApplicationContext(),
						PlayerUIConstants.HC_GTRANSLATOR_IC_TEXT, Utils.getFontFilePath());
				gtranslatorDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
						.getDayMode().getHighlight().getIconColor()));
			}

			IconDrawable immersiveReaderDrawable = new IconDrawable(getApplicationContext(),
					PlayerUIConstants.HC_IMMERSIVE_IC_TEXT, Utils.getFontFilePath());
			immersiveReaderDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getIconColor()));

			// The locale is read from the "myPrefs" preferences with an empty default, so when
			// nothing is stored the language checks below are false and the left-to-right branch
			// is taken.
			String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(
					PlayerActivity.this, "myPrefs", "locale", "");
			// right-to-left languages get the items in reverse order
			if (!com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this)
					&& !com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(PlayerActivity.this)
					&& !language.equalsIgnoreCase("ur") && !language.equalsIgnoreCase("fa")
					&& !language.equalsIgnoreCase("dr")) {
				// On the non-Britannica path the color, note, search and delete items depend only
				// on is_highlight_enabled. On the Britannica path they depend only on trialUser,
				// so a trial user there gets no highlight items at all.
				if (!getResources().getBoolean(R.bool.is_Britannica_client)
						&& !getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
					// When highlighting is off, only the optional immersive reader and translate
					// items can follow, and the popup may end up with no items.
					if (is_highlight_enabled) {
						actionView.addHighlightActionItem(new HighlightActionItem(
								1006, orangeDrawable, true,
								"Orange, Double tap to select Orange"));
						actionView.addHighlightActionItem(new HighlightActionItem(1007,
								pinkDrawable, true, "Pink,Double tap to select Pink"));
						actionView.addHighlightActionItem(new HighlightActionItem(
								1005, purpleDrawable, true,
								"Purple,Double tap to select Purple"));
						actionView.addHighlightActionItem(new HighlightActionItem(
								1001, greenDrawable, true,
								"Green,Double tap to select Green"));
						actionView.addHighlightActionItem(new HighlightActionItem(
								1002, skyBlueDrawable, true,
								"Blue,Double tap to select Blue"));
						// Action ids are what handleHighlightItemClick dispatches on, so the same
						// id has to mean the same action in every branch of this method and in
						// initHighlightPopupNavneet. For example, 1012 is always the note icon.
						actionView.addHighlightActionItem(new HighlightActionItem(
								1012, noteDrawable, true,
								"Note,Double tap to note the selected"));
						actionView.addHighlightActionItem(new HighlightActionItem(
								1003, searchDrawable, true,
								"Search, Double tap to search selected"));
						actionView.addHighlightActionItem(new HighlightActionItem(
								1004, clearDrawable, true, mContext
										.getResources().getString(R.string.delete_book_bookshelf_talk_back)));
					}
				} else if (!trialUser) {
					actionView.addHighlightActionItem(new HighlightActionItem(
							1006, orangeDrawable, true,
							"Orange, Double tap to select Orange"));
					actionView.addHighlightActionItem(new HighlightActionItem(1007,
							pinkDrawable, true, "Pink,Double tap to select Pink"));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1005, purpleDrawable, true,
							"Purple,Double tap to select Purple"));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1001, greenDrawable, true,
							"Green,Double tap to select Green"));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1002, skyBlueDrawable, true,
							"Blue,Double tap to select Blue"));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1012, noteDrawable, true,
							"Note,Double tap to note the selected"));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1003, searchDrawable, true,
							"Search, Double tap to search selected"));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1004, clearDrawable, true, mContext
									.getResources().getString(R.string.delete_book_bookshelf_talk_back)));
				}

				// In the left-to-right layout these flag-driven items come after the fixed items:
				// immersive reader (1014) first, then translate (1013). The right-to-left branch
				// below adds them in the opposite order and before the fixed items.
				if (getResources().getBoolean(R.bool.immersive_reader_enable)) {
					actionView.addHighlightActionItem(new HighlightActionItem(
							1014, immersiveReaderDrawable, true,
							mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back)));
				}

				if (getResources().getBoolean(R.bool.isGtranslateEnabled)) {
					actionView.addHighlightActionItem(new HighlightActionItem(
							1013, gtranslatorDrawable, true));
				}
			} else {
				if (getResources().getBoolean(R.bool.isGtranslateEnabled)) {
					actionView.addHighlightActionItem(new HighlightActionItem(
							1013, gtranslatorDrawable, true));
				}

				if (getResources().getBoolean(R.bool.immersive_reader_enable)) {
					actionView.addHighlightActionItem(new HighlightActionItem(
							1014, immersiveReaderDrawable, true,
							mContext.getResources().getString(R.string.delete_book_bookshelf_talk_back)));
				}

				actionView.addHighlightActionItem(new HighlightActionItem(1004,
						clearDrawable, true));
				actionView.addHighlightActionItem(new HighlightActionItem(1003,
						searchDrawable, true));
				actionView.addHighlightActionItem(new HighlightActionItem(1012,
						noteDrawable, true));
				actionView.addHighlightActionItem(new HighlightActionItem(1002,
						skyBlueDrawable, true));
				actionView.addHighlightActionItem(new HighlightActionItem(1001,
						greenDrawable, true));
				actionView.addHighlightActionItem(new HighlightActionItem(1005,
						purpleDrawable, true));
				actionView.addHighlightActionItem(new HighlightActionItem(1007,
						pinkDrawable, true));
				actionView.addHighlightActionItem(new HighlightActionItem(1006,
						orangeDrawable, true));
			}

			actionView.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {

				@Override
				public void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO highlightVO, View view) {
					// The Navneet flag is checked again on every click, not captured when the
					// popup is built, so this listener behaves the same whichever init method
					// created the view.
					if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
						handleHighlightItemClickNavneet(source, actionId, highlightVO, view);
					} else {
						handleHighlightItemClick(source, actionId, highlightVO, view);
					}

					// Reflowable EPUB keeps the popup open after an action; all other reader types
					// close it after each item click.
					if (mReaderType != EBookType.REFLOWEPUB) {
						source.dismiss();
					}
				}
			});
			// The dismiss callback is left empty, so closing the popup triggers no extra work
			// here.
			actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});

			// The two client variants differ only in the selection handle drawables. The view is
			// handed to renderView in both branches, so renderView must already be set when this
			// runs or the call throws NullPointerException.
			if (getResources().getBoolean(R.bool.is_IFSTA_client)) {
				actionView.setStartStcik(getResources().getDrawable(R.drawable.ic_starttick_start));
				actionView.setEndStick(getResources().getDrawable(R.drawable.ic_enttick_end));
				renderView.setHighlightActionView(actionView);
			} else {
				actionView.setStartStcik(getResources().getDrawable(R.drawable.ic_que_start));
				actionView.setEndStick(getResources().getDrawable(R.drawable.ic_que_end));
				renderView.setHighlightActionView(actionView);
			}
		}
	}

	// Navneet variant of the popup. It uses its own color palette under the same action ids (1006,
	// 1007, 1005, 1001, 1002) and the same note, search and delete ids. It has no locale reversal,
	// no trial or highlight-enabled checks, and no translate or immersive reader items. It shares
	// the actionView field with initHighlightPopup, so whichever of the two runs first decides the
	// popup for the activity.
	private void initHighlightPopupNavneet() {

		if (actionView == null) {
			actionView = new HighlightActionView(this, 0);

			actionView.getRootView().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getPopup().getBackground()));

			// The color icons use the shared popup glyph tinted from string resources, so a
			// malformed color resource makes Color.parseColor throw while the popup is being
			// built.
			IconDrawable yellowDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			yellowDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.nv_note_yellow_color)));

			IconDrawable redDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			redDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.nv_note_red_color)));

			IconDrawable voiletDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			voiletDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.nv_note_voilet_color)));

			IconDrawable greenDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			greenDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.nv_note_green_color)));

			IconDrawable blueDrawable = new IconDrawable(getApplicationContext(),
					CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			blueDrawable.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.nv_note_blue_color)));

			IconDrawable noteDrawable = new IconDrawable(getApplicationContext(),
					PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath());
			noteDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getIconColor()));

			IconDrawable searchDrawable = new IconDrawable(getApplicationContext(),
					PlayerUIConstants.HC_SEARCH_IC_TEXT, Utils.getFontFilePath());
			searchDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getIconColor()));

			IconDrawable clearDrawable = new IconDrawable(getApplicationContext(),
					PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath());
			clearDrawable.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader()
					.getDayMode().getHighlight().getIconColor()));

			// Same id order as the left-to-right default popup: five colors, then note (1012),
			// search (1003) and delete (1004).
			actionView.addHighlightActionItem(new HighlightActionItem(1006,
					yellowDrawable, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1007,
					redDrawable, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1005,
					voiletDrawable, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1001,
					greenDrawable, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1002,
					blueDrawable, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1012,
					noteDrawable, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1003,
					searchDrawable, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1004,
					clearDrawable, true));

			actionView.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {

				@Override
				public void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO highlightVO, View view) {
					if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
						handleHighlightItemClickNavneet(source, actionId, highlightVO, view);
					} else {
						handleHighlightItemClick(source, actionId, highlightVO, view);
					}

					if (mReaderType != EBookType.REFLOWEPUB) {
						source.dismiss();
					}
				}
			});
			actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});

			// The start and end handle drawables are set before the view is passed to renderView,
			// matching the order used in initHighlightPopup.
			actionView.setStartStcik(getResources().getDrawable(R.drawable.ic_que_start));
			actionView.setEndStick(getResources().getDrawable(R.drawable.ic_que_end));
			renderView.setHighlightActionView(actionView);

		}
	}

}
