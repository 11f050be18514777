/*
 * Builds the read aloud picker in code, with a title above three buttons in a vertical layout.
 * Each button closes the dialog and then hands its own ReadAloudType to the matching controller
 * method. The dismiss listener set last reports every close, with or without a choice, as
 * readDialogDismiss. selectIcon recolours the buttons to show the current choice.
 */
package com.rentalio.kitaboocloud.readaloud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.datamodel.KitabooFixedBook.ReadAloudType;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;

/**
 * The read aloud choice dialog: Let me read, Read to me and Auto play, the current choice marked
 * (selectIcon). A choice is reported to the ReadAloudController and closes the dialog; closing is
 * reported as readDialogDismiss.
 */
public class ReadAloudDialog extends Dialog {
    private final ReadAloudController controller;
    private final Button letMeRead;
    private final Button readToMe;
    private final Button autoPlay;

    public ReadAloudDialog(Context context, ReadAloudController controller) {
        super(context);
        this.controller = controller;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp turned into pixels. At density 2.0 the padding is 32 px, and the cast drops any
        // fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("Read aloud");
        title.setTextSize(18);
        root.addView(title);
        letMeRead = new Button(context);
        letMeRead.setText("Let me read");
        letMeRead.setOnClickListener(v -> {
            // The dialog closes first and whether or not a controller exists, so a null controller
            // still gives a working close button.
            dismiss();
            if (controller != null) {
                controller.letMeReadClicked(ReadAloudType.LETMEREAD);
            }
        });
        readToMe = new Button(context);
        readToMe.setText("Read to me");
        readToMe.setOnClickListener(v -> {
            dismiss();
            if (controller != null) {
                controller.readToMeClicked(ReadAloudType.READTOME);
            }
        });
        autoPlay = new Button(context);
        autoPlay.setText("Auto play");
        autoPlay.setOnClickListener(v -> {
            dismiss();
            if (controller != null) {
                controller.autoPlayClicked(ReadAloudType.AUTOPLAY);
            }
        });
        root.addView(letMeRead);
        root.addView(readToMe);
        root.addView(autoPlay);
        setContentView(root);
        // Set after the buttons so that every close, including one started by a button's dismiss,
        // ends here.
        setOnDismissListener(d -> {
            if (controller != null) {
                controller.readDialogDismiss();
            }
        });
    }

    /** Marks the current choice (null marks none). */
    public void selectIcon(ReadAloudType type) {
        // Each button is tested on its own, so exactly one is marked for a known type and none for
        // null.
        mark(letMeRead, type == ReadAloudType.LETMEREAD);
        mark(readToMe, type == ReadAloudType.READTOME);
        mark(autoPlay, type == ReadAloudType.AUTOPLAY);
    }

    private static void mark(Button button, boolean selected) {
        button.setSelected(selected);
        // The selected button gets the highlight text colour and the rest black. setSelected also
        // updates the button's drawable state.
        button.setTextColor(selected ? Color.rgb(12, 123, 200) : Color.BLACK);
    }
}
