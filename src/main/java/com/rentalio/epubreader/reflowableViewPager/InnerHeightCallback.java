/*
 * Receives a JavaScript result as text, parses it as an int and stores it in SDKManager as the
 * inner height.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.ValueCallback;

import com.rentalio.commons.sdkDatamodel.SDKManager;

class InnerHeightCallback implements ValueCallback<String> {
    final ReflowablePlayerFragment fragment;

    InnerHeightCallback(ReflowablePlayerFragment reflowablePlayerFragment) {
        this.fragment = reflowablePlayerFragment;
    }

    @Override
    public void onReceiveValue(String inner) {
        int h = Integer.parseInt(inner);
        // Zero and negative results leave the stored inner height unchanged.
        if (h > 0){
            SDKManager.getInstance().setInnerheight(h);
        }

    }
}
