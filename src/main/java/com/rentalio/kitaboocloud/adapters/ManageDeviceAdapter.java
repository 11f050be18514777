/*
 * Lists a user's signed-in sessions as checkable rows and tracks which rows are picked so they can
 * be signed out together. Each row shows the OS type and a registration time converted from UTC.
 * Selection lives in devicedelete, keyed by adapter position. Row clicks, selectAll and
 * unselectall change it, and after each single toggle the AllCheckBoxCheck listener is told
 * whether every row is now picked. The dialog methods confirm one sign-out and send
 * callDeleteSession with the hosting context as the response listener, so that context must
 * implement IServiceResponseListener; the phone path also needs it to be an AppCompatActivity.
 */
package com.rentalio.kitaboocloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.SignOutListener;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ManageDeviceAdapter extends RecyclerView.Adapter<ManageDeviceAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference, so getItemCount and binding read the caller's list directly, and the
     * all-picked check compares its size with devicedelete's.
     */
    List<FetchSessionServiceResponse.Session> sessionList;
    /**
     * Used by both date formats, so month names and the AM/PM marker follow this locale.
     */
    Locale mLocale;
    /**
     * When isSelectedAll is true, every bound row is forced checked whatever devicedelete holds;
     * only selectAll and unselectall set it.
     */
    Boolean isSessionLimitScreen, isSelectedAll = false;
    public AllCheckBoxCheck check_all_Listener;
    /**
     * Picked rows, one DeviceInfo per adapter position. selectAll fills it with every index, a
     * checked click appends one, and an unchecked click removes the entry whose pos matches.
     */
    public ArrayList<DeviceInfo> devicedelete = new ArrayList<>();


    /**
     * Set in the non-phone path of newopenLogOutDialog and read by its click handlers once they
     * fire.
     */
    private PopupWindow download_layout_popup;
    private View parentpopup;
    private View downloadPopUp;
    /**
     * The phone sign-out dialog currently shown, if any; cleared on cancel or sign-out so the next
     * call starts fresh.
     */
    private NewSignOutDialog signOutDialog;

    public ManageDeviceAdapter(Context context, List<FetchSessionServiceResponse.Session> sessionList, Locale locale, AllCheckBoxCheck check_all_Listener, Boolean isSessionLimitScreen) {
        this.context = context;
        this.sessionList = sessionList;
        this.mLocale = locale;
        this.check_all_Listener = check_all_Listener;
        this.isSessionLimitScreen = isSessionLimitScreen;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.device_session_limit_row, parent, false);
        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.deviceLoginTime.setVisibility(View.VISIBLE);
        holder.LogindeviceName.setVisibility(View.VISIBLE);
        // A tap anywhere on the card goes through the checkbox's performClick, which toggles it
        // and then runs the checkbox click listener below, so both paths update the selection the
        // same way.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.singleChk.performClick();
            }
        });

        // Without select-all, the checked state comes from whether this row is in devicedelete,
        // so a single row picked by hand stays checked when its holder is rebound.
        if (!isSelectedAll) {
            holder.singleChk.setChecked(isPicked(position));
        } else {
            // In select-all mode devicedelete already holds every index, put there by selectAll.
            holder.singleChk.setChecked(true);
        }

        // The input is read as UTC, but the output format keeps the device's default time zone, so
        // the shown time is local.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm a", mLocale);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", mLocale);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // If parsing fails this stays null, and the string concatenation below then shows the word
        // null after the label.
        String formatedDate = null;
        try {
            formatedDate = outputFormat.format(inputFormat.parse(sessionList.get(position).getRegistertDate()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("RegiDate", String.valueOf(formatedDate));
        holder.deviceLoginTime.setText(context.getResources().getString(R.string.last_active_on) + " " + formatedDate);

        holder.LogindeviceName.setText(sessionList.get(position).getOsType());
        // Spoken description for accessibility services, built from the OS type and the formatted
        // time.
        String tailBack = context.getResources().getString(R.string.logout_talk_back) + sessionList.get(position).getOsType() + context.getResources().getString(R.string.last_active_on_talk_back) + formatedDate;
        holder.layout.setContentDescription(tailBack);

        // Keeps the tint in step with the state: the theme's selected colour when checked, grey
        // when not. setChecked above ran before this listener was attached, so the current state's
        // tint is also applied directly below.
        holder.singleChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The theme string must be a colour Color.parseColor accepts, or it throws
                    // IllegalArgumentException.
                    holder.singleChk.setButtonTintList(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText())));
                } else {
                    holder.singleChk.setButtonTintList(AppCompatResources.getColorStateList(context, R.color.rubik_grey));
                }
            }
        });

        if (holder.singleChk.isChecked()) {
            holder.singleChk.setButtonTintList(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText())));
        } else {
            holder.singleChk.setButtonTintList(AppCompatResources.getColorStateList(context, R.color.rubik_grey));
        }

        // CompoundButton toggles before calling this listener, so isChecked below is already the
        // new state.
        holder.singleChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean isChecked = holder.singleChk.isChecked();
                    if (isChecked) {
                        holder.singleChk.setButtonTintList(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSelectedSectionText())));
                    } else {
                        holder.singleChk.setButtonTintList(AppCompatResources.getColorStateList(context, R.color.rubik_grey));
                    }

                    if (isChecked) {
                        // Stores this row's position together with its displayed time label.
                        devicedelete.add(new DeviceInfo(position, holder.deviceLoginTime.getText().toString()));
                    } else {
                        // remove the entry of this row, not the entry at this list index
                        for (int i = 0; i < devicedelete.size(); i++) {
                            if (devicedelete.get(i).getPos() == position) {
                                devicedelete.remove(i);
                                break;
                            }
                        }
                    }

                    // Example: with 3 sessions and two rows already picked, checking the third
                    // makes both sizes 3, so the select-all control is reported checked;
                    // unchecking any row then reports false.
                    if (sessionList.size() == devicedelete.size()) {
                        check_all_Listener.all_chk_Check(true);
                    } else {
                        check_all_Listener.all_chk_Check(false);
                    }
                } catch (Exception e) {
                    check_all_Listener.all_chk_Check(false);
                    devicedelete.clear();
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return sessionList.size();
    }

    /**
     * Linear scan of devicedelete for an entry with this position; the cost grows with the number
     * of picked rows.
     */
    private boolean isPicked(int position) {
        for (DeviceInfo info : devicedelete) {
            if (info.getPos() == position) {
                return true;
            }
        }
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView layout;
        TextView LogindeviceName, deviceLoginTime;
        CheckBox singleChk;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            // The row layout's root must be a CardView, or this cast throws ClassCastException.
            layout = (CardView) itemView;
            LogindeviceName = layout.findViewById(R.id.LogindeviceName);

            // In Arabic or Hebrew the device name aligns to the end edge.
            if (Utils.isArabicLanguage(context) || Utils.isHebrewLanguage(context)) {
                LogindeviceName.setGravity(Gravity.END);
            } else {
                LogindeviceName.setGravity(Gravity.START);
            }

            deviceLoginTime = layout.findViewById(R.id.deviceLoginTime);
            singleChk = layout.findViewById(R.id.singleChk);

        }
    }


    /**
     * Shows an OK-only alert built on a new, unattached View. On OK the current user is logged out
     * by server ID in the local database and the launcher activity is started.
     */
    public void showSessionExpiredAlert() {
        View view = new View(context);

        DialogUtils.showOKAlert(view, 1, context, context.getResources().getString(R.string.alert_title), context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View caller) {
                DBController.getInstance(context).getManager().logoutUserByID(UserController.getInstance(context).getUserVO().getUserServerID());
                Utils.startLauncherActivity(context);
            }
        });
    }


    /**
     * When confirmed and online, sends callDeleteSession for sessionId with the current user's
     * token; when offline, it only shows a no-network toast. The response goes to context cast to
     * IServiceResponseListener.
     */
    public void openLogOutDialog(String username, String regDate, String sessionId, int position) {
        View view = new View(context);

        com.rentalio.kitaboo.constants.dialog.DialogUtils.showAlertWithBoldTitleForMultiSession(view, context, String.format(context.getResources().getString(R.string.signout_multisession), username), regDate, context.getResources().getString(com.rentalio.kitaboo.constants.R.string.devices_session_logout), context.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object caller) {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(context)) {

                    KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(sessionId, UserController.getInstance(context).getUserVO().getToken(), (IServiceResponseListener) context);

                } else {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(context, context.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                }

            }

            // Cancel sends no request.
            @Override
            public void onNegativeClick(Object caller) {

            }
        });
    }


    /**
     * Wraps downloadPopUp in a full-screen, focusable window. downloadPopUp must already be
     * inflated, which newopenLogOutDialog does just before calling this.
     */
    private PopupWindow downloadPopUpDisplay() {
        PopupWindow popupWindow = new PopupWindow(downloadPopUp, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(downloadPopUp);
        return popupWindow;
    }


    /**
     * Phones get a NewSignOutDialog fragment; other devices get a centred PopupWindow built from
     * delete_dialog_popup. Both send callDeleteSession when confirmed and online.
     */
    public void newopenLogOutDialog(View rootView, String username, String regDate, String sessionId, int position) {

        if (Utils.isMobile(context)) {

            // Dismiss any earlier dialog first so repeated calls don't stack them.
            if (signOutDialog != null) {
                signOutDialog.dismiss();
                signOutDialog = null;
            }

            // The message is filled with the "the selected" string rather than the username.
            signOutDialog = NewSignOutDialog.newInstance(Utils.isMobile(context), regDate, "", String.format(context.getString(R.string.signout_multisession), context.getString(R.string.the_selected)), true, false, false, new SignOutListener() {
                @Override
                public void onCancelClicked() {
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }

                @Override
                public void onSignOutClicked() {

                    if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(context)) {

                        KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(sessionId, UserController.getInstance(context).getUserVO().getToken(), (IServiceResponseListener) context);

                    } else {
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(context, context.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                    }
                    // Dismissed whether or not the request was sent.
                    signOutDialog.dismiss();
                    signOutDialog = null;
                }
            });

            // Throws ClassCastException unless context is an AppCompatActivity.
            signOutDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "downloadDialog");
        } else {


            downloadPopUp = LayoutInflater.from(context).inflate(R.layout.delete_dialog_popup, null);
            parentpopup = downloadPopUp.findViewById(R.id.parentPopUp);

            ViewGroup.LayoutParams params = parentpopup.getLayoutParams();
            params.width = Utils.getDeviceWidth(context) / 2;

            // Example: a 2000 px screen gives 1000, which is capped to 900. A 1000 px screen gives
            // 500, below 550, so it becomes 666. A 1400 px screen gives 700, which stays.
            if (params.width > 800) {
                params.width = 900;
            } else if (params.width < 550 && !Utils.isMobile(context)) {
                params.width = (int) (Utils.getDeviceWidth(context) / 1.5);
            }

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            parentpopup.setLayoutParams(params);

            TextView bookName = downloadPopUp.findViewById(R.id.bookName);
            TextView deleteText = downloadPopUp.findViewById(R.id.deleteText);
            Button deleteBtn = downloadPopUp.findViewById(R.id.deleteBtn);
            Button cancelBtn = downloadPopUp.findViewById(R.id.cancelBtn);
            Button okBtn = downloadPopUp.findViewById(R.id.btn_pro_ok);
            // Hides the divider and the OK button so only Yes and Cancel remain.
            downloadPopUp.findViewById(R.id.view).setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
            bookName.setText(String.format(context.getResources().getString(R.string.signout_multisession), username));
            deleteText.setText(regDate);

            deleteBtn.setText(R.string.yes_logout);
            // Tapping the full-screen backdrop dismisses the popup.
            downloadPopUp.setOnClickListener(v -> download_layout_popup.dismiss());
            deleteBtn.setOnClickListener(v -> {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(context)) {

                    KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(sessionId, UserController.getInstance(context).getUserVO().getToken(), (IServiceResponseListener) context);

                } else {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(context, context.getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
                }
                download_layout_popup.dismiss();
            });
            cancelBtn.setOnClickListener(v -> download_layout_popup.dismiss());
            // The handlers above read download_layout_popup only when clicked, by which time this
            // assignment has run.
            download_layout_popup = downloadPopUpDisplay();
            download_layout_popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);


        }
    }

    /**
     * Rebuilds devicedelete from scratch so each index appears once, then rebinds every row. The
     * listener is not called here.
     */
    public void selectAll() {
        isSelectedAll = true;
        devicedelete.clear();
        for (int i = 0; i < sessionList.size(); i++) {
            devicedelete.add(new DeviceInfo(i, sessionList.get(i).getRegistertDate()));
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves select-all mode with an empty selection, so on rebind every row reads unchecked from
     * devicedelete.
     */
    public void unselectall() {
        devicedelete.clear();
        isSelectedAll = false;
        notifyDataSetChanged();

    }

    /**
     * One picked row. The time label is the row's displayed text when picked by hand, and the raw
     * registration string when picked by selectAll.
     */
    public class DeviceInfo {
        private int pos;
        private String deviceLoginTime;

        DeviceInfo(int pos, String deviceLoginTime) {
            this.pos = pos;
            this.deviceLoginTime = deviceLoginTime;
        }

        public int getPos() {
            return pos;
        }

        public String getDeviceLoginTime() {
            return deviceLoginTime;
        }
    }

    /**
     * Callback to the host's select-all control; after a single-row toggle it receives true only
     * when every session is picked.
     */
    public interface AllCheckBoxCheck {
        void all_chk_Check(Boolean status);

    }

}
