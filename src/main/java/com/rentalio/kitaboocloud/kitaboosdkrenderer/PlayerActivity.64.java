package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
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
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.serviceconstant.ServiceConstant;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Random;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,AudioPlayerTTSCallback, CustomTocListner,
		OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,AddProtractorEventListener,SearchDialog.SearchListener,KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner,ColorPickerDialogDash.OnColorSelectedListener,ColorSizeDialogDash.OnSizeChangedListener,EpubSettingPanelAction.AddEpubSettingPanelListener,IStickyNoteShareSettingListener,AdapterView.OnItemClickListener, CustomISharingSettingListner,
		AssesmentControlListener,AddFixedEpubStickyNoteCallback,OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
		 View.OnClickListener,IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick,AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
	public boolean isMarkupOpen;
	private String currentFoliIdPrev;
	private long bookId;
	private String token;
	private long userID;
	private String userName;
	private String firstName;
	private String lastName;
	private String accountType;
	private String profilePic;
	private KitabooFixedBook.ReadAloudType readAloudType;
	private Snackbar snackbar;
	private Context mContext;
	private Intent htmlIntent;
	private DialogFragment mDialog;
	private View view;
	private String mthumbnailpath;
	int height;
	private PopupWindow mInstructionPopup;
	private MultiLinkPopup mPopup;
	KitabooActionItemView mASYellowCol;
	private boolean isOrientationPortrait;
	private boolean audioIsPause;
	private Dialog dialog;
	boolean isMobile;
	private String isbn;
	private Dialog mProgressDialog;
	private IPage[] mcurrentPageData;

	private void playAudiosyncTOC(LinkVO vo) {
		audioIsPause = false;
		replaceActionBarwithReadAloudBar(true);

		playSentenceLevelAudioSync(vo);

		readAloudType = KitabooFixedBook.ReadAloudType.AUTOPLAY;
		int currPageID = getCurrPageIDByDisplayNum(vo.getFolioID());
		SDKManager.getInstance().setPageIndexforAudioSync(currPageID-1);

	}

	private boolean isAudioSyncObj(LinkVO vo) {
		boolean isAudioSync = false;
		if (vo.getProperties().contains("wordSyncXMLPath:assets")) {
			isAudioSync = true;
		} else {
			isAudioSync = false;
		}
		return isAudioSync;
	}

	private void playSentenceLevelAudioSync(LinkVO vo) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels > dm.heightPixels) {
			isOrientationPortrait = false;
		} else {
			isOrientationPortrait = true;
		}

		createAudioSyncList(vo.getFolioID());
		SDKManager.getInstance().setAudioSyncPlaying(true);
		if(!SDKManager.getInstance().isReadAloudPlaying()&& SDKManager.getInstance()
				.isAudioSyncPlaying()) {
			if (isMobile || isOrientationPortrait || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
				SDKManager.getInstance().setFirstwWebView(true);
			}
			else {
				if (vo.getFolioID().equals(currentFoliIdPrev)) {
					SDKManager.getInstance().setFirstwWebView(true);
				} else {
					SDKManager.getInstance().setFirstwWebView(false);
				}
			}
		}
		if(mASYellowCol != null) {
			mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
			mASYellowCol.setTextSize(25);
		}

		if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor().isEmpty()) {
			setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
			setaudioSyncColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
		} else {
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
		}
	}



	private long getBookIdFromBookTitle(String bookTitle) {
		bookId = DBController.getInstance(this).getManager()
				.getBookIdFromBookTitle(UserController.getInstance(this).getUserVO().getUserID(),bookTitle);
		return bookId;
	}

	private long getBookIdFromCBMId(String cbmId){
		bookId = DBController.getInstance(this).getManager()
				.getBookIdFromCBMId(UserController.getInstance(this).getUserVO().getUserID(),cbmId);
		return bookId;
	}

	private void checkIfBookIsDownloadedToJumpOrShowError(long mBookIdForJumpToBook, String pageid, LinkVO objVO) {
		boolean isbookExist = DBController.getInstance(this).getManager()
				.getBookDownloadStatus(UserController.getInstance(this).getUserVO().getUserID(), mBookIdForJumpToBook);
		if(isbookExist){
			GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(mBookIdForJumpToBook));
			GlobalDataManager.getInstance().setLmsCustomBookPageNumber(pageid);
			onBackPressed();
		} else if(com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
			com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert(new View(this), this, "Jump to book", getResources().getString(R.string.jumpto_book_dialog_message), new OnDialogYesNoActionListner() {
				@Override
				public void onPostiveClick(Object o) {
					jumpToBook(objVO);
				}

				@Override
				public void onNegativeClick(Object o) {
					GlobalDataManager.getInstance().setLmsCustomBookID(String.valueOf(mBookIdForJumpToBook));
					GlobalDataManager.getInstance().setLmsCustomBookPageNumber(pageid);
					onBackPressed();
				}
			});
		} else {
			DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, "", getResources().getString(R
					.string.no_internet_try_again), new OnDialogOkActionListner() {
				@Override
				public void onOKClick(View view) {
					if(mProgressDialog!=null)
						mProgressDialog.dismiss();
				}
			});
		}
	}

	private void customSnackBar(final View rootview, final String message, final String actionText) {
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
				snackbar.setAction(actionText, PlayerActivity.this);
				snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
				snackbar.show();
				if (snackbar.getView() == null) {
					snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
				}
				snackbar.setAction(actionText, PlayerActivity.this);
				snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
				snackbar.show();
			}
		});

	}

	private void copyAssets(File htmlPath) {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
		}
		OutputStream out = null;
		for (String filename : files) {
			InputStream in = null;
			if (filename.equals("kitabooscormplayer.html")) {
				if (htmlPath.exists()) {
					try {
						File newCopy = new File(htmlPath, filename);
						if (!newCopy.exists()) {
							newCopy.createNewFile();
						}
						out = new FileOutputStream(newCopy);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					in = assetManager.open("kitabooscormplayer.html");
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (IOException e) {
				}
				break;
			}
		}
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private String getBookFolderPathCompat(String isbn, String versionNumber) {
		return mthumbnailpath;
	}

	private void jumpToBook(LinkVO vo) {

		String baseurl = getResources().getString(R.string.jump_to_book_base_url);
		String portioPart = vo.getUrl().split("\\?")[1];
		String jumpToBookUrl = baseurl+portioPart;

		String url = jumpToBookUrl
				+ ServiceConstant.USER_TOKEN+ com.rentalio.epubreader.Utility.Utils.escapeString(token)
				+ ServiceConstant.JUMP_TO_BOOK_TRUE
				+ ServiceConstant.SHARED_USER_ID+ userID
				+ ServiceConstant.SHARED_USER_NAME+ userName
				+ ServiceConstant.SHARED_FIRST_NAME+ firstName
				+ ServiceConstant.SHARED_LAST_NAME+ lastName
				+ ServiceConstant.SHARED_ROLE_NAME+ accountType
				+ ServiceConstant.SHARED_PROFILE_PIC+ profilePic;

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if(intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	private void openInstruction(LinkVO objVO, View mRenderLinkView) {
		String instrArray[] = objVO.getProperties().split(";");
		String instructionName = "";
		for (final String element : instrArray) {
			if (!TextUtils.isEmpty(element) && element.contains("instruction")) {
				instructionName = element;
				break;
			}
		}

		if (mInstructionPopup == null) {
			SDKManager.getInstance().getGetLocalBookData().closePopUp();

			if (!instructionName.isEmpty()) {
				String[] instruct = instructionName.split(":");

				if (instruct.length > 1) {
					if (!TextUtils.isEmpty(instruct[1])) {
						StandaloneInstruction mStandaloneInstruction = new StandaloneInstruction(this, instruct[1]);
						mStandaloneInstruction.buildView(R.layout.instructionlayout);
						View view = mStandaloneInstruction.getView();

						DisplayMetrics mMetrics = getResources().getDisplayMetrics();
						float scaleValue = (float) ((mMetrics.densityDpi * 1.0) / (PlayerUIConstants.BASE_DPI * 1.0));

						int width = (int) (200 * scaleValue);
						int height = (int) (width * 0.88f);

						mInstructionPopup = new PopupWindow(view, width, height);

						mInstructionPopup.setContentView(view);
						mStandaloneInstruction.setPopupWindow(mInstructionPopup);
						mStandaloneInstruction.setLinkView(mRenderLinkView);
						mInstructionPopup.setFocusable(false);
						mStandaloneInstruction.setPosition(mRenderLinkView);
						mInstructionPopup.setOutsideTouchable(false);
					} else {
						Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
			}
		} else {
			hideDialog();
		}
	}

	private void createMultiLinkPopUP(LinkVO objVO, View view) {
		try {
			mPopup = new MultiLinkPopup(this);
			mPopup.setData(objVO.getMultiLink(), objVO.getIconType());
			mPopup.showHidePopup(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String encryptExternalLinkUrl(LinkVO objVO) {
		String epubid = String.valueOf(isbn);
		String finalUrl = objVO.getUrl() + "?bat=";
		String tokenstring = "";
		long timestamp = System.currentTimeMillis();
		tokenstring = epubid + "|" + timestamp + "|" + new Random().nextInt(1000);
		try {
			ConversionUtils.setKey("YOUR_ENCRYPTION_KEY");
			finalUrl+=URLEncoder.encode(ConversionUtils.encrypt_external_link(tokenstring));
			if (finalUrl.contains(".pdf")||finalUrl.contains(".doc")) {
				String pdfFileURL = finalUrl;
					finalUrl = "https://docs.google.com/gview?embedded=true&url=" + pdfFileURL;
			}//this line add pdf url in google view
		} catch (Exception e) {
			e.printStackTrace();
		}

		return finalUrl;
	}

	private void openLocalHTMLFile(String filePath, float Xval, float Yval, boolean isFloating, LinkVO vo) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		if(mContext.getResources().getBoolean(R.bool.is_sadan_publishing))
		{
			if (filePath.endsWith(".pdf"))
			{	bundle.putString("path", "https://docs.google.com/viewer?url="+filePath);
			}
			else {
				bundle.putString("path", filePath);
			}
		}
		else {
			bundle.putString("path", filePath);
		}
		bundle.putFloat("Xval", Xval);
		bundle.putFloat("Yval", Yval);

		if (isFloating) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.canDrawOverlays(this)) {
					SDKManager.getInstance().setmLastClickedLinkVo(vo);
					final String packageName = getPackageName();
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
					startActivityForResult(intent, 6);
					SDKManager.getInstance().setAnyPopVisible(false);
					return;
				}
			}
			SDKManager.getInstance().setAnyPopVisible(false);
			htmlIntent = new Intent(this, FloatingHTMLViewService.class);
			htmlIntent.putExtras(bundle);
			startService(htmlIntent);
		} else {
			Intent intent = new Intent(this, Webplayer.class);
			isMarkupOpen=true;
			bundle.putString("isbn", isbn);
			bundle.putString("bookid", String.valueOf(bookId));
			SDKManager.getInstance().setMcurrentPageData(mcurrentPageData);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3000);
		}
	}

	private void processCommentsMarkUp(LinkVO objVO) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.width = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPagesContainerWidth() / 2;
		wmlp.height = (int) (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPagesContainerHeight() / 2.5);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setAttributes(wmlp);
		dialog.setContentView(R.layout.commentsmarkup);
		String commentsDescription = objVO.getUrl();
		LinearLayout mCustomMarkupView = (LinearLayout) dialog.findViewById(R.id.commentsLayout);

		if (!commentsDescription.contains("/")) {
			TextView headerTitle = (TextView) mCustomMarkupView.findViewById(R.id.comments);
			headerTitle.setText(objVO.getUrl());

			headerTitle.setTextColor(Color.BLACK);
		}
		TextView descritionTextView = (TextView) mCustomMarkupView.findViewById(R.id.commentsdescription);

		descritionTextView.setText(commentsDescription);
		Button mCloseButton = (Button) dialog.findViewById(R.id.closebutton);
		dialog.show();
		dialog.setOnDismissListener(this);
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				SDKManager.getInstance().setAnyPopVisible(false);
			}
		});
	}
}
