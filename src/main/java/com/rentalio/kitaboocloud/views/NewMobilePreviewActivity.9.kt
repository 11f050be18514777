package com.rentalio.kitaboocloud.views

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
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.interfaces.IServiceInterFaceAdapter
import com.rentalio.services.listener.IServiceResponseListener

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {

    private lateinit var mContext: Context
    private var view: View? = null

    /**
     * This is read while the activity object is being constructed, before onCreate, with the
     * activity passed in as the context.
     */
    private var mCurrBookSelected: IBook? = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()

    private lateinit var vo: IBook

    private lateinit var deleteIcon: TextView
    private var download_layout_popup: PopupWindow? = null
    private var downloadDialog: DownloadDialog? = null

    private var downloadPopUp: View? = null

    private var book: IBook? = null

    override fun onBackPressed() {

        finish()


    }

    private fun enableHighlightIcon() {

        findViewById<TextView>(R.id.book_heighlight_icon).isEnabled = true

    }

    private fun onOpenBookClicked() {
        openBook()
    }


    private fun deleteBook() {

        // Prepacked books never get a delete prompt, so nothing happens for them on either device
        // class.
        if (!mCurrBookSelected!!.IsPrepackedBook()) {

            // Mobile devices get a DownloadDialog fragment; other devices get an inline popup
            // anchored on the delete icon.
            if (Utils.isMobile(mContext)) {

                if (downloadDialog != null) {
                    downloadDialog!!.dismiss()
                    downloadDialog = null
                }

               // Any earlier dialog is dismissed and dropped first so only one delete dialog is
               // ever shown; the empty strings and the false flag are passed through to
               // DownloadDialog unchanged.
               downloadDialog = DownloadDialog.newInstance(mCurrBookSelected!!, Utils.isMobile(mContext), "", "", "", object : DownloadCancelListener {
                    override fun onDownloadClicked() {
                        //Nothing to do
                    }

                    override fun onDeleteClicked() {
                        vo = mCurrBookSelected as IBook
                        val bookID = vo.getBookID()
                        // A book type of "DEFAULT", in any letter case, is sent to the licence
                        // release service as "ANDROID"; every other type is sent as its own
                        // string.
                        val type = if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.getBookType().toString()
                        callBookLicenceReleaseService(bookID, type)

                    }

                    override fun onCancelClicked() {
                        //Nothing to do
                    }

                }, false)
                downloadDialog!!.show((mContext as AppCompatActivity).supportFragmentManager,"downloadDialog")

            } else {

                // Clearing downloadDialog here as well leaves at most one delete prompt referenced
                // at a time.
                if (download_layout_popup != null) {
                    download_layout_popup!!.dismiss()
                    download_layout_popup = null
                    downloadDialog = null
                }

                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.delete_dialog_popup, null)
                val foldLayout = downloadPopUp!!.findViewById<ConstraintLayout>(R.id.parentPopUp)
                val foldDimen = foldLayout.layoutParams as RelativeLayout.LayoutParams
                // The popup is 60% of the device width, so a 1000 px wide screen gives 500 + 100 =
                // 600 px.
                foldDimen.width = ((Utils.getDeviceWidth(mContext) / 2 + 0.1 * Utils.getDeviceWidth(mContext)).toInt())
                // Widths above 800 are set to 900, so a 1400 px screen gives 840, which becomes
                // 900.
                if (foldDimen.width > 800) {
                    foldDimen.width = 900
                }
                foldDimen.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                foldLayout.layoutParams = foldDimen

                val deleteButton = downloadPopUp!!.findViewById<Button>(R.id.deleteBtn)
                val cancelButton = downloadPopUp!!.findViewById<Button>(R.id.cancelBtn)

                val count = 10f
                // A tap on the dimmed area outside the dialog body closes the popup.
                downloadPopUp!!.setOnClickListener { download_layout_popup!!.dismiss() }

                // Clicks inside the dialog body are consumed here and do not reach the outer view
                foldLayout.setOnClickListener { }

                // Delete runs the same licence release as the mobile dialog, then closes the
                // popup.
                deleteButton.setOnClickListener {
                    vo = mCurrBookSelected as IBook
                    val bookID = vo.getBookID()
                    val type = if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.getBookType().toString()
                    callBookLicenceReleaseService(bookID, type)
                    download_layout_popup!!.dismiss()
                }

                cancelButton.setOnClickListener { download_layout_popup!!.dismiss() }

                // All four corners use the same radius of 10 (an x and y value for each corner),
                // which gives the eight entries.
                val cornersList = floatArrayOf(count, count, count, count, count, count, count, count)
                // The cancel button is drawn as a white box with a 2-width border in the theme's
                // popup fillButton colour, and its text uses that same colour.
                cancelButton.background = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), cornersList, 2, Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton))
                cancelButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton))

                // The popup is created after its listeners are set, and showAtLocation needs
                // deleteIcon to be initialised by then.
                download_layout_popup = downloadPopUpDisplay()
                download_layout_popup!!.showAtLocation(deleteIcon, Gravity.CENTER, 0, 0)
            }


        }
    }

    fun getLastVistedPageFolioIdOnbooklaunch() {

        val clientID = KitabooSDKModel.getInstance().getClientID()
        val serviceHandler = ServiceHandler(mContext, clientID)


        val iServiceResponseListener = object : com.rentalio.service.Interface.IServiceResponseListener {
            override fun requestCompleted(serviceReponse: com.rentalio.service.Interface.IServiceResponse) {
                // Only the FETCHBOOKLASTVISITEDFOLIO response type is checked, and the cast result
                // is not used after this.
                if (serviceReponse.getResponseRequestType() == SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO) {
                    val fetchBookLastVisitedFolioResponce = serviceReponse as FetchBookLastVisitedFolioResponce
                }
            }

            override fun requestErrorOccured(exception: com.rentalio.service.exception.ServiceException) {
                // Only the first invalid-field entry is read, and its value is cast to Int as an
                // error code.
                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                    val map = exception.getInvalidFields().entries.iterator().next()

                    // Code 103 with auto log-off enabled ends in a session-expired alert instead
                    // of a token refresh.
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                            && map.value as Int == 103) {

                        showSessionExpiredAlert()

                    } else if (map.value as Int == 103 && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {

                        val iServiceInterFaceAdapter: IServiceInterFaceAdapter = KitabooServiceAPI.getObject().getServiceAdapter()
                        // The failed request type is passed as a string, and the activity context
                        // is cast to receive the refresh result.
                        iServiceInterFaceAdapter.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), mContext as IServiceResponseListener?)

                    } else {

                        // A failed token refresh shows a short session-expired toast; other errors
                        // show a long toast with the message for their code.
                        if (exception.getResponseRequestType() == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.value as Int), Toast.LENGTH_LONG, Gravity.CENTER)
                        }
                    }
                }
            }
        }
        // The request uses the current user's token, and mCurrBookSelected must be non-null or
        // this throws.
        serviceHandler.fetchBookLastVisitedFolio(iServiceResponseListener, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected!!.getBookID())

    }

}
