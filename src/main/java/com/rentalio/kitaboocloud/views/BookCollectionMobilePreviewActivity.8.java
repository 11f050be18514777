package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements
		NetworkUtils.OnNetworkActiveListener,
		DownloadPreviewListener,
		DownloadListener,
		OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener,
		DownloadCompleteListener ,
		View.OnClickListener,
		View.OnTouchListener,
		AdapterView.OnItemClickListener,
		OnDialogOkActionListner,
		TextView.OnEditorActionListener,
		View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

	private IBook mCurrBookSelected;
	private Context mContext;
	long currentTime;
	
	/**
	 * Compares the current time with the selected book's expiry and download times,
	 * then either shows an expiry alert and removes the book or opens it.
	 */
	private void setAlarmManagerForBookExpiryExpiry()
	{
		BookDataItem bookV2Item = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
		boolean isInternetConnected = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext);
		
		if(isInternetConnected)
		{
			long sntsTime = com.rentalio.commons.utils.Utils
					.getSharedPreferenceLongValue(mContext,
							"kitabooSDKPreference",
							"ONLINE_LOCAL_TIME", 0L);
			boolean isSNTSTimeReceived = com.rentalio.commons.utils.Utils
					.getSharedPreferenceBooleanValue(mContext,
							"GOT_TIME", false);
			// The stored online time is used only when it is nonzero and the GOT_TIME flag is set;
			// otherwise the device clock is the reference.
			if (sntsTime != 0 && isSNTSTimeReceived) {
				currentTime = sntsTime;
			} else {
				currentTime = System.currentTimeMillis();
			}
		}
		else
		{
			currentTime = System.currentTimeMillis();
		}
			long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate( mCurrBookSelected.getExpiryDate());
			
			Log.e("bookExpiryInMilli", ""+bookExpiryInMilli);
			Log.e("bookExpiryInMilli", ""+bookExpiryInMilli);
			
			long downloadTime = 0;
			// A null or "0" download time leaves downloadTime at 0, so only the expiry date
			// decides.
			if(bookV2Item.getDownloadTime()!=null && !bookV2Item.getDownloadTime().equalsIgnoreCase("0"))
			{
				// A value that is not a plain number makes parseLong throw NumberFormatException.
				downloadTime=Long.parseLong(bookV2Item.getDownloadTime()) ;
			}
			// The book counts as expired only when the reference time is past both the expiry and
			// the download time. A download later than the expiry keeps the book openable.
			if (currentTime > bookExpiryInMilli && currentTime > downloadTime) {
				//show alert
				DialogUtils.showOKAlert(new View(mContext),
						1, mContext,
						getResources().getString(R.string.alert_title),
						getResources().getString(R.string.book_has_expired),
						new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View v) {

								// The book is removed only after the user confirms the alert.
								onDeleteBookInCollection(mCurrBookSelected, false);

								// Result code 1002 with COLLECTION_REFRESH set to true lets the
								// caller reload its collection after the removal.
								setResult(1002, new Intent().putExtra("COLLECTION_REFRESH", true));
								finish();
							}
						});
				// The launch flag is cleared as soon as the alert is shown, without waiting for
				// the OK tap.
				GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			}else
			{
				openBookFunctionality();
			}

	}
	
	

}
