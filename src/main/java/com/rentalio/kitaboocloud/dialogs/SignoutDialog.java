/*
 * A popup built in code that shows a name and a sign-out button below an anchor view. initView()
 * must run first because it creates the content and the name view; until then setData() does
 * nothing and there is nothing to show. Tapping the button closes the popup before the listener is
 * told, and showHidePopup() toggles the popup from the same anchor.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;

/**
 * Popup under the bookshelf's profile icon: the signed-in user's name and a "sign out" button that calls
 * {@link SignOutListner#onSignOut()}.
 */
public class SignoutDialog extends PopupWindow {

    /** Told when the user taps "sign out". */
    public interface SignOutListner {
        void onSignOut();
    }

    private final Context context;
    private TextView nameView;
    private SignOutListner listener;

    public SignoutDialog(Context context) {
        super(context);
        this.context = context;
    }

    /** Builds the popup's content. */
    public void initView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated, so density 2.0 gives 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#212121"));
        root.addView(nameView);
        Button signOut = new Button(context);
        signOut.setText(R.string.sign_out_ok_text);
        signOut.setOnClickListener(v -> {
            // Dismissed first, so the popup is already closed when the listener runs; with no
            // listener set the tap only closes it.
            dismiss();
            if (listener != null) {
                listener.onSignOut();
            }
        });
        root.addView(signOut);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being outside-touchable and focusable lets a touch outside the popup or the back key
        // dismiss it; the transparent background leaves only the white content visible.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnSignOut(SignOutListner listener) {
        this.listener = listener;
    }

    /** Shows the user's display name. */
    public void setData(View anchor, String displayName) {
        // The anchor is not used here; only the text changes.
        if (nameView != null) {
            nameView.setText(displayName);
        }
    }

    /** Shows the popup below the anchor, or hides it when it is showing. */
    public void showHidePopup(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            // Gravity.END aligns the popup with the anchor's end edge, with no offset.
            showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }
}
