package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.rentalio.bookreader.views.link.ScormVO
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce
import com.rentalio.service.response.ScormActivityResponce
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener as IServiceResponseListenerService

class SearchInfoActivity : AppTouchActivity(), View.OnClickListener, IServiceResponseListenerService, OnDialogOkActionListner,
    SearchInfoAdapter.OnSearchPageClicked, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener {

    private var book: IBook? = null
    private lateinit var deleteIcon: TextView
    private var downloadDialog : DownloadDialog? = null
    private var downloadPopUp: View? = null
    var download_layout_popup: PopupWindow? = null
    private lateinit var mContext: Context
    var mCurrBookSelected: IBook? = null
    private lateinit var vo: IBook

    private fun deleteBook() {
        // Prepacked books are never deleted. Nothing is shown for them, and mCurrBookSelected must
        // be set before this is called.
        if (!mCurrBookSelected!!.IsPrepackedBook()) {
            if (isStoragePermissionGranted()) {
                if (Utils.isMobile(mContext)) {
                    // Any earlier dialog is dismissed first so that two delete dialogs never
                    // stack.
                    if(downloadDialog!=null){
                        downloadDialog?.dismiss()
                        downloadDialog = null
                    }
                    downloadDialog = DownloadDialog.newInstance(
                        mCurrBookSelected!!,
                        Utils.isMobile(mContext),
                        "",
                        "",
                        "",
                        object : DownloadCancelListener {
                            override fun onDeleteClicked() {
                                // The selected book is captured when delete is confirmed, so the
                                // release call uses the book selected at that moment.
                                vo = mCurrBookSelected!!
                                callBookLicenceReleaseService(vo.getBookID(),
                                    if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.bookType.toString())
                            }

                            override fun onDownloadClicked() {

                            }

                            override fun onCancelClicked() {

                            }

                        }, false
                    )
                    // mContext is cast to AppCompatActivity to get a fragment manager, so it must
                    // be an activity context.
                    downloadDialog!!.show((mContext as AppCompatActivity).supportFragmentManager, "downloadDialog")
                } else {
                    downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.delete_dialog_popup, null)

                    val layout = downloadPopUp!!.findViewById<ConstraintLayout>(R.id.parentPopUp)

                    val params = layout.layoutParams as RelativeLayout.LayoutParams
                    // The tablet popup is half the device width. Once that exceeds 800 it is set
                    // to 900, so a 1700 px screen gives 850 → 900. The root's parent must be a
                    // RelativeLayout or the params cast throws.
                    params.width = Utils.getDeviceWidth(mContext) / 2
                    if (params.width > 800) {
                        params.width = 900
                    }
                    // An empty click listener on the content consumes taps, so they do not reach
                    // the outer view, whose listener dismisses the popup.
                    layout.setOnClickListener { }
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    layout.layoutParams = params

                    val deleteBtn = downloadPopUp!!.findViewById<Button>(R.id.deleteBtn)
                    val cancelBtn = downloadPopUp!!.findViewById<Button>(R.id.cancelBtn)
                    cancelBtn.background = Utils.getRectAngleDrawable(
                        Color.parseColor("#ffffff"),
                        floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f), 2, Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton)
                    )
                    cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton))

                    // Tapping outside the content area dismisses the popup.
                    downloadPopUp!!.setOnClickListener {
                        download_layout_popup!!.dismiss()
                    }

                    deleteBtn.setOnClickListener {
                        vo = mCurrBookSelected!!
                        callBookLicenceReleaseService(vo.getBookID(), if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.bookType.toString()
                        )
                        // The popup is dismissed right after the release request starts, without
                        // waiting for its result.
                        download_layout_popup!!.dismiss()
                    }
                    cancelBtn.setOnClickListener {
                        download_layout_popup!!.dismiss()
                    }

                    // The listeners above read download_layout_popup only when clicked, so it just
                    // has to be assigned before the popup is shown.
                    download_layout_popup = downloadPopUpDisplay()
                    // deleteIcon must be initialised, since it is the anchor used to get the
                    // window for the popup.
                    download_layout_popup!!.showAtLocation(deleteIcon, Gravity.CENTER, 0, 0)
                }
            } else {
                // Without storage permission the delete UI is not shown; the user has to trigger
                // delete again after granting.
                ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 3)
            }
        }
    }

    // Fetches the user's last visited page of the selected book
    fun getLastVistedPageFolioIdOnbooklaunch() {
        val serviceHandler = com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID())
        val serviceListener = object : com.rentalio.service.Interface.IServiceResponseListener {
            override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                // The response is cast only for the last-visited-folio request type; no other type
                // is handled.
                if (response.getResponseRequestType() == SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO) {
                    val _Responce = response as FetchBookLastVisitedFolioResponce
                }
            }

            override fun requestErrorOccured(exeption: ServiceException) {
                if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                    val pairs = exeption.invalidFields.entries.iterator().next()
                    // Only the first entry of invalidFields is read; its value must be a Number or
                    // the cast throws. Code 103 with auto log-off enabled ends the session instead
                    // of trying a token refresh.
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (pairs.value as Number).toInt() == 103) {
                        showSessionExpiredAlert()
                    } else if ((pairs.value as Number).toInt() == 103 && exeption.responseRequestType !== SERVICETYPES.REFRESH_USER_TOKEN) {
                        val kbService = KitabooServiceAPI.getObject().serviceAdapter
                        val token = UserController.getInstance(mContext).getUserVO().getToken()
                        val restrictedService = exeption.responseRequestType.toString()
                        // mContext must be this activity, since the refresh result is delivered to
                        // it through the services listener interface it implements.
                        kbService.refreshUserToken(token, restrictedService, mContext as IServiceResponseListenerService)
                    } else if (exeption.responseRequestType === SERVICETYPES.REFRESH_USER_TOKEN) {
                        DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                    } else {
                        DialogUtils.displayToast(
                            mContext, Utils.getMessageForError(mContext, (pairs.value as Number).toInt()), Toast.LENGTH_LONG, Gravity.CENTER
                        )
                    }
                }
            }
        }
        // The request uses the current user's token and the selected book ID, so mCurrBookSelected
        // must be set.
        serviceHandler.fetchBookLastVisitedFolio(
            serviceListener, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected!!.getBookID()
        )
    }

    private fun fetchScromData() {
        // This handler takes the client ID from a string resource, while the last-visited-page
        // request gets it from KitabooSDKModel.
        val serviceHandler = ServiceHandler(mContext, mContext.getString(R.string.clientid))
        serviceHandler.getUserScormFetchList(
            UserController.getInstance(mContext).getUserVO().getToken(),
            mCurrBookSelected!!.getClassList()[0].getID(),
            mCurrBookSelected!!.getBookID(),
            UserController.getInstance(mContext)!!.getUserVO().getUserID(),
            object : com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                    // The response is assumed to be a ScormActivityResponce; any other type throws
                    // here, outside the try block.
                    val _Responce = response as ScormActivityResponce
                    // Any failure while merging rows is printed and dropped, so rows already
                    // written before the failure stay in the database.
                    try {
                        for (vo in _Responce.get_listOfData()) {
                            val currentScormData: ScormVO?
                            currentScormData = DatabaseManager.getInstance(mContext).getCurrentScormData(
                                vo.getmSCO_ID(),
                                vo.getmBOOK_ID(),
                                vo.getmUser_ID()
                            )

                            // Server rows unknown locally are inserted. Local rows are overwritten
                            // only when already marked synced, so unsynced local progress is kept
                            // over the server copy.
                            if (currentScormData == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(vo)
                            } else if (currentScormData.ismIsSync()) {
                                DatabaseManager.getInstance(mContext).updateCurrentScormData(vo)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun requestErrorOccured(exeption: ServiceException) {
                    if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                        val pairs = exeption.invalidFields.entries.iterator().next()
                        // Same error handling as the last-visited-page request: first
                        // invalidFields entry, 103 means expired session or token refresh,
                        // otherwise a message for the error code.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (pairs.value as Number).toInt() == 103) {
                            showSessionExpiredAlert()
                        } else if ((pairs.value as Number).toInt() == 103 && exeption.responseRequestType !== SERVICETYPES.REFRESH_USER_TOKEN) {
                            val kbService = KitabooServiceAPI.getObject().serviceAdapter
                            val token = UserController.getInstance(mContext).getUserVO().getToken()
                            val restrictedService = exeption.responseRequestType.toString()
                            kbService.refreshUserToken(token, restrictedService, mContext as IServiceResponseListenerService)
                        } else if (exeption.responseRequestType === SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        } else {
                            DialogUtils.displayToast(
                                mContext, Utils.getMessageForError(mContext, (pairs.value as Number).toInt()), Toast.LENGTH_LONG, Gravity.CENTER
                            )
                        }
                    }
                }
            })
    }

}
