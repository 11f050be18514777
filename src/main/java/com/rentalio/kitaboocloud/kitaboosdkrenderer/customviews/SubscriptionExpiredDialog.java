/*
 * Shows a modal, untitled dialog with a string resource message saying the subscription has
 * expired and an OK button that dismisses it. It is built whole in the constructor, and the caller
 * only needs to show() it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tells the reader that their subscription has expired; OK closes it. */
public class SubscriptionExpiredDialog extends Dialog {

    public SubscriptionExpiredDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, applied on all four sides.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(context.getString(com.rentalio.kitaboocloud.R.string.subscription_expired_message));
        root.addView(message);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);
        setContentView(root);
        // The dialog can also be closed with the back key, not just with OK.
        setCancelable(true);
    }
}
