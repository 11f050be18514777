/*
 * Static facade over DialogUtils with its own method names: show displays a toast and showAlert an
 * OK dialog. Both pass every argument through unchanged, and OkClickListener narrows
 * OnDialogOkActionListner so it can go straight to DialogUtils.
 */
package dialog;

import android.content.Context;
import android.view.View;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.utils.DialogUtils;

/** AlertDialogHelper: the page engine's name for the SDK's {@link DialogUtils} (toasts and OK alerts). */
public final class AlertDialogHelper {

    private AlertDialogHelper() {
    }

    /** Told when OK is pressed. */
    public interface OkClickListener extends OnDialogOkActionListner {
    }

    /** Shows a short message as a toast (same as {@link DialogUtils#displayToast}). */
    public static void show(Context context, String message, int duration, int gravity) {
        // Duration and gravity are passed as given, so they take whatever values
        // DialogUtils.displayToast accepts.
        DialogUtils.displayToast(context, message, duration, gravity);
    }

    /** Shows a titled message with an OK button (same as {@link DialogUtils#showOKAlert}). */
    public static void showAlert(View view, int tag, Context context, String header, String message, OkClickListener listener) {
        DialogUtils.showOKAlert(view, tag, context, header, message, listener);
    }
}
