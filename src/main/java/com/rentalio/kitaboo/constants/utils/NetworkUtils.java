package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

/**
 * NetworkUtils: tells a screen when the network is lost and when it comes back. A screen registers itself in onCreate and
 * unregisters in onDestroy; one screen at a time is told.
 */
public final class NetworkUtils {
    private static NetworkUtils sInstance;

    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mCallback;
    private OnNetworkActiveListener mListener;
    private Context mContext;

    private NetworkUtils() {
    }

    /** Returns the one instance for the process. */
    public static synchronized NetworkUtils getNetworkUtil() {
        if (sInstance == null) {
            sInstance = new NetworkUtils();
        }
        return sInstance;
    }

    /**
     * Starts telling the context (when it is an {@link OnNetworkActiveListener}) about the network going and coming
     * back.
     */
    public void registerConnectivityManager(Context context) {
        unRegisterConnectivityManager(mContext);
        mContext = context;
        mListener = context instanceof OnNetworkActiveListener ? (OnNetworkActiveListener) context : null;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                main.post(() -> {
                    if (mListener != null) {
                        mListener.available();
                    }
                });
            }

            @Override
            public void onLost(Network network) {
                main.post(() -> {
                    if (mListener != null) {
                        mListener.lose();
                    }
                });
            }
        };
        mConnectivityManager.registerDefaultNetworkCallback(mCallback);
    }

    /** Stops telling the screen, when it is the one registered (a screen that registered later stays told). */
    public void unRegisterConnectivityManager(Context context) {
        if (context != mContext) {
            return;
        }
        if (mConnectivityManager != null && mCallback != null) {
            try {
                mConnectivityManager.unregisterNetworkCallback(mCallback);
            } catch (IllegalArgumentException ignored) {
                // Already unregistered.
            }
        }
        mCallback = null;
        mConnectivityManager = null;
        mListener = null;
        mContext = null;
    }

    /** Implemented by screens that react when the network is lost or comes back. */
    public interface OnNetworkActiveListener {
        /** The network was lost. */
        void lose();

        /** The network is available again. */
        void available();
    }
}
