package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppTouchActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick,OnPageScrollListner {


	private Context mContext;
	private CustomKitabooTopActionbar topActionbar;
	KitabooActionItemView mReadSpeed;
	KitabooActionItemView mSpeedDec;
	KitabooActionItemView mSpeedInc;
	KitabooActionItemView mReadPause;
	KitabooActionItemView mReadNext;
	KitabooActionItemView mReadPrevoius;
	KitabooActionItemView mReadClose;
	private EBookType mReaderType;
	private boolean audioIsPause;
	private int mPentoolToolbarBackgroundColor, mPentoolToolbarItemColor;
	boolean isMobile;

	// Builds the read-aloud controls in the top action bar.
	private void addReadAloudTopBar() {
		// Every call rebuilds all seven controls from scratch, so any state held by earlier
		// instances is lost; only audioIsPause carries the play/pause state into the new bar.
		mReadSpeed = new KitabooActionItemView(this);
		mReadPause = new KitabooActionItemView(this);
		mReadNext = new KitabooActionItemView(this);
		mReadPrevoius = new KitabooActionItemView(this);
		mReadClose = new KitabooActionItemView(this);
		mSpeedInc = new KitabooActionItemView(this);
		mSpeedDec = new KitabooActionItemView(this);
		// Previous and next start hidden here, and every setTopActionbar call below still adds
		// them to the bar, so something else has to make them visible when needed.
		mReadNext.setVisibility(View.GONE);
		mReadPrevoius.setVisibility(View.GONE);
		int speedIncDecLeftMrgn, speedLeftMrgn;

		// Only reflowable EPUBs get the speed-decrease and speed-increase buttons around a "1x"
		// label; every other reader type gets a single "SPEED" item and never sets up mSpeedDec or
		// mSpeedInc.
		if (mReaderType == EBookType.REFLOWEPUB) {
			if (isMobile) {
				setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS,
						mPentoolToolbarItemColor, Gravity.START, 20, 18);
				// The icon shows the action the button will take: while audio plays (audioIsPause
				// false) it shows pause, and once paused it shows play.
				if (!audioIsPause) {
					// The pause/play item takes 23 as its last argument, where most other items
					// take 18, so changing the icon does not change its size.
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				} else {
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				}
				setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);

				// The speed group's left margin pushes it away from the navigation buttons and
				// depends on orientation, giving 300 in landscape and 50 in portrait on a phone.
				// The tablet branch uses 400 and 150 instead.
				if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) ==  Configuration.ORIENTATION_LANDSCAPE) {
					speedIncDecLeftMrgn = 300;
				} else {
					speedIncDecLeftMrgn = 50;
				}
				// The decrease, speed and increase items must be added in this order, because only
				// the decrease button carries the large offset and the other two follow it with a
				// margin of 20.
				setTopActionbar(mSpeedDec, R.id.speed_dec, "SD", CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, speedIncDecLeftMrgn, 18);

				speedLeftMrgn = 20;
				// The speed label always starts at "1x" when the bar is rebuilt, whatever speed
				// was set before.
				setTopActionbar(mReadSpeed, R.id.read_speed, "", "1x", mPentoolToolbarItemColor, Gravity.START, speedLeftMrgn, 20);
				setTopActionbar(mSpeedInc, R.id.speed_inc, "SI", CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 20, 18);
				// Close is the only item given Gravity.END, so it is the only one aligned to the
				// end edge.
				setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);
			} else {
				setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS,
						mPentoolToolbarItemColor, Gravity.START, 20, 18);
				if (!audioIsPause) {
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				} else {
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				}
				setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);

				if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) ==  Configuration.ORIENTATION_LANDSCAPE) {
					speedIncDecLeftMrgn = 400;
				} else {
					speedIncDecLeftMrgn = 150;
				}
				setTopActionbar(mSpeedDec, R.id.speed_dec, "SD", CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, speedIncDecLeftMrgn, 18);
				// The tablet speed label takes 18 as its last argument, where the phone label
				// above takes 20.
				setTopActionbar(mReadSpeed, R.id.read_speed, "", "1x", mPentoolToolbarItemColor, Gravity.START, 20, 18);
				setTopActionbar(mSpeedInc, R.id.speed_inc, "SI", CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 20, 18);
				setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);
			}
		} else {

			// With no decrease or increase buttons in this branch, the "SPEED" label has no
			// orientation-based offset and is placed with Gravity.CENTER_HORIZONTAL instead.
			if (isMobile) {
				setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS,
						mPentoolToolbarItemColor, Gravity.START, 20, 18);
				if (!audioIsPause) {
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				} else {
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				}
				setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);
				speedLeftMrgn = 20;
				setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, Gravity.CENTER_HORIZONTAL, speedLeftMrgn, 20);
				setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);
			} else {
				setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS,
						mPentoolToolbarItemColor, Gravity.START, 20, 18);
				if (!audioIsPause) {
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				} else {
					setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);
				}
				setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);
				setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, Gravity.CENTER_HORIZONTAL, 20, 20);
				setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);
			}

		}

		// The background colour and the build call must come after every item is added, since
		// build() is the last step here and no item is added after it.
		topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
		topActionbar.build();
	}




}
