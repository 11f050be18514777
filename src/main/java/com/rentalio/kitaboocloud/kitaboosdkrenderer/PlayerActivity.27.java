package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.gtranslator.GtranslateDialogFragment;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.IRAuthenticator;
import com.rentalio.kitaboocloud.ImmersiveReader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.ReadableContent;
import com.rentalio.kitaboocloud.ReadableTextChunk;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.GetImmersiveReaderTokenResponce;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private Context mContext;
    private Renderer renderView;
    private RelativeLayout mainview;
    private CustomKitabooActionbar bottomActionbar;

    private ServiceHandler mServicehandler;
    private String _userToken;

    private Dialog dialog;
    private EBookType mReaderType;

    private GtranslateDialogFragment gtranslateDialogFragment;
    private ThemeUserSettingVo themeUserSettingVo;
    boolean isMobile;
    private ArrayList<String> mCFIDArrayList;
    private boolean clickOnSearchiconFromHighlightPopup;
    private String mHighlightedText;

    // Handles the action chosen from the highlight popup: colours, font styles, search, notes, delete, translation and immersive reading
    private void handleHighlightItemClick(HighlightActionView customActionModeView, int id, final HighlightVO highlightVO, View rootview) {
        switch (id) {
            case 1009:
                // Font style actions act on the renderer's current selection and do not touch the
                // HighlightVO.
                renderView.setFontStyle(FONT_STYLE.BOLD);
                break;
            case 1010:
                renderView.setFontStyle(FONT_STYLE.ITALIC);
                break;
            case 1011:
                renderView.setFontStyle(FONT_STYLE.UNDERLINE);
                break;
            case 1007: {
                // important highlight
                HighlightVO detailedhighlight = customActionModeView.getHighlightObj();
                // Important highlights are the only colour action that sets the important flag to
                // true; every other colour case resets it to false, so re-colouring an important
                // highlight demotes it.
                detailedhighlight.setImportant(true);
                detailedhighlight.setColor(getResources().getString(R.string.note_pink_color));
                // Every colour action forces white text, whatever the background colour chosen.
                detailedhighlight.setTextColor("#ffffff");
                renderView.highlightText(detailedhighlight);
                // Tells the renderer that a colour was applied from the popup, after the highlight
                // itself has been drawn.
                renderView.hightlightItemClicked(true);
                break;
            }
            case 1006: {
                // normal highlight
                HighlightVO detailedhighlight = customActionModeView.getHighlightObj();
                detailedhighlight.setImportant(false);
                detailedhighlight.setColor(getResources().getString(R.string.note_orange_color));
                detailedhighlight.setTextColor("#ffffff");
                renderView.highlightText(detailedhighlight);
                renderView.hightlightItemClicked(true);

                break;
            }
            case 1003:
                // search for the highlighted text
                clickOnSearchiconFromHighlightPopup = true;
                showActionBar();
                // getHighlightedText is trimmed without a null check, so the highlight must carry
                // text here.
                mHighlightedText = customActionModeView.getHighlightObj().getHighlightedText().trim();
                customActionModeView.dismiss();
                renderView.isHighlightActive(false);
                break;
            case 1013:
                // For Enhanced Translation feature
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    openGtranslateFeature(customActionModeView);

                } else {
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }
                break;
            case 1014: {
                // Opens the highlighted text in the Immersive Reader once a token has been fetched
                ProgressDialog progressDialog = new ProgressDialog(PlayerActivity.this);
                progressDialog.setMessage(mContext.getResources().getString(R.string.loading_str));
                progressDialog.show();
                // The dialog is shown before it is made non-cancellable, so a back press cannot
                // dismiss it while the token request runs; every branch below dismisses it itself,
                // on success, on error and when offline.
                progressDialog.setCancelable(false);

                HighlightVO highlightObj = customActionModeView.getHighlightObj();
                List<ReadableTextChunk> chunks = new ArrayList<>();
                // The whole highlighted text goes in as a single chunk tagged "en", whatever the
                // book's language.
                ReadableTextChunk readableTextChunk = new ReadableTextChunk(highlightObj.getHighlightedText(), "en");
                chunks.add(readableTextChunk);

                final ReadableContent readableContent = new ReadableContent("Kitaboo", chunks);
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    // The content is built before the online check so the callback can capture it
                    // as a final local; the request carries the stored user token.
                    mServicehandler.getImmersiveReaderToken(_userToken, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse serviceResponse) {
                            progressDialog.dismiss();
                            GetImmersiveReaderTokenResponce mGetImmersiveReaderTokenResponce = (GetImmersiveReaderTokenResponce) serviceResponse;
                            IRAuthenticator authenticator = new IRAuthenticator(mContext);

                            ImmersiveReader mImmersiveReader = new ImmersiveReader(PlayerActivity.this, authenticator);
                            mImmersiveReader.read(readableContent);
                        }

                        @Override
                        public void requestErrorOccured(ServiceException ex) {
                            progressDialog.dismiss();
                            // Only a "SERVER_UNKNOWNEXCEPTION" message is treated as an expired
                            // session; any other error, or a null exception or message, just
                            // closes the loading dialog and shows nothing.
                            if (ex != null && ex.getMessage() != null && ex.getMessage().equalsIgnoreCase("SERVER_UNKNOWNEXCEPTION")) {
                                showSessionExpiredAlert();
                            }
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }

                break;
            }
            case 1012:
                // For Sticky Note
                renderView.isHighlightActive(true);
                // for fixed books keep the highlight colour unless it is empty or the default one
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // The default colour is compared as a whole string, so a JSON-wrapped default
                    // would not count as default here.
                    boolean isDefaultColor = PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR.equals(customActionModeView.getHighlightObj().getColor());
                    if (customActionModeView.getHighlightObj().getColor() != null && !customActionModeView.getHighlightObj().getColor().isEmpty() && !isDefaultColor) {
                        customActionModeView.getHighlightObj().setColor(customActionModeView.getHighlightObj().getColor());
                    } else {
                        if (customActionModeView.getHighlightObj().isImportant()) {
                            customActionModeView.getHighlightObj().setColor(getResources().getString(R.string.note_pink_color));
                        } else {
                            customActionModeView.getHighlightObj().setColor(getResources().getString(R.string.note_orange_color));
                        }
                    }

                } else {
                    // other reader types may store the colour as JSON with a backgroundColor entry
                    String highlightColor = "";
                    // A null or empty colour falls back to pink for important highlights and
                    // orange for the rest, matching the colours used by the highlight actions.
                    if (customActionModeView.getHighlightObj().getColor() != null && !customActionModeView.getHighlightObj().getColor().isEmpty()) {
                        if (isJson(customActionModeView.getHighlightObj().getColor())) {
                            try {
                                JSONObject jsonObj = new JSONObject(customActionModeView.getHighlightObj().getColor());
                                // get throws JSONException when the key is missing, which lands in
                                // the catch below and leaves the colour empty.
                                highlightColor = jsonObj.get("backgroundColor").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            highlightColor = customActionModeView.getHighlightObj().getColor();
                        }
                    } else {
                        if (customActionModeView.getHighlightObj().isImportant()) {
                            highlightColor = getResources().getString(R.string.note_pink_color);
                        } else {
                            highlightColor = getResources().getString(R.string.note_orange_color);
                        }
                    }
                    customActionModeView.getHighlightObj().setColor(highlightColor);
                }

                // The event is sent before the note editor opens, so it is recorded even if the
                // user then abandons the note.
                FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("contextual_note_data_live");
                // Passes the highlight with its colour already normalised above, so the note
                // editor always receives a plain colour value or an empty string.
                initStickynote(customActionModeView.getHighlightObj(), true, null);
                break;
            case 1004:
                // For Delete Note/Highlight
                if (getResources().getBoolean(R.bool.is_native_english)) {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(customActionModeView.getHighlightObj(), this, getResources().getString(R.string.delete_note_title), getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object arg) {
                            HighlightVO highlightregionVO = (HighlightVO) arg;
                            if (highlightregionVO != null) {
                                // A local ID of -1 skips local deletion and the analytics event,
                                // but the renderer is still asked to remove the highlight below.
                                if (highlightregionVO.getLocalID() != -1) {
                                    deleteHighlight(highlightregionVO);
                                    // Later checks overwrite earlier ones, so the most specific
                                    // event wins: shared note over note, note over important,
                                    // important over normal. For example, an important highlight
                                    // with shared note data is tracked as SHARED_DELETED.
                                    String eventName = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                    if (highlightregionVO.isImportant()) {
                                        eventName = EventName.IMP_HIGLIGHT_DELETED.toString();
                                    }
                                    // getNoteData is called without a null check, so a highlight
                                    // reaching this point must carry non-null note data, even if
                                    // it is empty.
                                    if (!highlightregionVO.getNoteData().isEmpty()) {
                                        eventName = EventName.NOTE_DELETED.toString();
                                    }
                                    if (!highlightregionVO.getNoteData().isEmpty() && highlightregionVO.isNoteShared()) {
                                        eventName = EventName.SHARED_DELETED.toString();
                                    }
                                    // Reflowable EPUBs report the last CFI in mCFIDArrayList as
                                    // the location; every other reader type, or an empty or null
                                    // list, falls back to the folio ID.
                                    if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventName, highlightregionVO.getLocalID() + "", "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                                    } else {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventName, highlightregionVO.getLocalID() + "", highlightregionVO.getFolioID() + "", "");
                                    }
                                }
                                // Runs after the local delete and tracking, so the view is cleared
                                // even when no local record existed.
                                renderView.deleteHighlight(highlightregionVO);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object arg) {
                        }
                    });

                } else {
                    // This listener is the com.rentalio.commons variant, which differs from the one
                    // imported at the top of the file.
                    DialogUtils.showYesNoAlert(customActionModeView.getHighlightObj(), this, getResources().getString(R.string.delete_note_title), getResources().getString(R.string.alert_highlight_delete_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object arg) {
                            HighlightVO highlightregionVO = (HighlightVO) arg;
                            if (highlightregionVO != null) {
                                if (highlightregionVO.getLocalID() != -1) {
                                    deleteHighlight(highlightregionVO);
                                    String eventName = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                    if (highlightregionVO.isImportant()) {
                                        eventName = EventName.IMP_HIGLIGHT_DELETED.toString();
                                    }
                                    if (!highlightregionVO.getNoteData().isEmpty()) {
                                        eventName = EventName.NOTE_DELETED.toString();
                                    }
                                    if (!highlightregionVO.getNoteData().isEmpty() && highlightregionVO.isNoteShared()) {
                                        eventName = EventName.SHARED_DELETED.toString();
                                    }
                                    if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventName, highlightregionVO.getLocalID() + "", "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                                    } else {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventName, highlightregionVO.getLocalID() + "", highlightregionVO.getFolioID() + "", "");
                                    }
                                }
                                renderView.deleteHighlight(highlightregionVO);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object arg) {
                        }
                    });
                }


                break;
            case 1005: {
                // purple highlight
                HighlightVO detailedhighlight = customActionModeView.getHighlightObj();
                detailedhighlight.setImportant(false);
                detailedhighlight.setColor(getResources().getString(R.string.note_new_purple_color));
                detailedhighlight.setTextColor("#ffffff");
                renderView.highlightText(detailedhighlight);
                renderView.hightlightItemClicked(true);
                break;
            }
            case 1001: {
                // green highlight
                HighlightVO detailedhighlight = customActionModeView.getHighlightObj();
                detailedhighlight.setColor(getResources().getString(R.string.note_green_color));
                detailedhighlight.setTextColor("#ffffff");
                detailedhighlight.setImportant(false);

                renderView.highlightText(detailedhighlight);
                renderView.hightlightItemClicked(true);
                break;
            }
            case 1002: {
                // blue highlight
                HighlightVO detailedhighlight = customActionModeView.getHighlightObj();
                detailedhighlight.setColor(getResources().getString(R.string.note_blue_color));
                detailedhighlight.setTextColor("#ffffff");
                detailedhighlight.setImportant(false);
                renderView.highlightText(detailedhighlight);
                renderView.hightlightItemClicked(true);
                break;
            }
            default:
                break;
        }
    }

    // The fragment is kept in a field so it can be reached after it is shown; it takes the bottom
    // action bar and the device type so it can place itself, and uses the current theme colours.
    private void openGtranslateFeature(HighlightActionView customActionModeView) {

        gtranslateDialogFragment = GtranslateDialogFragment.newInstance("Gtranslate", bottomActionbar, isMobile);
        gtranslateDialogFragment.setThemeColor(themeUserSettingVo);
        gtranslateDialogFragment.setHighlightedText(customActionModeView.getHighlightObj().getHighlightedText());
        // Uses the same tag as the title passed to newInstance, so a later lookup by "Gtranslate"
        // finds this fragment.
        gtranslateDialogFragment.show(getSupportFragmentManager(), "Gtranslate");

    }
}
