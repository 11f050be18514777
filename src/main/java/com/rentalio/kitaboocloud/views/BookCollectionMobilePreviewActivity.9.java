package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Bookshelf preview screen for a book collection on phones; it listens for download, dialog,
 * network and list events and opens the selected book.
 */
public class BookCollectionMobilePreviewActivity extends AppTouchActivity
		implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

	private IBook mCurrBookSelected, book;
	private boolean activityWillClose;
	private boolean startDownload;
	private Context mContext;
	private TextView mBtnBookStatus;
	long currentTime;
	private String categoryName;
	private MediaTocParser mediaTocParser;

	// Opens the selected book with the reader or player that fits its asset type.
	private void openBookFunctionality() {
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
		SDKManager.getInstance().setCurrentbookTitle(mCurrBookSelected.getBookTitle());
		activityWillClose = true;
		setBookAsRecentlyViewedBook(mCurrBookSelected);
		Intent intent;
		Bundle bundle;
		boolean isTocFileExist = true;
		bundle = new Bundle();
		File f = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
		// Whether time-index.json exists decides the route for audio and video books: present goes
		// to AudioBookActivity, absent goes to LinkVideoPlayer or a media player.
		File file = new File(f.getAbsolutePath() + "/time-index.json");
		isTocFileExist = file.exists();
		isReaderOpen = true;
		if (mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm")) {
			String dirPath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
			String indexPath = dirPath + File.separator + "index.html";
			File index = new File(indexPath);
			String destinationPath = index.getParent();
			File destinationFolder = new File(destinationPath);
			boolean isFileAvailable = false;
			File readManifest = new File("$scormPathWithImsmanifest/imsmanifest.xml");
			if (readManifest.getAbsoluteFile().exists()) {
				isFileAvailable = true;
			} else {
				isFileAvailable = false;
			}
			if (isFileAvailable) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
/*---------------------to get an instance of a DocumentBuilderFactory starts here-------------------*/

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities from the manifest
				try {
					// Turning off both external entity features keeps the parser from loading
					// files or URLs named inside the manifest. A parser that lacks one of these
					// features throws here, and parsing then goes on with its default settings.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ex) {
					ex.printStackTrace();
				}
				factory.setExpandEntityReferences(false);
				Document doc = null;
				DocumentBuilder builder = null;

				/*---------------------creating a new instance of the builder starts here---------------------*/
				if (readManifest.getAbsoluteFile().exists()) {
					try {
						// creating a new instance of the builder
						builder = factory.newDocumentBuilder();
					} catch (ParserConfigurationException ex) {
						ex.printStackTrace();
					}
					try {
						doc = builder.parse(readManifest);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					/*------------creating a new instance of the builder ends here --------------------*/

					/*---------------------creating a new instance of a XPathFactory starts here---------*/
					XPathFactory xFactory = XPathFactory.newInstance();
					//  creating a new instance of a XPathFactory
					XPath xpath = xFactory.newXPath();
					XPathExpression expr = null;
					try {
						expr = xpath.compile("//manifest/resources/resource[@href]");
					} catch (XPathExpressionException e) {
						e.printStackTrace();
					}
					Object result = null;
					try {
						result = expr.evaluate(doc, XPathConstants.NODESET);
					} catch (XPathExpressionException e) {
						e.printStackTrace();
					}
					String imsmanifestFileName = null;
					NodeList nodes = (NodeList) result;

					// Each match overwrites the name, so the href of the last resource that has
					// one is the file passed to ScormActivity. With no match the name stays null.
					for (int i = 0; i < nodes.getLength(); i++) {
						imsmanifestFileName = nodes.item(i).getAttributes().getNamedItem("href").getNodeValue();
					}
					File imsmanifestFile = null;
					imsmanifestFile = new File(imsmanifestFileName);

					if (!(readManifest.getPath().contains("kitabooscormplayer.html"))) {
						copyAssets(destinationFolder);
						// The SCORM player is a separate screen, so the reader-open state and the
						// launch flag are cleared before it starts.
						isReaderOpen = false;
						GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
						intent = new Intent(mContext, ScormActivity.class);
						intent.putExtra("destinationFolder", destinationFolder);
						intent.putExtra("indexFile", imsmanifestFile);
						intent.putExtra("scormID", mCurrBookSelected.getBookID());
						intent.putExtra("isSynced", true);
						intent.putExtra("folioID", "1");
						intent.putExtra("activityName", mCurrBookSelected.getBookTitle());
						intent.putExtra("bookID", mCurrBookSelected.getBookID());
						intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
						intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
						intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
						intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
						intent.putExtra("currentTime",currentTime);
						// Request code 1011 lets onActivityResult tell a SCORM return apart from
						// the reader and audio books (1002) and the video players (1).
						startActivityForResult(intent, 1011);

					}
				}
			} else {
				// The is_onethird_client flag shows index.html in a web view instead of
				// ScormActivity.
				if (getResources().getBoolean(R.bool.is_onethird_client)) {
					openWebViewLink(indexPath);
				} else {
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
					if (!(readManifest.getPath().contains("kitabooscormplayer.html"))) {
						copyAssets(destinationFolder);
						intent = new Intent(mContext, ScormActivity.class);
						intent.putExtra("destinationFolder", destinationFolder);
						intent.putExtra("indexFile", index);
						intent.putExtra("folioID", "1");
						intent.putExtra("activityName", mCurrBookSelected.getBookTitle());
						intent.putExtra("scormID", mCurrBookSelected.getBookID());
						intent.putExtra("isSynced", true);
						intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
						intent.putExtra("bookID", mCurrBookSelected.getBookID());
						intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
						intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
						intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
						intent.putExtra("currentTime",currentTime);
						startActivityForResult(intent, 1011);
					}
				}
			}
		} else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType() == EBookType.VIDEO.toString() || mCurrBookSelected.getBookAssetType() == EBookType.AUDIO.toString())) {
			intent = new Intent(mContext, AudioBookActivity.class);

			String str = mCurrBookSelected.getCategoryName();
			// Only the first of several comma-separated categories is used for the lookup, e.g.
			// "Science,Maths" queries "Science".
			if (str.split(",").length > 1) {
				str = str.split(",")[0];
			}
			ArrayList<IBook> mediaBkList = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getBookByCategoryID(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), str, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());
			MediaBookItem mediaBook;
			ArrayList<MediaBookItem> mediaBkItemsList = new ArrayList<MediaBookItem>();

			// Set/Update Media Player Position
			int pos = 0;
			// pos ends at the index of the last entry whose ID equals the selected book. If none
			// matches, playback starts at entry 0.
			for (int i = 0; i < mediaBkList.size(); i++) {
				IBook book = mediaBkList.get(i);
				if (book.getBookID() == mCurrBookSelected.getBookID()) {
					pos = i;
				}
				mediaBook = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI());

				mediaBkItemsList.add(mediaBook);

			}
			bundle.putParcelableArrayList("MediaPlayList", mediaBkItemsList);
			bundle.putInt("MediaPosition", pos);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1002);
			// The progress bar is hidden once the streaming player has been started.
			updateProgressBar(false);
		} else if ((mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType() == EBookType.VIDEO.toString() || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")) && (isTocFileExist == false))) {
			UserBookVO vo_userBook = (UserBookVO) mCurrBookSelected;
			parseVideoToc(vo_userBook);
			intent = new Intent(mContext, LinkVideoPlayer.class);
			Bundle dataBundle = new Bundle();
			dataBundle.putBoolean("isOriantationLocked", false);
			dataBundle.putBoolean("isBookshelfLaunch", true);
			dataBundle.putBoolean("isInline", false);
			dataBundle.putBoolean("isPlaying", true);
			dataBundle.putSerializable("videoTocDataContent", mediaTocParser);
			dataBundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
			dataBundle.putBoolean("isOnline", false);
			// This put replaces the "isOnline" value set just above, so a downloaded book is sent
			// as offline and one not downloaded as online.
			dataBundle.putBoolean("isOnline", !(mCurrBookSelected.isBookDownloaded()));
			dataBundle.putLong("bookID", mCurrBookSelected.getBookID());
			String classID = null;
			if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
				classID = mCurrBookSelected.getClassList().get(0).getID();
				// A missing or empty class ID becomes "0". classID stays null only when there is
				// no class list or its first entry is null.
				if (classID == null || classID.isEmpty()) {
					classID = "0";
				}
			}
			if (mCurrBookSelected.getBookMode() == null || mCurrBookSelected.getBookMode() != "Online") {
				File mediaFolder = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
				File[] mediaFiles = mediaFolder.listFiles();
				File singleFile = null;
				// The first file whose MIME type mentions audio or video is played; any later
				// media files in the folder are ignored.
				for (File file1 : mediaFiles) {
					String filePath = file1.getAbsolutePath();
					String mimeType = Utils.getMimeType(filePath);
					if (mimeType != null) {
						if ((mimeType.contains("audio")) || (mimeType.contains("video"))) {
							singleFile = file1;
							break;
						}
					}
				}
				if (singleFile != null) {
						// Playing a local file, so the stream is marked offline whatever was set
						// before.
						dataBundle.putBoolean("isOnline", false);
						dataBundle.putString("mediathumbnail", mediaFolder.getAbsolutePath());
						dataBundle.putString("mediapath", singleFile.getAbsolutePath());
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
							intent = new Intent(mContext, VideoMediaPlayer.class);
						} else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
							intent = new Intent(mContext, AudioMediaPlayer.class);
						}
						dataBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
						intent.putExtras(dataBundle);

						mContext.startActivity(intent);

				} else {
					dataBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
					intent.putExtras(dataBundle);
					startActivityForResult(intent, 1);
				}
			} else {
				if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
					if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
						String youtubeLink = mCurrBookSelected.getBookFilePath();
						// Takes the characters after "watch?v=", "/videos/" or "embed/" up to the
						// first #, & or ?. For example "watch?v=abc12&t=5" gives "abc12".
						Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
						Matcher matcher = compiledPattern.matcher(youtubeLink);
						if (matcher.find()) {
							Intent youtubeintent = new Intent(mContext, YoutubeViewActivity.class);
							youtubeintent.putExtra("VideoID", matcher.group());
							youtubeintent.putExtra("classID",classID);
							youtubeintent.putExtra("bookID",mCurrBookSelected.getBookID());
							startActivityForResult(youtubeintent, 1);
						}
					} else {
						DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
					}
				} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
					if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
						dataBundle.putString("videopath", mCurrBookSelected.getBookFilePath());
						dataBundle.putBoolean("isOnline", true);
						dataBundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
						dataBundle.putString("classID",classID);
						intent.putExtras(dataBundle);
						startActivityForResult(intent, 1);
					} else {
						DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
					}
				} else if (mCurrBookSelected.getBookSource() != null && (mCurrBookSelected.getBookSource().equals("Vimeo"))) {
					if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
						// Only the last path segment is kept, with a leading slash. For example
						// ".../video/12345" becomes "/12345".
						String uri = new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment();
						uri = "/" + uri;
						dataBundle.putString("videopath", uri);
						dataBundle.putBoolean("isOnline", true);
						dataBundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
						dataBundle.putString("classID",classID);
						intent.putExtras(dataBundle);
						startActivityForResult(intent, 1);
					} else {
						DialogUtils.showOKAlert(mBtnBookStatus, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), BookCollectionMobilePreviewActivity.this);
					}
				}
			}
		} else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && (isTocFileExist == true)) {
			// The audio book screen is not the reader, so the reader-open flag is cleared.
			BookCollectionMobilePreviewActivity.this.isReaderOpen = false;
			intent = new Intent(mContext, AudioBookActivity.class);
			String str = mCurrBookSelected.getCategoryName();
			// Only the first of several comma-separated categories is used for the lookup, e.g.
			// "Science,Maths" queries "Science".
			if (str.split(",").length > 1) {
				str = str.split(",")[0];
			}
			ArrayList<IBook> mediaBkList = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().getBookByCategoryID(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), str, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());
			MediaBookItem mediaBook;
			ArrayList<MediaBookItem> mediaBkItemsList = new ArrayList<MediaBookItem>();

			// Set/Update Media Player Position
			int pos = 0;
			// pos ends at the index of the last entry whose ID equals the selected book. If none
			// matches, playback starts at entry 0.
			for (int i = 0; i < mediaBkList.size(); i++) {

				IBook book = mediaBkList.get(i);
				if (book.getBookID() == mCurrBookSelected.getBookID()) {
					pos = i;
				}
				mediaBook = new MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.getBookAssetType().equals(EBookType.AUDIO.toString()), book.getThumbURI());

				mediaBkItemsList.add(mediaBook);

			}

			bundle.putParcelableArrayList("MediaPlayList", mediaBkItemsList);
			bundle.putInt("MediaPosition", pos);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1002);
		} else {

			final String path = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
			// The book type is read from eBook.xml before the launch and sent as the "booktype"
			// extra.
			final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
			if (new File(path).exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {

				// Background sync runs only for books whose folder exists and that are neither
				// EPUB nor prepacked, and it is started before the reader opens.
				KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());
			}
			// run() is called directly, so this body runs synchronously on the calling thread; the
			// Runnable only groups the launch code.
			new Runnable() {
				@Override
				public void run() {
					// Based on book type, launch the respective activity
					try {
						if (new File(path).exists()) {
							BaseActivity.isReaderOpen = false;
							Intent intent = new Intent(mContext, PlayerActivity.class);
							intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
							intent.putExtra("currentTime",currentTime);
							intent.putExtra("media_path", path);
								// print settings for reflowable and fixed layout books
							intent.putExtra("reflow_print",mCurrBookSelected.getIsReflowPrintEnable());
							intent.putExtra("fixed_epub_printlist",mCurrBookSelected.getPrintPageList());
							intent.putExtra("booktype", type.toString());
							intent.putExtra("bookDict",mCurrBookSelected.getDictionaryId());
							intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
							intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
							intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
							intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
							intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
							intent.putExtra("book_id", mCurrBookSelected.getBookID());
							intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
							intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
							intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
							intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
							intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
							intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
							intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
							intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
							intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
							intent.putExtra("cloudLastName",UserController.getInstance(mContext).getUserVO().getLastName());
							intent.putExtra("cloudProfilePic",UserController.getInstance(mContext).getUserVO().getProfilePic());
							// A null asset type is sent as "DEFAULT" so the player always receives
							// a value.
							if (mCurrBookSelected.getBookAssetType() == null) {
								intent.putExtra("asset_type", "DEFAULT");
							} else {
								intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType());
							}

							// htmlwrap books open through openHtmlBook instead of PlayerActivity.
							if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
								openHtmlBook(mCurrBookSelected);
							} else {
								startActivityForResult(intent, 1002);
								// Passing zero for both animations opens the reader without a
								// transition.
								overridePendingTransition(0,0);
							}


						if (new File(path).exists()) {
								int outOrientation = getResources().getConfiguration().orientation;
							}
							// The launch flag is set again here after the reader has been started.
							GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
						} else {
							// The book folder is missing, so the launch flag is cleared and the
							// user is asked what to do next.
							GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
							if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
								DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, getResources().getString(R.string.book_error),
										getResources().getString(R.string.navneet_error_in_open_book),
										new OnDialogYesNoActionListner() {
											@Override
											public void onPostiveClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												// startDownload is set before onDeleteFinish so that
												// handler can see a new download was asked for.
												startDownload = true;
												restoreBookState(bookShelfVo);
												onDeleteFinish(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}


											@Override
											public void onNegativeClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												// On No the book state is only restored; nothing is
												// deleted or downloaded.
												restoreBookState(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}
										});
							} else {
								DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, getResources().getString(R.string.book_error),
										getResources().getString(R.string.error_in_open_book),
										new OnDialogYesNoActionListner() {
											@Override
											public void onPostiveClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												startDownload = true;
												restoreBookState(bookShelfVo);
												onDeleteFinish(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}


											@Override
											public void onNegativeClick(Object object) {
												IBook bookShelfVo = (IBook) object;
												isReaderOpen = false;
												restoreBookState(bookShelfVo);
												GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
											}
										});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.run();
		}
	}
}
