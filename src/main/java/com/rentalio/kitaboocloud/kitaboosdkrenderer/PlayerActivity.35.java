package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.kitaboocloud.controller.UserController;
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
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Reader screen that implements the player, annotation, search, review and read-aloud callbacks.
 * The only method here builds the bottom action bar.
 */
public class PlayerActivity extends AppTouchActivity implements
OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
		OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener,StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
		ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,IScrollBarVisibilty, IAudioEndListner
		, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner
{


	private EBookType mReaderType;

	private Context mContext;
	private int mBottomActionBarItemColor;
	
	KitabooActionItemView mEpubSettingPanel;

	boolean isMobile = false;

	private IBook bookVo;

	private String protractorenable;

	private boolean isClassAccociated;

	private String accountType;
	
	/*
	 * Places the bottom action bar items; which items are shown and their margins
	 * depend on device type, orientation, reader type and client settings.
	 */
	private void addMenuItemsToTheActionbarForADA(
			KitabooActionItemView homeView, KitabooActionItemView tocView,
			KitabooActionItemView myDataView, KitabooActionItemView searchView,
			KitabooActionItemView penView,
			KitabooActionItemView stickyNoteView,
			KitabooActionItemView thumbnailView, 
			KitabooActionItemView reviewView) {


		// Created on every call but only passed to setBottomActionbar when the protractor
		// conditions hold. Otherwise it is never configured.
		KitabooActionItemView protractorView = new KitabooActionItemView(this);

		// Layout is chosen first by device type (isMobile), then by orientation, reader type and
		// client flags. On mobile, orientation is checked before reader type; on tablets, reader
		// type is checked first.
		if (isMobile) {
			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				
				// For the sparkCapital client a home item is added and the TOC item is left out.
				// Every other client gets the TOC item instead.
				if(getResources().getBoolean(R.bool.is_sparkCapital_client))
				{
					setBottomActionbar(homeView, R.id.action_home, "A",
							CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							0,
							22);
				}
				
				// A reader type other than FIXEDKITABOO, REFLOWEPUB or FIXEDEPUB adds no items on
				// mobile.
				if (mReaderType == EBookType.FIXEDKITABOO) {

					if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
				
					setBottomActionbar(tocView, R.id.action_toc, "B",
							CustomPlayerUIConstants.ACTION_TOC_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_pdf_toc_margin),
							22);
					}
				

					setBottomActionbar(myDataView, R.id.action_my_data, "C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
							22);
					setBottomActionbar(searchView, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
							22);
					setBottomActionbar(penView, R.id.action_pen, "E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
							22);
					setBottomActionbar(stickyNoteView, R.id.action_sticky_note,
							"B", CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
							22);

					// The thumbnail item uses a fixed margin of 10 in portrait, not a resource
					// value.
					setBottomActionbar(thumbnailView, R.id.action_thumbnail,
							"9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							10,
							22);
					
					// The review item is shown only when the show_data_submit resource is true and
					// the user's settings enable UGC sharing. Both checks run on every call, so a
					// settings change takes effect the next time the bar is built.
					if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

						// accountType must be non-null before this point, since equals is called
						// on it. The match is case-sensitive. Any value other than exactly
						// "INSTRUCTOR" gets the student review icon.
						if (accountType.equals("INSTRUCTOR")) {
							// For the voyger client, instructors see the review item only when the
							// book is associated with a class. Other clients show it to every
							// instructor.
							if(getResources().getBoolean(R.bool.is_voyger_client))
							{
								if(isClassAccociated)
								{
									setBottomActionbar(reviewView, R.id.topbar_review, "G",
											PlayerUIConstants.TB_TEACHER_IC_TEXT,
											mBottomActionBarItemColor,Gravity.START, 
											getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
											22);
								}
							}
							else {
								setBottomActionbar(reviewView, R.id.topbar_review, "G",
										PlayerUIConstants.TB_TEACHER_IC_TEXT,
										mBottomActionBarItemColor, Gravity.START,
										getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
										22);
							}
						} else {
							
							setBottomActionbar(reviewView, R.id.topbar_review, "G",
									PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor,
									Gravity.START, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin)
									, 22);
						}

					}
					
					// The protractor item is shown only when protractorenable is non-null and
					// equals "yes" in any letter case. It is also never shown for the ESE client.
					// A null value hides the item.
					if ((protractorenable!= null) && (protractorenable.equalsIgnoreCase("yes")) && !mContext.getResources().getBoolean(R.bool.is_ESE_client)) {
					setBottomActionbar(protractorView, R.id.text_protractor, "p",
							PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
							mBottomActionBarItemColor, Gravity.START, 0,
							22);
					}

				} else if (mReaderType == EBookType.REFLOWEPUB) {

					if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
					setBottomActionbar(tocView, R.id.action_toc, "B",
							CustomPlayerUIConstants.ACTION_TOC_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_toc_margin),
							22);
					}

					setBottomActionbar(myDataView, R.id.action_my_data, "C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_common_margin),
							22);
					setBottomActionbar(searchView, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_search_margin),
							22);

					// The font settings panel is placed with Gravity.END here, unlike the START
					// gravity used everywhere else.
					setBottomActionbar(mEpubSettingPanel,
							R.id.action_font_settings, "C",
							CustomPlayerUIConstants.ACTION_FONT_SETTING,
							mBottomActionBarItemColor, Gravity.END, 5,
							22);

				} else if (mReaderType == EBookType.FIXEDEPUB) {
					
					if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
					setBottomActionbar(tocView, R.id.action_toc, "B",
							CustomPlayerUIConstants.ACTION_TOC_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_margin),
							22);
					}

					setBottomActionbar(myDataView, R.id.action_my_data, "C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
							22);
					setBottomActionbar(searchView, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
							22);

					setBottomActionbar(penView, R.id.action_pen, "E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
							22);

					setBottomActionbar(stickyNoteView, R.id.action_sticky_note,
							"B", CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin),
							22);

				}
			} else {
				if (mReaderType == EBookType.FIXEDKITABOO) {
					if(getResources().getBoolean(R.bool.is_sparkCapital_client))
					{
						setBottomActionbar(homeView, R.id.action_home, "A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.mobile_bottombar_left_margin),
								22);
					}
					
					if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
					// In landscape the TOC item is given the literal label "b" rather than
					// ACTION_TOC_TEXT.
					setBottomActionbar(tocView, R.id.action_toc, "B", "b",
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_pdf_land_margin),
							22);
					}

					// In mobile landscape, the fixed-layout items after the TOC all use a zero
					// margin.
					setBottomActionbar(myDataView, R.id.action_my_data, "C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor, Gravity.START, 0,
							22);
					setBottomActionbar(searchView, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, Gravity.START, 0,
							22);
					setBottomActionbar(penView, R.id.action_pen, "E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor, Gravity.START, 0,
							22);
					setBottomActionbar(stickyNoteView, R.id.action_sticky_note,
							"B", CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor, Gravity.START, 0,
							22);


					setBottomActionbar(thumbnailView, R.id.action_thumbnail,
							"9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							0,
							22);
					
					if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

						if (accountType.equals("INSTRUCTOR")) {
							if(getResources().getBoolean(R.bool.is_voyger_client))
							{
								// In this landscape branch, class association is read from
								// bookVo.IsClassAssociated(). The other review branches use
								// isClassAccociated, so the two sources must agree for the review
								// item to appear the same in both orientations.
								if(bookVo.IsClassAssociated())
								{
									setBottomActionbar(reviewView, R.id.topbar_review, "G",
											PlayerUIConstants.TB_TEACHER_IC_TEXT,
											mBottomActionBarItemColor, Gravity.START,
											getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
											22);
								}
							}
							else {
								setBottomActionbar(reviewView, R.id.topbar_review, "G",
										PlayerUIConstants.TB_TEACHER_IC_TEXT,
										mBottomActionBarItemColor, Gravity.START,
										getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
										22);
							}
						} else {
							
							setBottomActionbar(reviewView, R.id.topbar_review, "G",
									PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor,
									Gravity.START, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin)
									, 22);
						}

					}
					
					if ((protractorenable!= null) && (protractorenable.equalsIgnoreCase("yes")) && !mContext.getResources().getBoolean(R.bool.is_ESE_client)) {
					// The protractor margin in mobile landscape is a fixed 30, unlike the zero
					// used in portrait.
					setBottomActionbar(protractorView, R.id.text_protractor, "p",
							PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
							mBottomActionBarItemColor, Gravity.START, 30,
							22);
					}

				} else if (mReaderType == EBookType.REFLOWEPUB) {
					if(getResources().getBoolean(R.bool.is_sparkCapital_client))
					{
						setBottomActionbar(homeView, R.id.action_home, "A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.mobile_bottombar_left_margin),
								22);
					}

					// For the sparkCapital client in landscape reflowable mode, this whole block
					// is skipped. Only the home item is added then: no my data, search or font
					// settings.
					if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
					setBottomActionbar(tocView, R.id.action_toc, "B", "b",
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_toc_margin),
							22);

					setBottomActionbar(myDataView, R.id.action_my_data, "C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							22);
					setBottomActionbar(searchView, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							22);
					setBottomActionbar(mEpubSettingPanel,
							R.id.action_font_settings, "C",
							CustomPlayerUIConstants.ACTION_FONT_SETTING,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							22);
					}
				} else if (mReaderType == EBookType.FIXEDEPUB) {

					if(getResources().getBoolean(R.bool.is_sparkCapital_client))
					{
						setBottomActionbar(homeView, R.id.action_home, "A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.mobile_bottombar_left_margin_fixed_epub),
								22);
					}

					if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
					setBottomActionbar(tocView, R.id.action_toc, "B", "b",
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_margin),
							22);
					}
					setBottomActionbar(myDataView, R.id.action_my_data, "C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							22);
					setBottomActionbar(searchView, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							22);
					setBottomActionbar(penView, R.id.action_pen, "E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							22);
					setBottomActionbar(stickyNoteView, R.id.action_sticky_note,
							"B", CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							22);
				}
			}

		} else {

			// The tablet path runs in two passes. The first adds only the sparkCapital home item,
			// with a margin chosen by reader type and orientation. The second adds the remaining
			// items.
			if (mReaderType == EBookType.FIXEDKITABOO) {
				if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					if(getResources().getBoolean(R.bool.is_sparkCapital_client))
					{
						setBottomActionbar(homeView, R.id.action_home, "A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_pdf_margin),
								22);
					}
				} else {
					if(getResources().getBoolean(R.bool.is_sparkCapital_client))
					{
						setBottomActionbar(homeView, R.id.action_home, "A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin),
								22);
					}
				
				}
			} else {
				if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					// Any non-FIXEDKITABOO type other than REFLOWEPUB takes the fixed-epub home
					// margin here.
					if (mReaderType == EBookType.REFLOWEPUB) {
						if(getResources().getBoolean(R.bool.is_sparkCapital_client))
						{
							setBottomActionbar(homeView, R.id.action_home, "A",
									CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
									mBottomActionBarItemColor, Gravity.START,
									getResources().getInteger(R.integer.action_bar_bottom_epub_margin),
									22);
						}
					} else {
						if(getResources().getBoolean(R.bool.is_sparkCapital_client))
						{
							setBottomActionbar(homeView, R.id.action_home, "A",
									CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
									mBottomActionBarItemColor, Gravity.START,
									getResources().getInteger(R.integer.action_bar_bottom_epub_margin_fixed),
									22);
						}
						
					}

				} else {
					if(getResources().getBoolean(R.bool.is_sparkCapital_client))
					{
						setBottomActionbar(homeView, R.id.action_home, "A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_common_margin),
								22);
					}

					
				}
			}

			if (mReaderType == EBookType.FIXEDKITABOO) {
			
				// For sparkCapital on tablets the TOC entry is skipped. The data, search, pen,
				// note and thumbnail items are still added.
				if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
					if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
						// On tablets the TOC entry (R.id.action_toc) is set on homeView, not on
						// tocView. Code that looks up either view should expect this.
						setBottomActionbar(homeView, R.id.action_toc, "B",
								CustomPlayerUIConstants.ACTION_TOC_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_pdf_margin),
								22);
					} else {
						setBottomActionbar(homeView, R.id.action_toc, "B",
								CustomPlayerUIConstants.ACTION_TOC_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin),
								22);
					}
				}
				
				setBottomActionbar(myDataView, R.id.action_my_data, "C",
						CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
						mBottomActionBarItemColor, Gravity.START,
						getResources().getInteger(R.integer.action_bar_bottom_common_margin),
						22);
				setBottomActionbar(searchView, R.id.action_search, "D",
						CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
						mBottomActionBarItemColor, Gravity.START,
						getResources().getInteger(R.integer.action_bar_bottom_common_margin),
						22);

				setBottomActionbar(penView, R.id.action_pen, "E",
						CustomPlayerUIConstants.ACTION_PEN_TEXT,
						mBottomActionBarItemColor, Gravity.START,
						getResources().getInteger(R.integer.action_bar_bottom_common_margin),
						22);

				setBottomActionbar(stickyNoteView, R.id.action_sticky_note, "B",
						CustomPlayerUIConstants.NOTE_ICON_TEXT,
						mBottomActionBarItemColor, Gravity.START,
						getResources().getInteger(R.integer.action_bar_bottom_common_margin),
						22);

				setBottomActionbar(thumbnailView, R.id.action_thumbnail, "9",
						CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
						mBottomActionBarItemColor, Gravity.START,
						getResources().getInteger(R.integer.action_bar_bottom_common_margin)
						,22);

				if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

					if (accountType.equals("INSTRUCTOR")) {
						if(getResources().getBoolean(R.bool.is_voyger_client))
						{
							if(isClassAccociated)
							{
								setBottomActionbar(reviewView, R.id.topbar_review, "G",
										PlayerUIConstants.TB_TEACHER_IC_TEXT,
										mBottomActionBarItemColor, Gravity.START,
										getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
										22);
							}
						}
						else {
							setBottomActionbar(reviewView, R.id.topbar_review, "G",
									PlayerUIConstants.TB_TEACHER_IC_TEXT,
									mBottomActionBarItemColor, Gravity.START,
									getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),
									22);
						}
					} else {
						
						setBottomActionbar(reviewView, R.id.topbar_review, "G",
								PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor,
								Gravity.START, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin)
								, 22);
					}

				}

				if ((protractorenable!= null) && (protractorenable.equalsIgnoreCase("yes")) && !mContext.getResources().getBoolean(R.bool.is_ESE_client)) {
					setBottomActionbar(protractorView, R.id.text_protractor, "p",
							PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
							mBottomActionBarItemColor, Gravity.START,
							getResources().getInteger(R.integer.action_bar_bottom_common_margin)
							,22);
					}


			} else {
				// Epub /web Book

				DisplayMetrics displayMetrics = new DisplayMetrics();
				// The reflowable branch needs the window width for its margins. Only widthPixels
				// is used; screenHeight is read but not used below.
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int screenHeight = displayMetrics.heightPixels;
				int screenWidth = displayMetrics.widthPixels;

				// REFLOWEPUB and FIXEDEPUB are checked by two separate ifs, not else-if. At most
				// one matches, since mReaderType holds a single value.
				if (mReaderType == EBookType.REFLOWEPUB) {

						if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
							if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					
							// Both orientations use the same margin here, a fifth of the current
							// window width in pixels. With integer division, a 1080 px wide window
							// gives 216 px and an 800 px one gives 160 px. The value is recomputed
							// on each call, so rotating changes the margin.
							setBottomActionbar(homeView, R.id.action_toc, "B",
									CustomPlayerUIConstants.ACTION_TOC_TEXT,
									mBottomActionBarItemColor, Gravity.START,
									screenWidth / 5,
									22);
							} else {
							
							setBottomActionbar(homeView, R.id.action_toc, "B",
									CustomPlayerUIConstants.ACTION_TOC_TEXT,
									mBottomActionBarItemColor, Gravity.START,
									screenWidth / 5,
									22);
							}
						}
						
						// A tenth of the window width: 1080 px gives 108 px and 1366 px gives 136
						// px, the remainder dropped.
						setBottomActionbar(myDataView, R.id.action_my_data,
								"C",
								CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								screenWidth / 10,
								22);
						setBottomActionbar(searchView, R.id.action_search, "D",
								CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
								mBottomActionBarItemColor, Gravity.START,
								screenWidth / 10,
								22);

						setBottomActionbar(mEpubSettingPanel,
								R.id.action_font_settings, "C",
								CustomPlayerUIConstants.ACTION_FONT_SETTING,
								mBottomActionBarItemColor, Gravity.START,
								screenWidth / 10,
								22);
				
				}

				if (mReaderType == EBookType.FIXEDEPUB) {

					// Masking screenLayout keeps only the size class, so it can be compared with
					// the SCREENLAYOUT_SIZE_* constants.
					int widthCategory = getApplicationContext().getResources()
							.getConfiguration().screenLayout
							& Configuration.SCREENLAYOUT_SIZE_MASK;
					int densityDpi = getApplicationContext().getResources()
							.getDisplayMetrics().densityDpi;

					// For sparkCapital, no items beyond the home item are added for fixed epub on
					// tablets.
					if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
						if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
							// Only an extra-large screen at exactly DENSITY_XHIGH (320 dpi) gets
							// the *_320 margin. Any other size or density uses the default
							// fixed-epub margin.
							if (widthCategory == Configuration.SCREENLAYOUT_SIZE_XLARGE
									&& densityDpi == DisplayMetrics.DENSITY_XHIGH) {
							setBottomActionbar(
									homeView,
									R.id.action_toc,
									"B",
									CustomPlayerUIConstants.ACTION_TOC_TEXT,
									mBottomActionBarItemColor,
									Gravity.START,
									getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin_320),
									22);
							} else {
								
							setBottomActionbar(
									homeView,
									R.id.action_toc,
									"B",
									CustomPlayerUIConstants.ACTION_TOC_TEXT,
									mBottomActionBarItemColor,
									Gravity.START,
									getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin),
									22);
	
							}
			
						} else {
			
							if (widthCategory == Configuration.SCREENLAYOUT_SIZE_XLARGE
									&& densityDpi == DisplayMetrics.DENSITY_XHIGH) {
								setBottomActionbar(
										homeView,
										R.id.action_toc,
										"B",
										CustomPlayerUIConstants.ACTION_TOC_TEXT,
										mBottomActionBarItemColor,
										Gravity.START,
										getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin_320),
										22);
							} else {
								
								setBottomActionbar(
										homeView,
										R.id.action_toc,
										"B",
										CustomPlayerUIConstants.ACTION_TOC_TEXT,
										mBottomActionBarItemColor,
										Gravity.START,
										getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin),
										22);
					
							}
						}
			
						// All fixed-epub tablet items after the TOC share
						// action_bar_bottom_fixed_epub_common_margin, whatever the orientation.
						setBottomActionbar(
								myDataView,
								R.id.action_my_data,
								"C",
								CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
								mBottomActionBarItemColor,
								Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin)
								,22);
						setBottomActionbar(
								searchView,
								R.id.action_search,
								"D",
								CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
								mBottomActionBarItemColor,
								Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin)
								,22);
			
						setBottomActionbar(
								penView,
								R.id.action_pen,
								"E",
								CustomPlayerUIConstants.ACTION_PEN_TEXT,
								mBottomActionBarItemColor,
								Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin)
								,22);
			
						setBottomActionbar(
								stickyNoteView,
								R.id.action_sticky_note,
								"B",
								CustomPlayerUIConstants.NOTE_ICON_TEXT,
								mBottomActionBarItemColor,
								Gravity.START,
								getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin)
								, 22);
					}
					}

			}

	
		}

	}


}
