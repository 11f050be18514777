package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Entry point for the book player screen; it implements one listener interface per reader feature,
 * so it receives the callbacks from every panel, dialog and service it opens.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick,OnTORItemClick,KitabooActionbarBuilder.KitabooActionBarMenuClick,AddProtractorEventListener,SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener,CustomThumbnailsListner,ColorPickerDialogDash.OnColorSelectedListener,ColorSizeDialogDash.OnSizeChangedListener,EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener,AdapterView.OnItemClickListener,CustomISharingSettingListner,AssesmentControlListener,AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner,IServiceResponseListener,OnMarkupIconClicked,DialogInterface.OnDismissListener,View.OnClickListener,IEpubSettingPanelListner,AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners,ProfilePicStatus ,FIBCallbackListener ,KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver ,TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener,DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,AddTextAnnotationEventListener,StudentListFragment.IStudentReviewActionsListner,
		AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner , DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	/** Tells the user that the PDF book has expired. */
	static class PdfExpiryReceiver extends BroadcastReceiver {
		/**
		 * Every broadcast this receiver is registered for gets the same short toast; the intent's
		 * action and extras are never read, so the filter it is registered with alone decides when
		 * the message appears.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Toast.makeText needs a context that can show UI; the receiver's own context is used,
			// so no reference to the activity is kept by this static nested class.
			Toast.makeText(context, " pdf Book expired  ", Toast.LENGTH_SHORT).show();
			// Logged at error level with a fixed tag and message, so the log shows only that a
			// broadcast arrived, not which book or intent caused it.
			Log.e("receiver" , "receiver");
		}
	}
}
