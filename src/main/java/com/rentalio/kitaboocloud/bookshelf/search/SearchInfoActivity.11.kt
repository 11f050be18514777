package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.BookState.*
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse
import com.rentalio.services.listener.IServiceResponseListener

class SearchInfoActivity : AppTouchActivity(), View.OnClickListener,
    IServiceResponseListener,
    OnDialogOkActionListner,
    DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener, DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {

    private lateinit var vo: IBook
    var mCurrBookSelected: IBook? = null
    var mDownloadBookcontainer: RelativeLayout? = null
    private var book: IBook? = null
    lateinit var mContext: Context
    lateinit var mBtnBookStatus: TextView
    private lateinit var mTextBookType: TextView
    private lateinit var mTxtBookTitle: TextView
    private lateinit var mDownloadprogressbaritem: TextView
    private lateinit var mCircularProgress: ProgressBar
    private lateinit var mBookFavouriteIcon: TextView

    override fun requestCompleted(serviceResponse: IServiceResponse?) {
        if (serviceResponse != null) {
            // Stored page-tracking rows for the book are deleted only after the server confirms
            // success, so a failed upload keeps them.
            if (serviceResponse.responseRequestType == Constants.SERVICETYPES.PAGETRACKINGREQUEST) {
                if (serviceResponse.isSuccess) {
                    val response = serviceResponse as PageTrackingServiceResponse
                    DBController.getInstance(this).manager
                        .deletePageTrackingData(
                            this,
                            UserController.getInstance(this).userVO.userID,
                            response.bookID
                        )
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                val response: RefreshUserTokenResponse = serviceResponse as RefreshUserTokenResponse
                // The new token is stored in the SDK model and in the database, so both this
                // session and later launches use it.
                KitabooSDKModel.getInstance().setUserToken(response.userVO.token)
                    DBController.getInstance(this).manager.updateUserToken(response.userVO)
                // The callback type is compared as a string, case-insensitively, because it comes
                // back as the text passed to refreshUserToken.
                if (response.callbackRequestType.equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString(), ignoreCase = true)) {
                    // Repeats the licence release with the new token. A DEFAULT book type is sent
                    // as "ANDROID", and any other type is sent by its own name. This relies on vo
                    // having been set before the release was first requested.
                    callBookLicenceReleaseService(vo.bookID, if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else {
                        vo.bookType.toString()
                    });
                } else if (response.callbackRequestType.equals(Constants.SERVICETYPES.DOWNLOADREQUEST.toString(), ignoreCase = true)) {

                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
                if (serviceResponse.isSuccess) {
                    mCurrBookSelected!!
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.MARK_AS_FAVOURITE) {
                // The book flag, the icon, the shared favourite state and the database are all
                // updated only on success, so the UI never shows a favourite the server rejected.
                if (serviceResponse.isSuccess) {
                    mCurrBookSelected!!.setFavourite("1")
                    mBookFavouriteIcon!!.isAllCaps = false
                    // ACEP clients use their own icon and colour and get no new content
                    // description.
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                        mBookFavouriteIcon!!.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                    } else {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT
                        val title_str = mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back)
                        val title_text = mTxtBookTitle!!.text
                        val mediaType_text = mTextBookType!!.text
                        // The talk-back text describes the next action, removing the favourite,
                        // followed by the title and media type.
                        mBookFavouriteIcon!!.contentDescription = "$title_str.$title_text,$mediaType_text"
                        mBookFavouriteIcon!!.setTextColor(ContextCompat.getColor(mContext, R.color.pink_favorite))
                    }
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1")
                    DBController.getInstance(this).manager.updateBookAsFavourite(mCurrBookSelected!!.bookID)
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) {
                if (serviceResponse.isSuccess) {
                    mCurrBookSelected!!.setFavourite("0")
                    mBookFavouriteIcon!!.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                        mBookFavouriteIcon!!.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                    } else {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                        // After unmarking, the talk-back text offers adding the book to favourites
                        // again.
                        val title_str = mContext.getString(R.string.bookshelf_add_to_favourite_talk_back)
                        val title_text = mTxtBookTitle!!.text
                        val mediaType_text = mTextBookType!!.text
                        mBookFavouriteIcon!!.contentDescription = "$title_str.$title_text,$mediaType_text"
                        mBookFavouriteIcon!!.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                    }
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0")
                    DBController.getInstance(this).manager.updateBookAsUnFavourite(mCurrBookSelected!!.bookID)
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                val response: RefreshUserTokenResponse = serviceResponse as RefreshUserTokenResponse
                KitabooSDKModel.getInstance().setUserToken(response.userVO.token)
                DBController.getInstance(baseContext).manager.updateUserToken(response.userVO)
            }
        }
    }

    override fun requestErrorOccured(exception: ServiceException?) {
        var keyValuePair: Map.Entry<*, *>
        if (null != exception) {
            // Only the first entry of invalidFields is read, and its value must be a Number or the
            // cast throws. A null or empty map produces no message at all.
            if (exception.invalidFields != null && !exception.invalidFields.isEmpty()) {
                //retrieve first invalid field.
                keyValuePair = exception.invalidFields.entries.iterator().next()

                // Auto log-off is checked before the token refresh, so with it enabled a 103 code
                // always shows the session-expired alert and never tries to refresh.
                if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled && ((keyValuePair.value as Number).toInt() == 103)) {
                    showSessionExpiredAlert()
                } else if ((keyValuePair.value as Number).toInt() == 103 && exception.responseRequestType != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                    // The failed request's type is passed as the callback type, and
                    // requestCompleted reads it back to decide which call to repeat once the new
                    // token arrives.
                    KitabooServiceAPI.getObject().serviceAdapter
                        .refreshUserToken(UserController.getInstance(mContext).userVO.token,
                            exception.responseRequestType.toString(), mContext as IServiceResponseListener)
                } else if (exception.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                    // A refresh that fails ends the retry chain; the user only gets a short toast.
                    DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                } else {
                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (keyValuePair.value as Number).toInt()), Toast.LENGTH_LONG, Gravity.CENTER)
                }
            }
        }
    }


    /**
     * Receives state changes for every book but acts only on the selected one. The check compares
     * with !=, so it uses equals rather than reference identity.
     */
    override fun stateUpdated(state: BookState?, book: IBook?) {
        Log.e("newMobilePreview ", state.toString())
        if (state == null) return
        if (book != mCurrBookSelected) return
        // The shared download state is applied first, then the handler for the specific state.
        setDownloadState(state, book)
        when (state) {
            COMPLETED -> {
                onDownloadCompleted()
            }
            DOWNLOADED -> onDownloaded()
            DOWNLOADING -> {
                onDownloading()
            }
            DOWNLOAD_ERROR -> {
                onDownloadingError()
            }
            IN_QUEUE -> {
                onInQueue()
            }
            NOT_STARTED -> {
                onDownloadingNotStarted()
            }
            STARTED -> {
                onDownloadingStarted()
            }
            UNZIPPING -> {
                onUnzipping()
            }
            UNZIPPED -> {
                onUnzipped()
            }
            UNZIP_ERROR -> {
                onUnzippingError()
            }
            WAITING_TO_BE_IN_QUEUE -> {
                onWaitingToBeInQueue()
            }
            PAUSED -> {
                // The PAUSED state is written back onto the book, which requires it to be a
                // UserBookVO or the cast throws.
                onDownloadingPause()
                (book as UserBookVO).currentState = BookState.PAUSED
            }
            else -> {
            }
        }
    }

    /**
     * Shows the paused look: the spinner is hidden, the container gets a theme gradient with
     * 4-pixel corners, and the button offers resume.
     */
    private fun onDownloadingPause() {

        mCircularProgress.progress = -2
        mCircularProgress.visibility = View.GONE

        // The pause background is set briefly and then replaced by the gradient below, so only the
        // gradient stays visible.
        mDownloadBookcontainer!!.background = onPauseStateBg
        val gdProgress = GradientDrawable()
        // Both colours come from theme strings. Color.parseColor throws if either one is not a
        // valid colour.
        gdProgress.colors = intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
        gdProgress.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        gdProgress.gradientType = GradientDrawable.LINEAR_GRADIENT
        gdProgress.shape = GradientDrawable.RECTANGLE
        // The array holds eight values, an x and y radius for each of the four corners.
        gdProgress.cornerRadii = floatArrayOf(4F, 4F, 4F, 4F, 4F, 4F, 4F, 4F)
        mDownloadBookcontainer!!.background = gdProgress

        mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
        mDownloadprogressbaritem!!.visibility = View.VISIBLE
        mDownloadprogressbaritem!!.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

    }

    private fun onUnzipping() {
        mBtnBookStatus.visibility = View.VISIBLE
    }

}
