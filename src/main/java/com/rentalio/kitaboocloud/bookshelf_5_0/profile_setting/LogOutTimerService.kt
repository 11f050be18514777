/*
 * This foreground service runs a five-minute logout countdown. onCreate starts the timer on the
 * main thread, publishes it in GlobalDataManager so AppTouchActivity can cancel it, and promotes
 * the service with a minimal ongoing notification. When the countdown ends, it broadcasts the
 * COUNTDOWN_BR action with logout=1, which AppTouchActivity's receiver turns into a sign-out, and
 * then stops itself.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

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

import androidx.core.app.NotificationCompat

import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

class LogOutTimerService : Service() {

    private var _logOutTimeOutTimer: CountDownTimer? = null
    /**
     * 300000 ms is 5 minutes, ticking every 1000 ms.
     */
    private val LOG_OUT_TIME: Long = 300000
    /**
     * The action is read when the service object is created, so the broadcast matches the receiver
     * only if AppTouchActivity.onCreate set COUNTDOWN_BR first.
     */
    var bi: Intent = Intent(AppTouchActivity.COUNTDOWN_BR)

    private fun startLogOutTimeOutTimer() {
        // CountDownTimer delivers its callbacks through the looper it was created on, so the timer
        // is built on the main looper.
        Handler(mainLooper).post { // In UI Thread
            _logOutTimeOutTimer = object : CountDownTimer(LOG_OUT_TIME, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    (millisUntilFinished / 1000).toString()
                }

                override fun onFinish() {
                    // The timer is cancelled before the broadcast so no further ticks fire.
                    cancelLogOutTimeOutTimer()
                    bi.putExtra("logout", 1)
                    sendBroadcast(bi)
                    stopSelf()
                }
            }
            GlobalDataManager.getInstance().logOutTimeOutTimer = _logOutTimeOutTimer
            _logOutTimeOutTimer!!.start()
        }
    }

    /**
     * This override runs only when stopService is called on this service object; the activity's
     * own stopService calls go to its context instead.
     */
    override fun stopService(name: Intent?): Boolean {
        cancelLogOutTimeOutTimer()
        stopSelf()
        return super.stopService(name)
    }

    internal fun cancelLogOutTimeOutTimer() {
        // Posted so the cancel runs on the main thread, the same thread as the timer.
        Handler(mainLooper).post {
            GlobalDataManager.getInstance()?.logOutTimeOutTimer?.cancel()
            _logOutTimeOutTimer?.cancel()
        }
    }

    override fun onDestroy() {
        cancelLogOutTimeOutTimer()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onCreate() {
        super.onCreate()
        // The timer starts before the notification, and startForeground is still called within
        // onCreate, as a foreground-service start requires.
        startLogOutTimeOutTimer()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) (createNotificationChannel(notificationManager)) else ""
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        val notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_notification_new)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build()
        startForeground(101, notification)
    }

    private fun createNotificationChannel(notificationManager: NotificationManager): String {
        val channelId = "reading_timeOut_timer"
        val channelName = "Reading TimeOut Service"
        val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        )
        // Importance is lowered to NONE before registration, so the channel is created silent.
        notificationChannel.importance = NotificationManager.IMPORTANCE_NONE
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the process is killed, the system does not recreate the service, so the countdown is
        // lost rather than restarted.
        return START_NOT_STICKY
    }
}
