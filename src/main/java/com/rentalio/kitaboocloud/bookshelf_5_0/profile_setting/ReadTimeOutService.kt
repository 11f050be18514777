/*
 * Runs a 30-minute reading countdown as a started foreground service and, when it elapses, raises
 * a static "still reading" pop-up flag and broadcasts an alert request on
 * AppTouchActivity.COUNTDOWN_BR. onStartCommand starts or restarts the timer and then promotes the
 * service to the foreground with a minimal ongoing notification. The timer is held both in this
 * service and in GlobalDataManager, so code outside the service can cancel it. Each timer step is
 * posted to the main looper, so starts and cancels run there in the order they were requested.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

class ReadTimeOutService : Service() {
    /**
     * The same Intent instance is reused for every broadcast, so once the first alert sets the
     * extra it stays on the intent.
     */
    private var countdownBroadcastIntent: Intent = Intent(AppTouchActivity.COUNTDOWN_BR)
    /**
     * 1,800,000 ms = 30 × 60 × 1000.
     */
    private val READING_TIME: Long = 1800000 // 30 minutes
    private lateinit var  _readingTimeOutTimer: CountDownTimer

    companion object {
        const val ID_SERVICE = 101
        /**
         * Static flag set to true when the alert is broadcast; the service never sets it back to
         * false, so only the setter clears it.
         */
        @JvmField var _isStillLoadingPopUpVisible:Boolean  = false

        @JvmStatic
        fun  get_isStillLoadingPopUpVisible(): Boolean {
            return _isStillLoadingPopUpVisible
        }

        @JvmStatic
        fun set_isStillLoadingPopUpVisible(isStillLoadingPopUpVisible: Boolean) {
            _isStillLoadingPopUpVisible = isStillLoadingPopUpVisible
        }
    }

   /**
    * Cancelling any earlier timer first means a repeated onStartCommand restarts the full
    * 30-minute window instead of running two countdowns side by side.
    */
   private fun startReadingTimeOutTimer(){
       Handler(mainLooper).post({
           if (::_readingTimeOutTimer.isInitialized) {
               _readingTimeOutTimer.cancel()
           }
           // The tick interval is 1000 ms, but onTick is empty, so only onFinish has an effect.
           _readingTimeOutTimer = object : CountDownTimer(READING_TIME, 1000) {

               override fun onTick(millisUntilFinished: Long) {

               }

               override fun onFinish() {
                       cancelReadingTimeOutTimer()
                       showStillReadingAlert()//Show Alert View
                       startLogOutTimeOutTimer()
               }
           }
           // Publishing the timer globally lets code outside this service cancel the countdown.
           GlobalDataManager.getInstance().setReaderTimeOutTimer(_readingTimeOutTimer)
           _readingTimeOutTimer.start()
       })
   }

    /**
     * Both references are cancelled because the global timer can be replaced elsewhere. The
     * isInitialized check avoids UninitializedPropertyAccessException when no timer has started
     * yet.
     */
    internal fun cancelReadingTimeOutTimer(){
        Handler(mainLooper).post {
            GlobalDataManager.getInstance()?.readerTimeOutTimer?.cancel()
            if (::_readingTimeOutTimer.isInitialized) {
                _readingTimeOutTimer.cancel()
            }
        }
    }

    // Logout time-out timer; currently does nothing
    internal fun startLogOutTimeOutTimer(){

    }

    fun showStillReadingAlert(){
        Handler(mainLooper).post({
            _isStillLoadingPopUpVisible = true
            // Receivers read the "show_reading_alert" extra; the value 1 asks them to show the
            // still-reading pop-up.
            countdownBroadcastIntent.putExtra("show_reading_alert", 1)
            sendBroadcast(countdownBroadcastIntent)
        })
    }

    /**
     * The service is only started, never bound; returning null refuses binding.
     */
    override fun onBind(intent: Intent?): IBinder?{
        return  null
    }

    override fun stopService(name: Intent?): Boolean {
        cancelReadingTimeOutTimer()
        stopSelf()
        return super.stopService(name)
    }

    //Cancel timers
    private fun cancelTimers(){
        Handler(mainLooper).post({

            try {
                GlobalDataManager.getInstance()?.readerTimeOutTimer?.cancel()
                GlobalDataManager.getInstance()?.logOutTimeOutTimer?.cancel()
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        })
    }


    /**
     * The timer is started before startForeground, but its creation is posted to the main looper,
     * so it actually begins after this method returns.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //Start the timer
        startReadingTimeOutTimer()

        //Make foreground service
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel(notificationManager)
                } else {
                    // If earlier version channel ID is not used
                    ""
                }
        val notification = NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_notification_new)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build()
        startForeground(ID_SERVICE, notification)
        // With START_NOT_STICKY, the system does not recreate the service after the process is
        // killed, so the countdown stays off until the service is started again.
        return Service.START_NOT_STICKY
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        // Cancelling here keeps a finished timer from broadcasting after the service is gone.
        cancelReadingTimeOutTimer()
        super.onDestroy()
    }

    /**
     * Creates a notification channel for the service.
     *
     * @param notificationManager Notification manager used to create the notification channel.
     * @return Notification channel ID.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager): String {
        val channelId = "reading_timeOut_timer"
        val channelName = "Reading TimeOut Service"
        val channelPriority = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel =
                NotificationChannel(
                        channelId,
                        channelName,
                        channelPriority)
        // The channel is registered with IMPORTANCE_NONE, which overrides the HIGH value passed to
        // the constructor.
        notificationChannel.importance = NotificationManager.IMPORTANCE_NONE
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }
}
