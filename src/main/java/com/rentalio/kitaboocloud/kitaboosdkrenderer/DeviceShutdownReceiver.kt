/*
 * Broadcast receiver, registered at runtime, for the shutdown and boot-completed system
 * broadcasts. A caller stores a ShutdownListener, calls registerShutdownReceiver with a context,
 * and later calls deRegisterShutdownReceiver on the same context. onReceive only logs the event.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class DeviceShutdownReceiver: BroadcastReceiver() {
    private var shutdownListener: ShutdownListener? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.e("TAG", "savePageTrackingData registerShutdownReceiver: onReceive")
    }

    fun setShutDownListener(shutDownListener: ShutdownListener) {
        this.shutdownListener = shutDownListener
        Log.e("TAG", "savePageTrackingData registerShutdownReceiver: called")
    }

    fun registerShutdownReceiver(context: Context) {
        Log.e("TAG", "savePageTrackingData registerShutdownReceiver: called")
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SHUTDOWN)
            addAction(Intent.ACTION_BOOT_COMPLETED)
            addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED)

        }

        // From API 26 the three-argument overload with RECEIVER_EXPORTED is used, and earlier
        // versions use the two-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED)

        } else {
            context.registerReceiver(this, intentFilter)
        }
    }

    fun deRegisterShutdownReceiver(context: Context) {
        Log.e("TAG", "savePageTrackingData deRegisterShutdownReceiver: called")
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered on
        // the given context, so this call must follow registerShutdownReceiver.
        context.unregisterReceiver(this)
    }

    interface ShutdownListener {
        fun onShutdownEventReceived()
    }
}
