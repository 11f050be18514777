/*
 * Handles the document.body.scrollHeight result for one WebView by storing any non-null text as a
 * float in SDKManager's vertical page-height map under the view's tag, then passing it with the
 * view to the fragment's calculateSize.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.rentalio.commons.sdkDatamodel.SDKManager;

class PageHeightCallback implements ValueCallback<String> {
    final WebView view;
    final PageHeightRunnable runnable;

    PageHeightCallback(PageHeightRunnable runnable, WebView view) {
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public void onReceiveValue(String height) {
        if(height != null && !height.isEmpty() && !height.equalsIgnoreCase("null")) {
            SDKManager.getInstance().getUpdatedPageHeightVert().put(view.getTag().toString(), Float.parseFloat(height));
            // getContext() is null once the fragment is detached, so sizing is skipped then, but
            // the height stays stored.
            if(runnable.client.fragment.getContext() != null) {
                runnable.client.fragment.calculateSize(Float.parseFloat(height), view);
            }
        }
    }
}
