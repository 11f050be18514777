package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.FeedBackListener;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.FeedbackDialogFragment;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.CurrentUserEmail;
import com.rentalio.service.request.User;
import com.rentalio.service.request.User1;
import com.rentalio.service.request.User2;
import com.rentalio.service.response.BookShelfStateResponse;
import com.rentalio.service.response.UserFeedback;
import com.rentalio.services.listener.IServiceResponseListener;

public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener,
        IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls,
       com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck
{

    private Context mContext;

    private View view;

    private RelativeLayout rateUsParent;

    private View downloadPopUp;
    private TextView ratingcategory;
    private LinearLayout poor_item, average_item, awesome_item;
    private PopupWindow download_layout_popup;

    private Button shareFeedBackBtn, cancelBtn;
    private ImageView poor_item_image, average_item_image,awesome_item_image;
    private LinearLayout about_us_logos;

    private EditText feedbackEt;
    private RelativeLayout feedbackBottomParent;
    private TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv;
    private String ratingType;
    private String feedBackIconType;
    private String editRateType;
    private boolean isEditFeedBackLandscape;
    private boolean isLandScape;
    private View feedback_view_submitted;
    private ImageView feedBackIcon;
    private TextView dateFeedBack, backFeedBack, feedBackText;
    private RelativeLayout parentPopUp;
    private View parentDialogPopup;

    /**
     * Fills the five category chips for the chosen icon: "1" is happy, "2" is neutral and "3" is
     * sad. Only the first three chips use string resources in every case. Any other value leaves
     * the chip texts unchanged.
     */
    private void setFeedBackText() {
        if (feedBackIconType.equalsIgnoreCase("1")) {
            //happy!
            firstTv.setText(mContext.getResources().getString(R.string.easy_to_use));
            secondTv.setText(mContext.getResources().getString(R.string.features_rich));
            thirdTv.setText(mContext.getResources().getString(R.string.any_other));
            fourthTv.setText(mContext.getResources().getString(R.string.nice));
            fifthTv.setText(mContext.getResources().getString(R.string.user_friendly));
        }
        else if (feedBackIconType.equals("3"))
        {
            //sad!
            firstTv.setText(mContext.getResources().getString(R.string.poor_performance));
            secondTv.setText(mContext.getResources().getString(R.string.hard_to_navigate));
            thirdTv.setText(mContext.getResources().getString(R.string.any_other));
            fourthTv.setText("Feedback 9");
            fifthTv.setText("Feedback 10");
        }
        else if (feedBackIconType.equals("2"))
        {
            //neutral
            firstTv.setText(mContext.getResources().getString(R.string.easy_to_navigate));
            secondTv.setText(mContext.getResources().getString(R.string.need_improvement));
            thirdTv.setText(mContext.getResources().getString(R.string.any_other));
            fourthTv.setText("Feedback 4");
            fifthTv.setText("Feedback 5");
        }
    }

    /**
     * Maps an icon and category pair to a label and shows it. Category "3" always hides the label
     * whatever the icon is, and any pair not listed also hides it.
     */
    private void setRatingCategoryText(String feedBackIcon, String feedBackType) {
        ratingcategory.setVisibility(View.VISIBLE);
        if (feedBackIcon.equalsIgnoreCase("1") && feedBackType.equalsIgnoreCase("1")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.poor_performance));
        }
        else if (feedBackIcon.equalsIgnoreCase("1") && feedBackType.equalsIgnoreCase("2")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.hard_to_navigate));
        }
        else if ((feedBackIcon.equalsIgnoreCase("1") ||
                feedBackIcon.equalsIgnoreCase("2") ||
                feedBackIcon.equalsIgnoreCase("3")) && feedBackType.equalsIgnoreCase("3")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.any_other));
            ratingcategory.setVisibility(View.GONE);
        }
        else if (feedBackIcon.equalsIgnoreCase("2") && feedBackType.equalsIgnoreCase("1")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.easy_to_navigate));
        }
        else if (feedBackIcon.equalsIgnoreCase("2") && feedBackType.equalsIgnoreCase("2")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.need_improvement));
        } else if (feedBackIcon.equalsIgnoreCase("3") && feedBackType.equalsIgnoreCase("1")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.easy_to_use));
        } else if (feedBackIcon.equalsIgnoreCase("3") && feedBackType.equalsIgnoreCase("2")) {
            ratingcategory.setText(mContext.getResources().getString(R.string.features_rich));
        } else {
            ratingcategory.setVisibility(View.GONE);
        }
    }

    /**
     * Sends feedback in two server calls: it first reads the current bookshelf state, then writes
     * it back with the new feedback attached. The second call runs only if the first reports
     * success.
     */
    private void shareFeedBack() {
        // In landscape edit mode the category chosen while editing replaces ratingType before it
        // is sent.
        if (isLandScape && isEditFeedBackLandscape)
            ratingType = editRateType;

        Utils.hideKeyboard(mContext);
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            ServiceHandler serviceHandler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
            serviceHandler.getBookShelfStateData(mContext, UserController.getInstance(mContext).getUserVO().getToken(),
                    com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            // Whatever the outcome of the read, the rate-us entry is enabled again
                            // so the user can retry.
                            rateUsParent.setEnabled(true);
                            BookShelfStateResponse bookShelfStateResponse = (BookShelfStateResponse) response;
                            if (bookShelfStateResponse.isSuccess()) {
                                // This second handler takes its client id from a string resource,
                                // while the first one takes it from KitabooSDKModel.
                                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                                serviceHandler.saveBookShelfStateData(mContext, UserController.getInstance(mContext).getUserVO().getToken(),
                                        mContext.getResources().getString(R.string.app_version_name),
                                        new BookShelfStateRequestModel (new User(new User1(bookShelfStateResponse.getUser().getUser1().getState())
                                                , new User2(bookShelfStateResponse.getUser().getUser2().getState())
                                                , new CurrentUserEmail(UserController.getInstance(mContext).getUserVO().getEMail()))
                                                ,new UserFeedback( feedBackIconType, ratingType,
                                                feedbackEt.getText().toString(), Utils.getDateTime())),
                                        new com.rentalio.service.Interface.IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse response) {
                                                // In portrait a click on the back control closes the
                                                // feedback screen once the save completes.
                                                if (!isLandScape)
                                                    backFeedBack.performClick();
                                                // In landscape, when an icon was chosen, the
                                                // submitted summary view is filled and the input
                                                // popup is hidden. Otherwise the selection is
                                                // cleared and the input popup is shown again.
                                                if (isLandScape && !feedBackIconType.isEmpty()) {
                                                    feedBackText.setText(feedbackEt.getText().toString());
                                                    // An empty message hides the text view instead of
                                                    // leaving a blank line.
                                                    if(feedBackText.getText().length() == 0)
                                                    {
                                                        feedBackText.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        feedBackText.setVisibility(View.VISIBLE);
                                                    }
                                                    // The empty icon matches no "1", "2" or "3" branch.
                                                    // The category label therefore shows only when
                                                    // ratingType is "3", and in that case it is hidden
                                                    // anyway.
                                                    setRatingCategoryText("", ratingType);
                                                    // The date comes from the createdOn value of the
                                                    // earlier read response, not from the save that just
                                                    // finished.
                                                    dateFeedBack.setText(Utils.getDateInLocalFormat(bookShelfStateResponse.getUserfeedback().getCreatedOn(), "dd MMM yyyy"));
                                                    // Outside edit mode, ratingType is taken from the
                                                    // server's stored category. That value is from the
                                                    // read made before this save.
                                                    if (!isEditFeedBackLandscape) {
                                                        ratingType = bookShelfStateResponse.getUserfeedback().getRatingcategory();
                                                    }
                                                    // Any icon type other than "1" or "2" falls through
                                                    // to the sad drawable.
                                                    if (feedBackIconType.equalsIgnoreCase("1")) {
                                                        //happy!
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
                                                    } else if (feedBackIconType.equalsIgnoreCase("2")) {
                                                        //neutral
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
                                                    } else {
                                                        //sad
                                                        feedBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
                                                    }

                                                    // When the is_eCampus flag is set, the thank-you
                                                    // popup is not shown.
                                                    if (!getResources().getBoolean(R.bool.is_eCampus)) {
                                                        setUpFeedBackDialog(false);
                                                    }
                                                    parentPopUp.setVisibility(View.GONE);
                                                    feedback_view_submitted.setVisibility(View.VISIBLE);

                                                } else {
                                                    deSelectAll();
                                                    deSelectAllTv();
                                                    parentPopUp.setVisibility(View.VISIBLE);
                                                    feedbackBottomParent.setVisibility(View.GONE);
                                                    feedback_view_submitted.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(ServiceException serviceException) {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException serviceException) {
                            // A failed read is reported to the user with the same no-network
                            // message as a missing connection.
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    });

        } else {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }
    /**
     * Builds and shows the feedback popup. isEdit preloads the earlier icon, category and message.
     * In landscape only the thank-you panel is shown.
     */
    private void setUpFeedBackDialog(boolean isEdit)
    {
        downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.mobile_feedback_view, null);
        parentDialogPopup = (RelativeLayout) downloadPopUp.findViewById(R.id.parentPopUp);
        ViewGroup.LayoutParams params = parentDialogPopup.getLayoutParams();

        // Width is half the screen plus 70 px. Any result above 800 is set to 870; for example, a
        // 1800 px screen gives 970, which becomes 870.
        params.width = Utils.getDeviceWidth(mContext) / 2 + 70;
        if (params.width > 800) {
            params.width = 870;
        }

        // The empty listener takes taps on the card itself, so they do not reach the outer view
        // whose click dismisses the popup.
        parentDialogPopup.setOnClickListener(view -> {

        });

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentDialogPopup.setLayoutParams(params);
        RelativeLayout parentText = downloadPopUp.findViewById(R.id.parentText);
        RelativeLayout ParentThankYou = downloadPopUp.findViewById(R.id.ParentThankYou);
        parentText.setVisibility(View.VISIBLE);
        ParentThankYou.setVisibility(View.GONE);
        if (!isLandScape) {
            shareFeedBackBtn = (Button) downloadPopUp.findViewById(R.id.shareFeedBackBtn);
            awesome_item = (LinearLayout) downloadPopUp.findViewById(R.id.awesome_item);
            average_item = (LinearLayout) downloadPopUp.findViewById(R.id.average_item);
            poor_item = (LinearLayout) downloadPopUp.findViewById(R.id.poor_item);
            // This view is looked up in the activity's view, not in the popup.
            about_us_logos = (LinearLayout) view.findViewById(R.id.about_us_layout);

            Configuration config = getResources().getConfiguration();
            Log.e("SW:", "" + config.smallestScreenWidthDp);
            // On tablets in landscape with a smallest width up to 800dp, the logo row is pinned to
            // the top.
            if (!Utils.isMobile(mContext)
                    && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
                    && config.smallestScreenWidthDp <= 800) {
                RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, which turns the rule on.
                bParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                about_us_logos.setLayoutParams(bParams);
            }

            poor_item_image = (ImageView) downloadPopUp.findViewById(R.id.poor_item_image);
            awesome_item_image = (ImageView) downloadPopUp.findViewById(R.id.awesome_item_image);
            average_item_image = (ImageView) downloadPopUp.findViewById(R.id.average_item_image);

            feedbackBottomParent = (RelativeLayout) downloadPopUp.findViewById(R.id.feedbackBottomParent);
            firstTv = (TextView) downloadPopUp.findViewById(R.id.firstTv);
            secondTv = (TextView) downloadPopUp.findViewById(R.id.secondTv);
            thirdTv = (TextView) downloadPopUp.findViewById(R.id.thirdTv);
            fourthTv = (TextView) downloadPopUp.findViewById(R.id.fourthTv);
            fifthTv = (TextView) downloadPopUp.findViewById(R.id.fifthTv);

            feedbackEt = (EditText) downloadPopUp.findViewById(R.id.feedbackEt);
            Utils.setEditTextDirection(mContext, feedbackEt);

            feedbackEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                    // The toast fires when the text reaches exactly 250 characters, and only while
                    // the field has focus, so text set from code does not trigger it.
                    if (c.length() == 250 && feedbackEt.isFocused()) {
                        DialogUtils.displayToast(mContext, "Can't exceed more than 250 Characters", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            feedbackBottomParent.setVisibility(View.GONE);
            parentText.setVisibility(View.VISIBLE);
            ParentThankYou.setVisibility(View.GONE);

            average_item.setOnClickListener(this);
            awesome_item.setOnClickListener(this);
            poor_item.setOnClickListener(this);

            firstTv.setOnClickListener(this);
            secondTv.setOnClickListener(this);
            thirdTv.setOnClickListener(this);
            fourthTv.setOnClickListener(this);
            fifthTv.setOnClickListener(this);


            shareFeedBackBtn.setOnClickListener(view -> {
                // Sending the done action first closes the keyboard and commits editor input
                // before the message is read.
                feedbackEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
                shareFeedBack();


                // The thank-you panel is shown straight away, without waiting for the network
                // result.
                parentText.setVisibility(View.GONE);
                ParentThankYou.setVisibility(View.VISIBLE);
            });

            // cancelBtn is not looked up in this method, so it must already be set before this
            // line runs.
            cancelBtn.setOnClickListener(view -> {
                download_layout_popup.dismiss();
            });

            if (isEdit) {
                feedbackBottomParent.setVisibility(View.VISIBLE);
                feedbackEt.setText(feedBackText.getText());
                shareFeedBackBtn.setText(mContext.getResources().getString(R.string.resend_feedBack));
                shareFeedBackBtn.setAlpha(1.0f);
                shareFeedBackBtn.setEnabled(true);
                deSelectAll();
                deSelectAllTv();
                if (feedBackIconType.equalsIgnoreCase("1")) {
                    //happy!
                    awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
                } else if (feedBackIconType.equalsIgnoreCase("2")) {
                    //neutral
                    average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));

                } else {
                    poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
                }


                // Highlights the chip for the saved category. The text labels match only the
                // fourth and fifth chips, whose text colour is not changed.
                if (ratingType.equalsIgnoreCase("1")) {
                    firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    firstTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("2")) {
                    secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    secondTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("3")) {
                    thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("Nice!")
                        || ratingType.equalsIgnoreCase("Feedback 4")
                        || ratingType.equalsIgnoreCase("Feedback 9")) {
                    fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                } else if (ratingType.equalsIgnoreCase("User friendly!")
                        || ratingType.equalsIgnoreCase("Feedback 2")
                        || ratingType.equalsIgnoreCase("Feedback 10")) {
                    fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                }

                // The chip texts are set only after the first highlight pass. The numeric
                // categories are then highlighted again.
                setFeedBackText();

                if (ratingType.equalsIgnoreCase("1")) {
                    firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    firstTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("2")) {
                    secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    secondTv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (ratingType.equalsIgnoreCase("3")) {
                    thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
                    thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));

                }
            }

        }


        // Landscape shows only the thank-you panel. The input widgets above are not bound in that
        // mode.
        if (isLandScape) {
            parentText.setVisibility(View.GONE);
            ParentThankYou.setVisibility(View.VISIBLE);
        }

        parentDialogPopup.setOnClickListener(view -> {

        });

        // A tap anywhere outside the card dismisses the popup.
        downloadPopUp.setOnClickListener(view -> {
            download_layout_popup.dismiss();
        });


        // The popup must be created before it is shown. The dismiss handlers above rely on this
        // field.
        download_layout_popup = downloadPopUpDisplay();
        download_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Resets all three icons to their unselected drawables.
     */
    private void deSelectAll() {
        average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral));
        poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad));
        awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy));
    }

    /**
     * Greys all five chips. Text colour is reset only on the first three, the same ones the
     * highlight code makes white.
     */
    private void deSelectAllTv() {
        firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        firstTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        secondTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        thirdTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
    }

    /**
     * Opens the feedback dialog preloaded with the current icon, category and message. In edit
     * mode the message is first copied from the submitted summary.
     */
    private  void openFeedBackView(boolean isEditFeedBack) {

        if (isEditFeedBack) {
            feedbackEt.setText(feedBackText.getText());
        }
        FeedbackDialogFragment bookShareDialogFragment = FeedbackDialogFragment.newInstance(false, mContext, isEditFeedBack, feedBackIconType, ratingType, feedbackEt.getText().toString(), new FeedBackListener() {
            @Override
            public void onShareFeedBackClicked(String feedbackType, String feedbackRating, String feedbackMsg) {
                // The dialog's choice overwrites the activity state, and shareFeedBack then sends
                // it.
                feedBackIconType = feedbackType;
                ratingType = feedbackRating;
                feedbackEt.setText(feedbackMsg);
                shareFeedBack();

            }
        });
        // "MoreInfoMobile" is the fragment tag used when the dialog is added.
        bookShareDialogFragment.show(getSupportFragmentManager(), "MoreInfoMobile");

    }
}
