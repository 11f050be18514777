/*
 * When the is_eCampus flag is set, this base activity tracks reader inactivity. On resume, and on
 * touches at most about every 5 seconds, it cancels the shared timers and restarts
 * ReadTimeOutService. A non-exported receiver on the package-name action handles two extras:
 * "show_reading_alert" starts LogOutTimerService and shows a still-reading dialog whose OK button
 * stops that service and restarts the read timer, while "logout" runs the full sign-out. Timers
 * are shared through GlobalDataManager so services and screens can cancel each other's countdowns.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.utils.DialogUtils
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Open so other screens can extend it and inherit the timeout handling; it is its own listener for
 * the two sign-out service calls, whose callbacks do nothing.
 */
open class AppTouchActivity : BaseActivity(), IServiceResponseListener {

    /**
     * Wall-clock ms of the last read-service start; -1 means never, so the first touch always
     * passes the 5-second check.
     */
    private var serviceStartTime : Long = -1
    companion object {
        /**
         * Action string shared with LogOutTimerService's broadcast intent, set to the package name
         * in onCreate.
         */
        var COUNTDOWN_BR = ""
    }
    /**
     * Assigned in signOutCall just before its only use.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    private val broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Outside eCampus builds every broadcast is ignored.
            if (resources.getBoolean(R.bool.is_eCampus)) {
                // A missing extra reads as 0; if both extras are 1, logout wins.
                if (intent != null && intent.getIntExtra("logout", 0) == 1) {
                    logOutUser()
                } else if (intent != null && intent.getIntExtra("show_reading_alert", 0) == 1) {
                    Handler(mainLooper).post {
                        // The logout countdown starts before the dialog appears, so the user has
                        // LogOutTimerService's window to answer it.
                        startLogOutTimeOutService()
                        DialogUtils.showOKAlert(View(this@AppTouchActivity), 1, this@AppTouchActivity,
                                resources.getString(R.string.alert_title),
                                resources.getString(R.string.text_still_reading),
                                {
                                    // Clearing this flag lets onResume restart the read timer
                                    // again.
                                    ReadTimeOutService._isStillLoadingPopUpVisible = false
                                    stopService(Intent(this@AppTouchActivity, LogOutTimerService::class.java))
                                    Handler(mainLooper).post {
                                        try {
                                            // Cancels the shared logout countdown directly as well
                                            // as stopping its service; errors are only logged.
                                            GlobalDataManager.getInstance()?.logOutTimeOutTimer?.cancel()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                    }
                                    startReadTimeOutService()
                                })
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_touch)

        if(resources.getBoolean(R.bool.is_eCampus)) {
            // The package name acts as an app-private action that LogOutTimerService also reads.
            COUNTDOWN_BR = this.applicationContext.packageName
            try {
                // Registration failures are swallowed, which leaves this screen without timeout
                // alerts.
                registerReceiver(broadcastReceiver, IntentFilter(COUNTDOWN_BR), Context.RECEIVER_NOT_EXPORTED)
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        // While the still-reading dialog is showing, resuming leaves the pending logout flow
        // alone.
        if (resources.getBoolean(R.bool.is_eCampus) && !ReadTimeOutService._isStillLoadingPopUpVisible) {
            // Timers are cancelled and the old service stopped before a fresh start, so the
            // countdown begins again from zero.
            cancelTimers()
            stopService(Intent(this, ReadTimeOutService::class.java))
            startReadTimeOutService()
        }
        super.onResume()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (resources.getBoolean(R.bool.is_eCampus)) {
            // Throttle example: with integer division, a tap 3 s or 5.9 s after the last restart
            // gives 3 or 5 and does nothing, while one at 6 s gives 6 > 5 and restarts. Only
            // finger-down events count, and none while a page is scrolling.
            if ((System.currentTimeMillis() - serviceStartTime) / 1000 > 5 && ev?.action == MotionEvent.ACTION_DOWN && !SDKManager.getInstance().isPageInScroll) {
                cancelTimers()
                stopService(Intent(this, ReadTimeOutService::class.java))
                startReadTimeOutService()
            }
        }
        // The event is always passed on, so the touch is handled normally.
        return super.dispatchTouchEvent(ev)
    }

    private fun logOutUser() {
        // Clears the dialog flag so a later session can restart the read timer on resume.
        ReadTimeOutService._isStillLoadingPopUpVisible = false
        signOutCall()
    }

    private fun cancelTimers() {
        try {
            // Both timers live in GlobalDataManager, so this screen can cancel countdowns that a
            // service started.
            GlobalDataManager.getInstance()?.readerTimeOutTimer?.cancel()
            GlobalDataManager.getInstance()?.logOutTimeOutTimer?.cancel()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //------ api callBack methods--------start
    override fun requestCompleted(aServiceResponse: IServiceResponse?) {

    }

    override fun requestErrorOccured(aServiceException: ServiceException?) {

    }
    fun signOutCall(){
        // Both values come from shared preferences. The two calls below report to this activity's
        // empty callbacks, so their results are never checked and sign-out continues regardless.
        var gcmId = Utils.getSharedPreferenceStringValue(this.applicationContext, "GCMToken", "gcmId", "")
        var DeviceUUID= Utils.getSharedPreferenceStringValue(this.applicationContext, "UUIDManageDevice", "Login_UUID", "")
        KitabooServiceAPI.getObject().getServiceAdapter().deregisterDevice(gcmId, UserController.getInstance(this.applicationContext).getUserVO().getToken(), this)
        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(DeviceUUID, UserController.getInstance(this.applicationContext).getUserVO().getToken(),this)
        //Checking Google SignIn Account to be signed out
        var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(getString(R.string.default_client_id))
                .requestScopes(Scope("https://www.googleapis.com/auth/classroom.profile.emails"))
                .requestScopes(Scope("https://www.googleapis.com/auth/classroom.profile.photos"))
                .requestScopes(Scope("https://www.googleapis.com/auth/classroom.rosters")).build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this.applicationContext, gso)
        // The returned sign-out task is not awaited.
        mGoogleSignInClient.signOut()

        // Downloads are stopped and the collection-download state reset only while the download
        // manager is running.
        if (DownloadController.getInstance(this.applicationContext).getDownloadManager().isRunning()) {
            DownloadController.getInstance(this.applicationContext).getDownloadManager().stopAllDownloads()
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear()
            GlobalDataManager.getInstance().setDownloadAllClicked(false)
        }
        // Local records are logged out before the in-memory user is destroyed, because the server
        // ID comes from that user.
        DBController.getInstance(this.applicationContext).manager.logoutUserByID(UserController.getInstance(this.applicationContext).getUserVO().getUserServerID())
        DBController.getInstance(this.applicationContext).manager.logoutUserByID(UserController.getInstance(this.applicationContext).getUserVO().getUserServerID())
        UserController.getInstance(this.applicationContext).getBookManager().getBookCollection().clear()
        // destroy() comes after every getUserVO() use above.
        UserController.getInstance(this).destroy()

        if (GlobalDataManager.getInstance().getCateList() != null) {
            GlobalDataManager.getInstance().getCateList().clear()
        }
        // Navigating to the login screen is the last step, after all state is cleared.
        com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.openLoginScreen(this)
    }
    private fun startReadTimeOutService() {
        // Timestamp read by the throttle in dispatchTouchEvent.
        serviceStartTime = System.currentTimeMillis()
        val readTimerIntent = Intent(this, ReadTimeOutService::class.java)
        // From Android O, background starts go through startForegroundService, and the service
        // must then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, readTimerIntent)
        }else
            startService(readTimerIntent)
    }

    override fun onDestroy() {
        if (resources.getBoolean(R.bool.is_eCampus)) {
            try {
                // When isProfileLangChanged is set, this destroy only clears the flag and leaves
                // the receiver, timers and services running.
                if (GlobalDataManager.getInstance().isProfileLangChanged) {
                    GlobalDataManager.getInstance().isProfileLangChanged = false
                } else {
                    // If unregistering throws, the catch also skips the cancels and service stops
                    // that follow.
                    unregisterReceiver(broadcastReceiver)
                    cancelTimers()
                    stopService(Intent(this, LogOutTimerService::class.java))
                    stopService(Intent(this, ReadTimeOutService::class.java))
                }
            } catch (e: Exception) {

            }
        }
        super.onDestroy()
    }

    private fun startLogOutTimeOutService() {
        val readTimerIntent = Intent(this, LogOutTimerService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, readTimerIntent)
        } else
            startService(readTimerIntent)
    }


}
