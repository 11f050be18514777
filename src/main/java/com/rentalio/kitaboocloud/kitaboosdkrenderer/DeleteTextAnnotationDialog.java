/*
 * Shows a small dialog with two buttons built in code and passes the user's choice to an optional
 * listener. The constructor builds the layout and wires both buttons. setDeletePopupListener can
 * be called at any time before a tap, because each click reads the field when it happens.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentalio.kitaboocloud.R;

/**
 * Confirmation popup for deleting the active text annotation: a Delete and a Cancel button,
 * reported to the {@link AddTextAnnotationDeletePopupCallback}.
 */
public class DeleteTextAnnotationDialog extends Dialog {

    /** Told which button of the delete popup was tapped. */
    public interface AddTextAnnotationDeletePopupCallback {
        void onTextAnnotationDeleteClicked();

        void onTextAnnotationCancelClicked();
    }

    /**
     * Null until it is set; with no listener, both buttons just close the dialog.
     */
    private AddTextAnnotationDeletePopupCallback deletePopupListener;

    public DeleteTextAnnotationDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        Button delete = new Button(context);
        delete.setText(R.string.delete_popup_ok);
        Button cancel = new Button(context);
        cancel.setText(R.string.delete_popup_cancel);
        root.addView(delete);
        root.addView(cancel);
        setContentView(root);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closed whatever
                // the listener then does.
                dismiss();
                if (deletePopupListener != null) {
                    deletePopupListener.onTextAnnotationDeleteClicked();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same order: close first, then notify.
                dismiss();
                if (deletePopupListener != null) {
                    deletePopupListener.onTextAnnotationCancelClicked();
                }
            }
        });
    }

    public void setDeletePopupListener(AddTextAnnotationDeletePopupCallback listener) {
        this.deletePopupListener = listener;
    }
}
