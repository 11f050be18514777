package com.rentalio.kitaboocloud.bookshelf.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.bookreader.views.link.LinkVideoPlayer
import com.rentalio.bookreader.views.link.ScormActivity
import com.rentalio.database.controller.DBController
import com.rentalio.database.datamodel.LinkVO
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.YoutubeViewActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpression
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.SAXException

/**
 * Bookshelf search screen that also launches the selected book. The reader or player it opens
 * depends on the book's asset type, download state, source and which files exist in its folder.
 */
class SearchInfoActivity : AppTouchActivity(), View.OnClickListener
	, IServiceResponseListener, OnDialogOkActionListner, DownloadListener,
	OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
	com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {


	internal lateinit var mContext: Context
	internal lateinit var mBtnBookStatus: TextView
	private var book: IBook? = null


	/**
	 * Instance of current book
	 */
	var mCurrBookSelected: IBook? = null
	private var currentTime: Long = 0
	private var mediaTocParser: MediaTocParser? = null
	var activityWillClose = false

	/**
	 * Opens the selected book with the reader or player that fits its asset type.
	 */
	private fun openBookFunctionality() {

		// These flags and the recently viewed entry are set before the permission check, so they
		// are already set when the permission request is shown instead of opening a book.
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
		activityWillClose = true
		setBookAsRecentlyViewedBook(mCurrBookSelected!!)
		val bundle = Bundle()
		if (isStoragePermissionGranted()) {


			// The media TOC check is made once here and read by both audio/video branches below. A
			// book folder with a time-index.json goes to the AudioBookActivity playlist instead of
			// a single-file player.
			val bookFolderPath: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)


			val bookMediaTocFile = File(File(bookFolderPath).absolutePath + "/time-index.json")
			val isMediaTocExists = bookMediaTocFile.exists()

			isReaderOpen = true

			// The SCORM branch applies only to downloaded books. Every path through it returns, so
			// a SCORM book never reaches the generic reader at the end.
			if (mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.bookAssetType !=null && mCurrBookSelected!!.bookAssetType.equals("scorm",true)) {
				val bookFolderPath: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)


				val destinationFolder = bookFolderPath + File.separator + "index.html"
				val indexFilesPath = File(destinationFolder)


				val f = File(indexFilesPath.parent)
				val p = indexFilesPath.parent + "/imsmanifest.xml"


				val manifestFile = File(p)


				// With an imsmanifest.xml next to index.html, the launch file comes from the
				// manifest. Otherwise index.html is used directly.
				if (manifestFile.absoluteFile.exists()) {


					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)


					val documentBuilderFactory = DocumentBuilderFactory.newInstance()
					val db : DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
					if (manifestFile.absoluteFile.exists()) {
						var dBuilder: DocumentBuilder? =null
						var doc : Document? =null

						try {
							dBuilder = db.newDocumentBuilder();
						} catch (e : ParserConfigurationException) {
							e.printStackTrace();
						}

						try {
							doc = dBuilder!!.parse(manifestFile);
						} catch (e : SAXException) {
							e.printStackTrace();
						} catch (e : IOException) {
							e.printStackTrace();
						}
						val xPathfactory = XPathFactory.newInstance()
						val xpath = xPathfactory.newXPath()
						var expr : XPathExpression? = null

						try {
							expr = xpath.compile("//manifest/resources/resource[@href]");
						} catch (e : XPathExpressionException) {
							e.printStackTrace();
						}
						var nodes : NodeList? = null

						try {
							nodes = expr!!.evaluate(doc, XPathConstants.NODESET) as NodeList;
						} catch (e : XPathExpressionException) {
							e.printStackTrace();
						}
						var sHref: String? = null
						// Each resource with an href overwrites sHref, so the last matching
						// resource in document order becomes the index file.
						for (i : Int in 0 .. nodes!!.length  - 1)
						{
							sHref=  nodes!!.item(i).getAttributes().getNamedItem("href").getNodeValue();
						}
						val indexFile = File(sHref!!)


						val manifestPath  = manifestFile.path
						if (!manifestPath.contains("kitabooscormplayer.html")) {
							copyAssets(f);

							val scormIntent = Intent(mContext, ScormActivity::class.java)
							scormIntent.putExtra("destinationFolder", f)
							scormIntent.putExtra("indexFile", indexFile)
							scormIntent.putExtra("scormID", mCurrBookSelected!!.bookID)
							scormIntent.putExtra("isSynced", true)
							scormIntent.putExtra("folioID", "1")
							scormIntent.putExtra("activityName", mCurrBookSelected!!.bookTitle)
							scormIntent.putExtra("bookID", mCurrBookSelected!!.bookID)
							scormIntent.putExtra("userId", UserController.getInstance(mContext).userVO.userID)
							// The SCORM player needs a class ID, so the book must have at least
							// one class in classList.
							scormIntent.putExtra("classID", (mCurrBookSelected!!.classList[0] as IClass).id)
							scormIntent.putExtra("usetToken", UserController.getInstance(mContext).userVO.token)
							scormIntent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
							scormIntent.putExtra("currentTime", currentTime)
							// Request code 1011 identifies the SCORM player result. 1002 is used
							// for the media playlist and 1 for the single video players.
							startActivityForResult(scormIntent, 1011)
						}


					}

					// Returning here means a book that has a manifest never takes the fallback
					// below, even when no activity was started.
					return
				}

				// Without a manifest, this client flag chooses between showing index.html in a web
				// view and opening it in the SCORM player.
				if (resources.getBoolean(R.bool.is_onethird_client)) {
					openWebViewLink(destinationFolder)
				} else {

					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)

					val manisFestPaths  = manifestFile.path
					if (!manisFestPaths.contains("kitabooscormplayer.html")) {


                        copyAssets(f);

                        val scormIntent = Intent(mContext, ScormActivity::class.java)


                        scormIntent.putExtra("destinationFolder", f)
                        scormIntent.putExtra("indexFile", indexFilesPath)
                        scormIntent.putExtra("folioID", "1")
                        scormIntent.putExtra("activityName", mCurrBookSelected!!.bookTitle)
                        scormIntent.putExtra("scormID", mCurrBookSelected!!.bookID)
                        scormIntent.putExtra("isSynced", true)
                        scormIntent.putExtra("bookID", mCurrBookSelected!!.bookID)
                        scormIntent.putExtra("userId", UserController.getInstance(mContext).userVO.userID)
                        scormIntent.putExtra("classID", (mCurrBookSelected!!.classList[0] as IClass).id)
                        scormIntent.putExtra("usetToken", UserController.getInstance(mContext).userVO.token)
                        scormIntent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
                        scormIntent.putExtra("currentTime", currentTime)
                       (mContext as Activity).startActivityForResult(scormIntent,1011)

					}

				}
				return
			}


			// An online, not-downloaded audio or video book is streamed through the playlist
			// activity and never looks at local files.
			if (Utils.isOnline(mContext) && !mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.bookAssetType != null
					&& (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())
			) {
				val intentMedia = Intent(mContext, AudioBookActivity::class.java)
				var requiredStringSent = mCurrBookSelected!!.categoryName
				// Only the first category is used for the playlist query. For example, "12,7"
				// becomes "12". A single category is passed through as it is.
				val bookIDList= requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
				if (bookIDList.size > 1) {
					requiredStringSent = requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
				}

				val dbManager = DBController.getInstance(this).manager
				val bookList = dbManager.getBookByCategoryID(UserController.getInstance(this)!!.userVO!!.userID!!, requiredStringSent, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)

				var i = 0
				val j: Int
				var mediaIndex = 0
				val MediaPlayItemSaperate = ArrayList<MediaBookItem>()
				j = bookList.size
				while (i < j) {
					val book = bookList[i]
					// If the current book is not in the category list, playback starts at position
					// 0.
					if (book.bookID == mCurrBookSelected!!.bookID) {
						mediaIndex = i
					}
					MediaPlayItemSaperate.add(MediaBookItem(book.bookID, book.bookTitle, book.previousBookVersion,
							book.bookISBN, book.bookAssetType.equals(EBookType.AUDIO.toString(), true), book.thumbURI))
					i++
				}
				bundle.putParcelableArrayList("MediaPlayList", MediaPlayItemSaperate)
				bundle.putInt("MediaPosition", mediaIndex)
				intentMedia.putExtras(bundle)
				(mContext as Activity).startActivityForResult(intentMedia, 1002)
				// The progress bar is hidden only on this path.
				updateProgressBar(false)
				return
			}



			if (mCurrBookSelected!!.bookAssetType != null && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType.equals("Audio", ignoreCase = true))) {

				// Without a time index, a single media player is used. The branch returns on every
				// path, so the check at the later audio/video branch is reached only when the
				// index exists.
				if (!isMediaTocExists) {


					parseVideoToc(mCurrBookSelected as UserBookVO)

					var intent = Intent(mContext, LinkVideoPlayer::class.java)
					val bundle1 = Bundle()
					bundle1.putBoolean("isOriantationLocked", false)
					bundle1.putBoolean("isBookshelfLaunch", true)
					bundle1.putBoolean("isInline", false)
					bundle1.putBoolean("isPlaying", true)
					bundle1.putSerializable("videoTocDataContent", mediaTocParser)
					bundle1.putString("bookTitle", mCurrBookSelected!!.bookTitle)
					bundle1.putBoolean("isOnline", false)
					// This overwrites the value just put above. Not-downloaded books are flagged
					// online.
					bundle1.putBoolean("isOnline", !mCurrBookSelected!!.isBookDownloaded)
					bundle1.putLong("bookID", mCurrBookSelected!!.bookID)
					var clsID: String? =null

					if (mCurrBookSelected!!.classList != null) {
						if (mCurrBookSelected!!.classList[0] != null) {
							clsID = (mCurrBookSelected!!.classList[0] as IClass).id

							// An empty or null class ID is sent as "0". It stays null only when
							// classList is null or its first entry is null.
							if (clsID == null || clsID.isEmpty()) {
								clsID = "0"
							}
						}
					}

					// Online-mode books must have a YouTube, Kaltura or Vimeo source. Any other
					// source returns without opening anything.
					if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode == "Online") {

						if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Youtube", true)) {
							if (Utils.isOnline(this)) {
								// This takes the video ID after "watch?v=", "/videos/" or
								// "embed/", up to the next '#', '&' or '?'. For example,
								// ".../watch?v=abc123&t=5" gives "abc123". If nothing matches,
								// nothing is launched.
								val pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
								val matcher = pattern.matcher(mCurrBookSelected!!.bookFilePath)
								if (matcher.find()) {
									val youtubelaunch = Intent(mContext, YoutubeViewActivity::class.java)
									youtubelaunch.putExtra("VideoID", matcher.group())
									youtubelaunch.putExtra("classID", clsID)
									youtubelaunch.putExtra("bookID", mCurrBookSelected!!.bookID)
									startActivityForResult(youtubelaunch, 1)

								}
							} else {
								DialogUtils.showOKAlert(mBtnBookStatus, 1, this, resources.getString(R.string.alert_title),
										resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
							}
							return
						}


						if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Kaltura", true)) {

							if (Utils.isOnline(this)) {
								bundle1.putString("videopath", mCurrBookSelected!!.bookFilePath)
								bundle1.putBoolean("isOnline", true)
								bundle1.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString())
								bundle1.putString("classID", clsID)
								intent.putExtras(bundle1)
								startActivityForResult(intent, 1)
							} else {
								DialogUtils.showOKAlert(mBtnBookStatus, 1, this, resources.getString(R.string.alert_title),
										resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
							}

							return
						}


						if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Vimeo", true)) {

							if (Utils.isOnline(this)) {
								val builder = Uri.Builder()
								// Only the last path segment is kept, with a leading slash. For
								// example, a path ending in "/video/98765" gives "/98765".
								bundle1.putString("videopath", "/" + builder.path(mCurrBookSelected!!.bookFilePath).build().lastPathSegment)
								bundle1.putBoolean("isOnline", true)
								bundle1.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString())
								bundle1.putString("classID", clsID)
								intent.putExtras(bundle1)
								startActivityForResult(intent, 1)
							} else {
								DialogUtils.showOKAlert(mBtnBookStatus, 1, this, resources.getString(R.string.alert_title),
										resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
							}

							return
						}


						return
					}

					val bookFolderPaths: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)

					val pdfDirectoryPath = File(bookFolderPaths)
					val fileList = pdfDirectoryPath.listFiles()
					var requiredFile: File? = null
					// Pick the first audio or video file in the book folder
					for (file in fileList!!) {
						val requiredMimeType = Utils.getMimeType(file.absolutePath)
						// Matching is by substring of the MIME type, so any "audio/..." or
						// "video/..." type qualifies.
						if (requiredMimeType != null && (requiredMimeType.contains("audio") || requiredMimeType.contains("video"))) {

							requiredFile = file

							break
						}
					}

					if (requiredFile != null) {
						bundle1.putBoolean("isOnline", false)
						bundle1.putString("mediathumbnail", pdfDirectoryPath.absolutePath)
						bundle1.putString("mediapath", requiredFile.absolutePath)

						// When the asset type is neither video nor audio, the LinkVideoPlayer
						// intent created earlier is kept.
						if (mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString(), true)) {
							intent = Intent(mContext, VideoMediaPlayer::class.java)
						} else if (mCurrBookSelected!!.bookAssetType.equals("audio", true)) {
							intent = Intent(mContext, AudioMediaPlayer::class.java)
						}


						bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
						intent.putExtras(bundle1)
						// The local player is started without a result code, unlike the other
						// player launches.
						mContext.startActivity(intent)
						return
					} else {
						// With no playable file found, LinkVideoPlayer is opened without a media
						// path.
						bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
						intent.putExtras(bundle1)
						startActivityForResult(intent, 1)
						return
					}

				}
			}


			if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString(), true) || mCurrBookSelected!!.bookAssetType.equals("audio", true)) {

				if (isMediaTocExists) {
					// The playlist activity is not counted as an open reader, so the flag set
					// earlier is cleared.
					isReaderOpen = false

					val intentMedia = Intent(mContext, AudioBookActivity::class.java)
					var requiredStringSent = mCurrBookSelected!!.categoryName
					val bookIDList= requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
					if (bookIDList.size > 1) {
						requiredStringSent = requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
					}

					val dbManager = DBController.getInstance(this).manager
					val bookList = dbManager.getBookByCategoryID(UserController.getInstance(this)!!.userVO!!.userID!!, requiredStringSent, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)

					var i = 0
					val j: Int
					var mediaIndex = 0
					val MediaPlayItemSaperate = ArrayList<MediaBookItem>()
					j = bookList.size
					while (i < j) {
						val book = bookList[i]
						if (book.bookID == mCurrBookSelected!!.bookID) {
							mediaIndex = i
						}
						MediaPlayItemSaperate.add(MediaBookItem(book.bookID, book.bookTitle, book.previousBookVersion,
								book.bookISBN, book.bookAssetType.equals(EBookType.AUDIO.toString(), true), book.thumbURI))
						i++
					}
					bundle.putParcelableArrayList("MediaPlayList", MediaPlayItemSaperate)
					bundle.putInt("MediaPosition", mediaIndex)
					intentMedia.putExtras(bundle)
					(mContext as Activity).startActivityForResult(intentMedia, 1002)
					return
				}
			}


			val bookFolderPath1: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)

			// The book type is read from eBook.xml before checking that the folder exists, and it
			// is passed to the reader either way.
			val bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(bookFolderPath1 + "/assets/xml-bin/eBook.xml")

			if (File(bookFolderPath1).exists()) {

				// Background sync runs only for existing, non-EPUB, non-prepacked books.
				if (!mCurrBookSelected!!.bookAssetType.equals("EPUB", true))
					if (!mCurrBookSelected!!.IsPrepackedBook()) {
						KitabooServiceAPI.getObject().serviceAdapter.backgroundSync(mCurrBookSelected!!.bookID,
								UserController.getInstance(this).userVO.userID)
					}
			}


			// run() executes the overload synchronously on the calling thread. It does not post to
			// another thread.
			Runnable { openBookFunctionality(bookFolderPath1, this, bookType) }.run()

		} else {
			// Request code 2 lets the permission result identify this storage request.
			ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 2)
		}
	}
}
