/*
 * Shows app-styled toasts and modal dialogs. The three dialog methods share the static alertDialog
 * field: each dismisses or drops the dialog held there before building its own, stores the new
 * dialog in that field for its button handlers, and getCustomDialog hands it out. Every dialog is
 * made non-cancelable, so the back key and outside touches do not close it. When SDKManager has a
 * selected language, each dialog's layout direction is set to RTL or LTR before it is shown.
 */
package com.rentalio.commons.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

public class DialogUtils
{
    /**
     * Shared by all three show methods and their button handlers; it is null before any dialog is
     * shown and after showAlertWithCloseButton or showOKAlert clears it.
     */
    public static Dialog alertDialog;


    /**
     * Inflates the custom toast layout with no parent and writes the message into its text view.
     * The gravity is applied with zero offsets, so the toast sits exactly at the gravity position.
     */
    public static void displayToast(Context context, String message, int duration,int gravity)
    {
        LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vLayout = inflater.inflate(R.layout.toast, null);
        TextView vToastMsg = (TextView) vLayout.findViewById(R.id.text);
        vToastMsg.setText(message);

        Toast vToast = new Toast(context);
        vToast.setDuration(duration);
        vToast.setGravity(gravity, 0, 0);
        vToast.setView(vLayout);
        vToast.show();
    }

    /**
     * Same as displayToast except that xpos and yPos are pixel offsets from the gravity position;
     * for example, Gravity.BOTTOM with yPos 200 shows the toast 200 px above the bottom edge.
     */
    public static void displayToastAtCustomizePosition(Context context, String message, int duration,int gravity ,int xpos,int yPos)
    {
        LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vLayout = inflater.inflate(R.layout.toast, null);
        TextView vToastMsg = (TextView) vLayout.findViewById(R.id.text);
        vToastMsg.setText(message);

        Toast vToast = new Toast(context);
        vToast.setDuration(duration);
        vToast.setGravity(gravity, xpos, yPos);
        vToast.setView(vLayout);
        vToast.show();
    }
    public static Dialog getCustomDialog(){return alertDialog;}


    /**
     * Builds a title-less custom dialog with a close control. Tapping that control dismisses the
     * dialog first and then calls listener.onOKClick with the given view.
     */
    public static void showAlertWithCloseButton(final View view, int tag, final Context context, String header, String message, Typeface scriptTypeFace, final OnDialogOkActionListner listener) {

        // The previous dialog is dismissed and the field is cleared before the context check, so
        // even an early return leaves no dialog tracked.
        if(alertDialog!=null){
            if(alertDialog.isShowing()){
                alertDialog.dismiss();
            }
            alertDialog = null;
        }

        // The context is cast to Activity, so callers must pass an Activity. A finishing activity
        // gets no dialog.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.alertdialog_withclosebutton);

        TextView content = (TextView) alertDialog.findViewById(R.id.tv_alert_message);
        content.setText(message);

        TextView tvCloseButton = (TextView) alertDialog.findViewById(R.id.alert_close_button);
        // The close control draws its glyph from the given typeface rather than from a drawable.
        tvCloseButton.setTypeface(scriptTypeFace);
        tvCloseButton.setText("2");
        tvCloseButton.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));
        tvCloseButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                if (listener != null)
                    listener.onOKClick(view);
            }
        });

        alertDialog.setCancelable(false);

        // RTL applies when SDKManager reports an RTL layout or the language code is "ar" or "hb",
        // compared case-insensitively. With no selected language, the dialog keeps its default
        // direction.
        if(SDKManager.getInstance().getSelectedLanguage()!=null){
            if(SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else{
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        alertDialog.show();
    }

    /**
     * Shows a themed AlertDialog with a single neutral OK button. The message is parsed as HTML,
     * so markup renders and anchors become links. A null message returns before anything is shown.
     */
    public static void showOKAlert(final View view, int tag, final Context context, String header, String message, final OnDialogOkActionListner listener)
    {

        Log.e("showOKAlert", "showOKAlert 4");
        if (context == null || ((Activity) context).isFinishing() || message == null) {
            return;
        }

        // A failed dismiss is only logged, and the finally block clears the field either way.
        if ((alertDialog != null) && (alertDialog.isShowing()))
        {
            try {
                alertDialog.dismiss();
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }finally {
                alertDialog = null;
            }

        }
        AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(context, R.style.CustomActionBarThemeWithActionBar_White));

        Spanned spannedMsg = Html.fromHtml(message);
        // For this one exact message text, an HTML anchor is appended before parsing.
        if(message.equals("Sorry epub kindly contact")){
            spannedMsg = Html.fromHtml(message + " <a href=\"https:\\support.example\">support.example</a>");
        }
                builder.setTitle(header).setMessage(spannedMsg);
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, int which)
            {
                if ((alertDialog != null) && (alertDialog.isShowing()))
                {
                    alertDialog.dismiss();
                }
                if (listener != null)
                    listener.onOKClick(view);

            }
        });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        // This is the only method of the three that also checks the SDKManager instance for null
        // before reading the language.
        if(SDKManager.getInstance()!=null && SDKManager.getInstance().getSelectedLanguage()!=null){
            if(SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else{
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        // BadTokenException, thrown when the activity's window token is no longer valid, is caught
        // so that a failed show does not crash the caller.
        try {
            // The dialog's message TextView exists only after show(), so the link handling and the
            // divider tint must come after it. LinkMovementMethod is what makes the parsed anchors
            // respond to taps.
            alertDialog.show();

            TextView messageView = alertDialog.findViewById(android.R.id.message);

            if(messageView!=null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The title divider is looked up by resource name at runtime. When no such view is
            // found, divider is null and the tint is skipped.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alertDialog.findViewById(dividerId);

            if(divider != null){
                divider.setBackgroundColor(context.getResources().getColor(R.color.kitaboo_main_color));
            }

        } catch (WindowManager.BadTokenException b){
            b.printStackTrace();
        }


    }

    /**
     * Builds a two-button dialog that passes data back through onPostiveClick for OK or
     * onNegativeClick for Cancel. Here the previous dialog is handled before the context check.
     */
    public static void showYesNoAlert(final Object data, final Context context, String header, String message, final OnDialogYesNoActionListner listener)
    {
        // Only a dialog that is showing is dismissed and cleared here; one that is not showing
        // stays in the field until the builder's result replaces it below.
        if ((alertDialog != null) && (alertDialog.isShowing()))
        {
            try
            {
                alertDialog.dismiss();
                alertDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(header).setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                if (listener != null)
                {
                    alertDialog.dismiss();
                    listener.onPostiveClick(data);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (listener != null)
                {
                    alertDialog.dismiss();
                    listener.onNegativeClick(data);
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        if(SDKManager.getInstance().getSelectedLanguage()!=null){
            if(SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else{
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        alertDialog.show();
    }

}
