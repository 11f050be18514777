/*
 * Lets the user type an access code and submits it, trimmed, to the service adapter's
 * accessCodeValidator together with the signed-in user's token; the dialog is its own response
 * listener. The layout is built in code in onCreate, so the field, message and button references
 * are null until the dialog is first shown. While a request runs the submit button is disabled,
 * and both service callbacks enable it again. A successful access-code response hands the code to
 * the listener, a service error shows its message, and the dialog never dismisses itself.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Dialog on the bookshelf to redeem an access code for the signed-in user: the code is checked with the
 * service ({@code accessCodeValidator}); when it is accepted, {@link AccessCodeListner#onAcccessCodeSuccess}
 * gets the code (the bookshelf then reloads its books), otherwise the service's message is shown.
 */
public class AccessCodeDialog extends Dialog implements IServiceResponseListener {

    /** Told when a code was redeemed. */
    public interface AccessCodeListner {
        void onAcccessCodeSuccess(String value);
    }

    private AccessCodeListner listener;
    private EditText codeEdit;
    private TextView messageText;
    private Button submitButton;

    public AccessCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListner(AccessCodeListner listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        // Converts 16 dp to pixels; the cast truncates, so density 1.5 gives 24 and density 2.0
        // gives 32.
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        codeEdit = new EditText(ctx);
        codeEdit.setSingleLine(true);
        codeEdit.setTextColor(Color.parseColor("#212121"));
        root.addView(codeEdit);
        messageText = new TextView(ctx);
        messageText.setTextColor(Color.parseColor("#C62828"));
        // Hidden until an error message arrives; GONE means it takes no space.
        messageText.setVisibility(View.GONE);
        root.addView(messageText);
        submitButton = new Button(ctx);
        submitButton.setText(R.string.access_code_submit_text);
        submitButton.setOnClickListener(v -> submit());
        root.addView(submitButton);
        Button cancel = new Button(ctx);
        cancel.setText(R.string.access_code_cancel_text);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
    }

    private void submit() {
        String code = codeEdit.getText().toString().trim();
        // An empty or blank entry sends nothing and leaves the button enabled.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Stays disabled until a callback arrives, so repeated taps cannot send a second request
        // for the same code.
        submitButton.setEnabled(false);
        messageText.setVisibility(View.GONE);
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(code,
                UserController.getInstance(getContext()).getUserVO().getToken(), this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        submitButton.setEnabled(true);
        // The request type is checked first and && short-circuits, so a response of another type
        // is never cast; an unsuccessful response only re-enables the button.
        if (Constants.SERVICETYPES.ACCESSCODEREQUEST.equals(response.getResponseRequestType())
                && ((AccessCodeServiceResponse) response).isSuccess()) {
            if (listener != null) {
                // The code is read from the field again, so this is the text present when the
                // answer arrives.
                listener.onAcccessCodeSuccess(codeEdit.getText().toString().trim());
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        submitButton.setEnabled(true);
        // An exception without a message leaves the message hidden and only re-enables the button.
        if (exception != null && exception.getMessage() != null) {
            messageText.setText(exception.getMessage());
            messageText.setVisibility(View.VISIBLE);
        }
    }
}
