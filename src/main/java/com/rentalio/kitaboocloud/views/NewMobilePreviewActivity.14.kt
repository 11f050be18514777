package com.rentalio.kitaboocloud.views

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
import com.rentalio.exoplayer3.util.ColorParser
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IUser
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

/**
 * Preview screen for one book. It listens for service responses, network changes, dialogs and
 * download progress, and updates the favourite and download controls for that book only.
 */
class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener,
    OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
    AddThemeParseCallback {

    internal lateinit var tvTocCount: TextView
    internal lateinit var mBtnBookStatus: TextView

    // Other Book Type TextView
    internal lateinit var mTextBookType: TextView

    // Core book data and context
    internal var mCurrBookSelected: IBook? = UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    internal lateinit var mContext: Context



    private lateinit var mTxtBookTitle: TextView
    private lateinit var mBookFavouriteIcon: TextView
    private var view: View? = null
    private lateinit var mCircularProgress: ProgressBar
    private var mDownloadBookcontainer: RelativeLayout? = null

    // Delete action
    private lateinit var deleteIcon: TextView
    private var book: IBook? = null


    private lateinit var vo: IBook

    private lateinit var mDownloadprogressbaritem:TextView



    /**
     * Responses are dispatched by request type; a null response is ignored.
     */
    override fun requestCompleted(response: IServiceResponse?) {
        if (response != null) {
        if (response.responseRequestType == Constants.SERVICETYPES.PAGETRACKINGREQUEST) {
            if (response.isSuccess) {
                val response1 = response as PageTrackingServiceResponse
                // Tracking rows for this user and book are removed only after the server confirms
                // receipt, so failed uploads keep their data.
                val dbManager = DBController.getInstance(this as Context).manager
                dbManager.deletePageTrackingData(
                    this as Context,
                    UserController.getInstance(this as Context).userVO.userID,
                    response1.bookID
                )
            }
        } else if (response.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
            val refreshUserTokenResponse = response as RefreshUserTokenResponse
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.userVO.token)
            DBController.getInstance(this).getManager()
                .updateUserToken(refreshUserTokenResponse.userVO as IUser)
            // The refresh response names the request that failed with 103; a licence release is
            // sent again with the new token, while a download request needs nothing more.
            if (refreshUserTokenResponse.callbackRequestType.equals(
                    Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString(),
                    ignoreCase = true
                )
            ) {
                // This reads vo, which must have been assigned before a refresh for a release can
                // arrive.
                val bookID: Long = vo.bookID
                // DEFAULT books are released as "ANDROID"; any other type sends its own name as
                // the format.
                var bookFormat = "ANDROID"
                if (!vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) {
                    bookFormat = vo.bookType.toString()
                }
                callBookLicenceReleaseService(bookID, bookFormat)
            } else if (refreshUserTokenResponse.callbackRequestType.equals(
                    Constants.SERVICETYPES.DOWNLOADREQUEST.toString(),
                    ignoreCase = true
                )
            ) {
                // No follow-up action for a refreshed download request
            }
        } else if (response.getResponseRequestType() === Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
            if (response.isSuccess()) {
                mCurrBookSelected!!
            }
        } else if (response.getResponseRequestType() === Constants.SERVICETYPES.MARK_AS_FAVOURITE) {
            if (response.isSuccess()) {
                mCurrBookSelected!!.setFavourite("1")
                // All caps is turned off because the icon text is drawn as a glyph string that
                // must keep its case.
                mBookFavouriteIcon.setAllCaps(false)

                //Now need to show marked icon
                if (resources
                        .getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)
                ) {
                    //ACEP Bookshelf

                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON)
                    mBookFavouriteIcon.setTextColor(
                        resources
                            .getColor(com.rentalio.kitaboocloud.R.color.acep_favourite_icon_color)
                    )
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT)
                    // The talk-back text is built as action, title and book type, separated by "."
                    // and ",".
                    mBookFavouriteIcon.setContentDescription(mContext.getString(com.rentalio.kitaboocloud.R.string.bookshelf_delete_to_favourite_talk_back)
                        +"."+mTxtBookTitle.getText()+","+mTextBookType .getText().toString())

                    // The theme may not be loaded yet; the icon then keeps its current color
                    // rather than failing on a null theme.
                    if (GlobalDataManager.getInstance().theme != null)
                        mBookFavouriteIcon.setTextColor(
                            ColorParser.parseCssColor(
                                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.favouriteSelected
                            )
                        )
                }
                // Favourite state is written in three places, the book object, the global data
                // manager and the database, so the shelf and the next launch agree with this
                // screen.
                GlobalDataManager.getInstance()
                    .updateFavorite(mContext, mCurrBookSelected, "1")
                val dbManager = DBController.getInstance(this).getManager()
                dbManager.updateBookAsFavourite(mCurrBookSelected!!.bookID)
            }
        } else if (response.getResponseRequestType() === Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) {
            if (response.isSuccess()) {
                mCurrBookSelected!!.setFavourite("0")
                mBookFavouriteIcon.setAllCaps(false)
                if (resources
                        .getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)
                ) {
                    //ACEP Bookshelf

                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON)
                    mBookFavouriteIcon.setTextColor(
                        resources
                            .getColor(com.rentalio.kitaboocloud.R.color.acep_unfavourite_icon_color)
                    )
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT)
                    mBookFavouriteIcon.setContentDescription(mContext.getString(com.rentalio.kitaboocloud.R.string.bookshelf_add_to_favourite_talk_back)
                        +"."+mTxtBookTitle.getText()+","+mTextBookType .getText().toString())
                    mBookFavouriteIcon.setTextColor(
                        ContextCompat.getColor(mContext, com.rentalio.kitaboocloud.R.color.dark_gray)
                    )
                }
                // Mirrors the favourite path with "0", keeping the same three stores in step.
                GlobalDataManager.getInstance()
                    .updateFavorite(mContext, mCurrBookSelected, "0")
                val dbManager = DBController.getInstance(this).getManager()


                //need to unmark the book from db
                dbManager.updateBookAsUnFavourite(mCurrBookSelected!!.bookID)
            }
        } else if (response.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
            val refreshUserTokenResponse = response as RefreshUserTokenResponse
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().token)
            DBController.getInstance(baseContext).getManager()
                .updateUserToken(refreshUserTokenResponse.getUserVO() as IUser)

        }
        }
    }



    /**
     * A null exception or one without invalid fields is ignored.
     */
    override fun requestErrorOccured(exeption: ServiceException?) {
        if (exeption != null && exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
            // Only the first invalid field is examined, and its value must be numeric for the 103
            // checks below.
            val errorEntry = exeption.invalidFields.entries.iterator().next()
            // With auto log-off enabled, error 103 ends the session instead of trying a token
            // refresh.
            if (UserController.getInstance(mContext).getUserSettings()
                    .getIsAutoLogOffEnabled() && (errorEntry.value as Number).toInt() == 103
            ) {
                showSessionExpiredAlert()
            } else if ((errorEntry.value as Number).toInt() == 103
                && exeption.responseRequestType !== Constants.SERVICETYPES.REFRESH_USER_TOKEN
            ) {
                KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(
                    UserController.getInstance(mContext)
                        .getUserVO().token, exeption.responseRequestType.toString(),
                    mContext as IServiceResponseListener?
                )
            } else if (exeption.responseRequestType === Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                DialogUtils.displayToast(
                    mContext,
                    mContext
                        .getResources().getString(com.rentalio.kitaboocloud.R.string.alert_session_expired),
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
            }
        }
    }

    override fun stateUpdated(state: BookState?, book: IBook?) {
        // The state is logged before the null check, so null states also appear in the log.
        Log.e("newMobilePreview ",state.toString())
        if (state == null) {
            return
        }
        // Events for any book other than the one being previewed are dropped, so one listener can
        // be shared by many downloads without repainting this screen for the wrong title.
        if (book != mCurrBookSelected) {
            return
        }
        // The shared download state is applied first; the per-state handlers below only adjust
        // this screen's views.
        setDownloadState(state, book)
        when (state) {
            BookState.DOWNLOADING -> onDownloading()
            BookState.DOWNLOADED -> onDownloaded()
            BookState.COMPLETED -> onDownloadCompleted()
            BookState.UNZIP_ERROR -> onUnzippingError()
            BookState.UNZIPPED -> onUnzipped()
            BookState.NOT_STARTED -> onDownloadingNotStarted()
            BookState.STARTED -> onDownloadingStarted()
            BookState.UNZIPPING -> onUnzipping()
            BookState.PAUSED -> {
                onDownloadingPause()
                // A paused event is expected to carry a UserBookVO; the state is stored on the
                // object itself before the status update so later readers see PAUSED.
                val objBook = book as UserBookVO
                objBook.currentState = BookState.PAUSED
                updateDownloadStatus(objBook, false, objBook.bookFileSize)
            }
            BookState.DOWNLOAD_ERROR -> onDownloadingError()
            BookState.IN_QUEUE -> onInQueue()
            BookState.WAITING_TO_BE_IN_QUEUE -> onWaitingToBeInQueue()
            else -> {}
        }
    }


    /**
     * Pausing hides the progress views and the delete action, shows the TOC count and switches the
     * button to Resume with the pause glyph.
     */
    private fun onDownloadingPause() {
        mCircularProgress.setProgress(-2)
        mCircularProgress.visibility = View.GONE
        view!!.setVisibility(View.GONE)
        deleteIcon.visibility = View.GONE
        tvTocCount.visibility = View.VISIBLE
        // The container gets the resume background from resources, independent of the theme colors
        // read below.
        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
        val shape = GradientDrawable()
        shape.setColors(
            intArrayOf(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
            )
        )
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        shape.gradientType = GradientDrawable.LINEAR_GRADIENT
        Log.e("strings","===dev12=")
        mBtnBookStatus.setText(resources.getString(R.string.preview_resume_button))
        mDownloadprogressbaritem.visibility=View.VISIBLE
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT)

    }
    /**
     * Unzipping only makes the status button visible; its text is left to the state set earlier.
     */
    private fun onUnzipping() {
        mBtnBookStatus.visibility=View.VISIBLE
    }
}
