package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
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
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that implements the listener interfaces of the renderer, the table of contents,
 * search, the pen tool, sticky notes, text annotations, read aloud and the other panels, so that
 * each of these components reports its events back to this activity.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {


    private boolean clickOnSearchiconFromHighlightPopup;
    private Dialog dialog;
    private String mHighlightedText;
    private EBookType mReaderType;
    private Renderer renderView;
    private ArrayList<String> mCFIDArrayList;

    // Reports whether the string parses as a JSON object or as a JSON array. A plain color value
    // such as "#ffff00" fails both parses, so this returns false. A null or empty string is never
    // passed here, because the caller checks for both first.
    private boolean isJson(String color) {
        try {
            new JSONObject(color);
        } catch (JSONException ex) {
            try {
                new JSONArray(color);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    // Handles a tap on an item of the highlight popup when the WSET color resources are in use.
    // Each color case writes a color from the WSET string resources and a white text color into
    // the popup's own HighlightVO, sets its important flag, and then asks the renderer to redraw
    // the highlight. The itemId values that match no case are ignored, and so are the unused
    // highlightVo and view arguments.
    private void handleHighlightItemClickWset(HighlightActionView resharePopUp, int itemId, HighlightVO highlightVo, View view) {
        final HighlightVO hObj;
        switch (itemId) {
            // This case and the next three clear the important flag. Only total_highlight_color
            // sets the flag to true.
            case R.id.highlight_popup_important:
                hObj = resharePopUp.getHighlightObj();
                hObj.setImportant(false);
                hObj.setColor(getResources().getString(R.string.wset_note_green_color));
                hObj.setTextColor("#ffffff");
                // The color and the important flag must be set before highlightText, so that the
                // renderer draws the updated values. hightlightItemClicked(true) then tells the
                // renderer that the tap was handled from the popup.
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;
            case R.id.highlight_red:
                hObj = resharePopUp.getHighlightObj();
                hObj.setImportant(false);
                hObj.setColor(getResources().getString(R.string.wset_note_blue_color));
                hObj.setTextColor("#ffffff");
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;
            case R.id.highlight_voilet:
                hObj = resharePopUp.getHighlightObj();
                hObj.setImportant(false);
                hObj.setColor(getResources().getString(R.string.wset_note_voilet_color));
                hObj.setTextColor("#ffffff");
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);

                break;
            case R.id.highlight_yellow:
                hObj = resharePopUp.getHighlightObj();
                hObj.setColor(getResources().getString(R.string.wset_note_yellow_color));
                hObj.setTextColor("#ffffff");
                hObj.setImportant(false);
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;

            // This is the only color choice that marks the highlight as important. The delete
            // analytics below read that flag back to pick IMP_HIGLIGHT_DELETED.
            case R.id.total_highlight_color:
                hObj = resharePopUp.getHighlightObj();
                hObj.setColor(getResources().getString(R.string.wset_note_red_color));
                hObj.setTextColor("#ffffff");
                hObj.setImportant(true);
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;
            case R.id.highlight_popup_search:
                // The flag and the saved text are set before the action bar opens. This lets the
                // search started from the action bar pick up the highlighted text instead of an
                // empty query.
                clickOnSearchiconFromHighlightPopup = true;
                showActionBar();
                // The text is read before dismiss, while the popup still holds its highlight
                // object. The renderer is then told that no highlight is active, which stops the
                // selection from staying on screen during the search.
                mHighlightedText = resharePopUp.getHighlightObj().getHighlightedText();
                resharePopUp.dismiss();
                renderView.isHighlightActive(false);
                break;
            case R.id.highlight_popup_delete:
                // The is_native_english resource picks which of the two yes/no dialog helpers is
                // used. Both branches receive the same highlight object and run the same delete
                // logic on a positive answer.
                if (getResources().getBoolean(R.bool.is_native_english)) {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(resharePopUp.getHighlightObj(), PlayerActivity.this, getResources().getString(R.string.delete_note_title), getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

                        @Override
                        public void onPostiveClick(Object object) {
                            HighlightVO tempHighlightVO = (HighlightVO) object;
                            if (tempHighlightVO != null) {
                                // A local ID of -1 skips the local delete and the analytics event.
                                // The renderer delete just below still runs for every non-null
                                // highlight.
                                if (tempHighlightVO.getLocalID() != -1) {
                                    deleteHighlight(tempHighlightVO);
                                    // The label is chosen by overriding it in order, so the last
                                    // matching test wins. A shared note gives SHARED_DELETED, any
                                    // other note gives NOTE_DELETED, an important highlight
                                    // without a note gives IMP_HIGLIGHT_DELETED, and anything else
                                    // gives NORMAL_HIGHLIGHT_DELETED. For example, an important
                                    // highlight that has a shared note is logged as
                                    // SHARED_DELETED.
                                    String labelHigh = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                    if (tempHighlightVO.isImportant()){
                                        labelHigh = EventName.IMP_HIGLIGHT_DELETED.toString();
                                    }
                                    // getNoteData is expected to be non-null here, because isEmpty
                                    // is called on it directly.
                                    if (!tempHighlightVO.getNoteData().isEmpty()){
                                        labelHigh = EventName.NOTE_DELETED.toString();
                                    }
                                    if (!tempHighlightVO.getNoteData().isEmpty() && tempHighlightVO.isNoteShared()){
                                        labelHigh = EventName.SHARED_DELETED.toString();
                                    }
                                    // For reflowable EPUBs, the last entry of mCFIDArrayList is
                                    // reported in place of the folio ID. With a list of three
                                    // CFIDs, index 2 is sent. When the list is null or empty, the
                                    // code falls back to getFolioID.
                                    if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0){
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1),"");
                                    } else {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + tempHighlightVO.getFolioID(),"");
                                    }
                                }
                                renderView.deleteHighlight(tempHighlightVO);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object object) {
                            // do nothing,
                            //user don't want to delete highlight.
                        }
                    });
                } else {
                    // This is the same flow as the branch above, built on the commons DialogUtils
                    // and its own yes/no listener type.
                    DialogUtils.showYesNoAlert(resharePopUp.getHighlightObj(), PlayerActivity.this, getResources().getString(R.string.delete_note_title), getResources().getString(R.string.alert_highlight_delete_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {

                        @Override
                        public void onPostiveClick(Object object) {
                            HighlightVO tempHighlightVO = (HighlightVO) object;
                            if (tempHighlightVO != null) {
                                if (tempHighlightVO.getLocalID() != -1) {
                                    deleteHighlight(tempHighlightVO);
                                    String labelHigh = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                    if (tempHighlightVO.isImportant()){
                                        labelHigh = EventName.IMP_HIGLIGHT_DELETED.toString();
                                    }
                                    if (!tempHighlightVO.getNoteData().isEmpty()){
                                        labelHigh = EventName.NOTE_DELETED.toString();
                                    }
                                    if (!tempHighlightVO.getNoteData().isEmpty() && tempHighlightVO.isNoteShared()){
                                        labelHigh = EventName.SHARED_DELETED.toString();
                                    }
                                    if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0){
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1),"");
                                    } else {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + tempHighlightVO.getFolioID(),"");
                                    }
                                }
                                renderView.deleteHighlight(tempHighlightVO);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object object) {
                            // do nothing,
                            //user don't want to delete highlight.
                        }
                    });
                }
                break;
            // Opens the sticky note editor for this highlight. First it makes sure the highlight
            // object holds a single usable color, and it marks the highlight as active.
            case R.id.highlight_popup_color_green:
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    renderView.isHighlightActive(true);
                    String colorHL = "";
                    // In fixed-layout books, the HIGHLIGHT_DEFAULT_COLOR constant is treated like
                    // a missing color. In all three cases (null, empty or default), the color
                    // falls back to red for important highlights and to yellow for all others.
                    boolean iscddefaultColor = PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR
                            .equals(resharePopUp.getHighlightObj().getColor());
                    if (resharePopUp.getHighlightObj().getColor() != null && !resharePopUp.getHighlightObj().getColor().isEmpty()
                            && !iscddefaultColor) {
                        colorHL = resharePopUp.getHighlightObj().getColor();

                    } else {
                        if (resharePopUp.getHighlightObj().isImportant()) {
                            colorHL = getResources().getString(R.string.wset_note_red_color);
                        } else {
                            colorHL = getResources().getString(R.string.wset_note_yellow_color);
                        }
                    }
                    resharePopUp.getHighlightObj().setColor(colorHL);


                } else {
                    renderView.isHighlightActive(true);
                    String colorHL = "";
                    // In other book types, the stored color can be a JSON string. Only its
                    // "backgroundColor" value is kept. For example,
                    // {"backgroundColor":"#ff0","color":"#000"} becomes "#ff0".
                    if (resharePopUp.getHighlightObj().getColor() != null && !resharePopUp.getHighlightObj().getColor().isEmpty()) {
                        if (isJson(resharePopUp.getHighlightObj().getColor())) {
                            try {
                                // If the parse fails here, colorHL stays "" and that empty string
                                // is written back as the color.
                                colorHL = new JSONObject(resharePopUp.getHighlightObj().getColor()).get("backgroundColor").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            colorHL = resharePopUp.getHighlightObj().getColor();
                        }
                    } else {
                        if (resharePopUp.getHighlightObj().isImportant()) {
                            colorHL = getResources().getString(R.string.wset_note_red_color);
                        } else {
                            colorHL = getResources().getString(R.string.wset_note_yellow_color);
                        }
                    }

                    resharePopUp.getHighlightObj().setColor(colorHL);
                }
                // The highlight object is passed with its color already normalized, so the sticky
                // note opens with the resolved color.
                initStickynote(resharePopUp.getHighlightObj(), true, null);
                break;
            // Bold, italic and underline only forward the style to the renderer. They do not
            // change the HighlightVO.
            case R.id.bold:
                renderView.setFontStyle(FONT_STYLE.BOLD);
                break;
            case R.id.italic:
                renderView.setFontStyle(FONT_STYLE.ITALIC);
                break;
            case R.id.underline:
                renderView.setFontStyle(FONT_STYLE.UNDERLINE);
                break;
        }
    }

    // This is the same handling as handleHighlightItemClickWset, with the same cases, order and
    // delete analytics. Every color it applies comes from the nv_ string resources instead of the
    // wset_ ones, so the two methods must be kept in step when either one changes.
    private void handleHighlightItemClickNavneet(HighlightActionView resharePopUp, int itemId, HighlightVO highlightVo, View view) {
        final HighlightVO hObj;
        switch (itemId) {
            case R.id.highlight_popup_important:
                hObj = resharePopUp.getHighlightObj();
                hObj.setImportant(false);
                // As in the WSET variant, this case and the next three clear the important flag.
                // Each one writes its nv_ color with white text before the redraw.
                hObj.setColor(getResources().getString(R.string.nv_note_green_color));
                hObj.setTextColor("#ffffff");
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;

            case R.id.highlight_red:
                hObj = resharePopUp.getHighlightObj();
                hObj.setImportant(false);
                hObj.setColor(getResources().getString(R.string.nv_note_blue_color));
                hObj.setTextColor("#ffffff");
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;
            case R.id.highlight_voilet:
                hObj = resharePopUp.getHighlightObj();
                hObj.setImportant(false);
                hObj.setColor(getResources().getString(R.string.nv_note_voilet_color));
                hObj.setTextColor("#ffffff");
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);

                break;
            case R.id.highlight_yellow:
                hObj = resharePopUp.getHighlightObj();
                hObj.setColor(getResources().getString(R.string.nv_note_yellow_color));
                hObj.setTextColor("#ffffff");
                hObj.setImportant(false);
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;

            // This is the only choice that sets important to true, and this flag determines the
            // IMP_HIGLIGHT_DELETED label when the highlight is later deleted.
            case R.id.total_highlight_color:
                hObj = resharePopUp.getHighlightObj();
                hObj.setColor(getResources().getString(R.string.nv_note_red_color));
                hObj.setTextColor("#ffffff");
                hObj.setImportant(true);
                renderView.highlightText(hObj);
                renderView.hightlightItemClicked(true);
                break;

            case R.id.highlight_popup_search:
                // The flag and the text are stored before showActionBar and dismiss, for the same
                // reason as in the WSET variant.
                clickOnSearchiconFromHighlightPopup = true;
                showActionBar();
                mHighlightedText = resharePopUp.getHighlightObj().getHighlightedText();
                resharePopUp.dismiss();
                renderView.isHighlightActive(false);
                break;
            case R.id.highlight_popup_delete:
                if (getResources().getBoolean(R.bool.is_native_english)) {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(resharePopUp.getHighlightObj(), PlayerActivity.this, getResources().getString(R.string.delete_note_title), getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

                        @Override
                        public void onPostiveClick(Object object) {
                            HighlightVO tempHighlightVO = (HighlightVO) object;
                            if (tempHighlightVO != null) {
                                // As above, a local ID of -1 skips both the local delete and the
                                // analytics. renderView.deleteHighlight still runs.
                                if (tempHighlightVO.getLocalID() != -1) {
                                    deleteHighlight(tempHighlightVO);
                                    // The label precedence is the same as before: a shared note
                                    // overrides a note, a note overrides important, and important
                                    // overrides normal.
                                    String labelHigh = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                    if (tempHighlightVO.isImportant()){
                                        labelHigh = EventName.IMP_HIGLIGHT_DELETED.toString();
                                    }
                                    if (!tempHighlightVO.getNoteData().isEmpty()){
                                        labelHigh = EventName.NOTE_DELETED.toString();
                                    }
                                    if (!tempHighlightVO.getNoteData().isEmpty() && tempHighlightVO.isNoteShared()){
                                        labelHigh = EventName.SHARED_DELETED.toString();
                                    }
                                    // Reflowable books report the last CFID in the list. All other
                                    // books, or an empty list, report the folio ID.
                                    if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0){
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1),"");
                                    } else {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + tempHighlightVO.getFolioID(),"");
                                    }
                                }
                                renderView.deleteHighlight(tempHighlightVO);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object object) {
                            // do nothing,
                            //user don't want to delete highlight.
                        }
                    });
                } else {
                    DialogUtils.showYesNoAlert(resharePopUp.getHighlightObj(), PlayerActivity.this, getResources().getString(R.string.delete_note_title), getResources().getString(R.string.alert_highlight_delete_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {

                        @Override
                        public void onPostiveClick(Object object) {
                            HighlightVO tempHighlightVO = (HighlightVO) object;
                            if (tempHighlightVO != null) {
                                if (tempHighlightVO.getLocalID() != -1) {
                                    deleteHighlight(tempHighlightVO);
                                    String labelHigh = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                    if (tempHighlightVO.isImportant()){
                                        labelHigh = EventName.IMP_HIGLIGHT_DELETED.toString();
                                    }
                                    if (!tempHighlightVO.getNoteData().isEmpty()){
                                        labelHigh = EventName.NOTE_DELETED.toString();
                                    }
                                    if (!tempHighlightVO.getNoteData().isEmpty() && tempHighlightVO.isNoteShared()){
                                        labelHigh = EventName.SHARED_DELETED.toString();
                                    }
                                    if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0){
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1),"");
                                    } else {
                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(labelHigh, "" + tempHighlightVO.getLocalID(), "" + tempHighlightVO.getFolioID(),"");
                                    }
                                }
                                renderView.deleteHighlight(tempHighlightVO);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object object) {
                            // do nothing,
                            //user don't want to delete highlight.
                        }
                    });
                }
                break;

            case R.id.highlight_popup_color_green:
                // The fixed-layout fallback is the same as before, using nv_ red for important
                // highlights and nv_ yellow otherwise. The default-color constant counts as unset.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    renderView.isHighlightActive(true);
                    String colorHL = "";
                    boolean iscddefaultColor = PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR
                            .equals(resharePopUp.getHighlightObj().getColor());
                    if (resharePopUp.getHighlightObj().getColor() != null && !resharePopUp.getHighlightObj().getColor().isEmpty()
                            && !iscddefaultColor) {
                        colorHL = resharePopUp.getHighlightObj().getColor();

                    } else {
                        if (resharePopUp.getHighlightObj().isImportant()) {
                            colorHL = getResources().getString(R.string.nv_note_red_color);
                        } else {
                            colorHL = getResources().getString(R.string.nv_note_yellow_color);
                        }
                    }
                    resharePopUp.getHighlightObj().setColor(colorHL);
                } else {
                    renderView.isHighlightActive(true);
                    String colorHL = "";
                    // A JSON color is reduced to its backgroundColor value. A parse failure leaves
                    // an empty color string.
                    if (resharePopUp.getHighlightObj().getColor() != null && !resharePopUp.getHighlightObj().getColor().isEmpty()) {
                        if (isJson(resharePopUp.getHighlightObj().getColor())) {
                            try {
                                colorHL = new JSONObject(resharePopUp.getHighlightObj().getColor()).get("backgroundColor").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            colorHL = resharePopUp.getHighlightObj().getColor();
                        }
                    } else {
                        if (resharePopUp.getHighlightObj().isImportant()) {
                            colorHL = getResources().getString(R.string.nv_note_red_color);
                        } else {
                            colorHL = getResources().getString(R.string.nv_note_yellow_color);
                        }
                    }

                    resharePopUp.getHighlightObj().setColor(colorHL);
                }
                // The sticky note opens only after the color has been written back to the
                // highlight object.
                initStickynote(resharePopUp.getHighlightObj(), true, null);
                break;
            case R.id.bold:
                renderView.setFontStyle(FONT_STYLE.BOLD);
                break;
            case R.id.italic:
                renderView.setFontStyle(FONT_STYLE.ITALIC);
                break;
            case R.id.underline:
                renderView.setFontStyle(FONT_STYLE.UNDERLINE);
                break;

        }
    }

}
