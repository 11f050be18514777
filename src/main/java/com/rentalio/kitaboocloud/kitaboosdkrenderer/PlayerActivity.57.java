package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private CustomNoteView mStickyNotePopup;
    private Context mContext;
    private CustomKitabooActionbar bottomActionbar;
    private CustomKitabooTopActionbar topActionbar;
    private Renderer renderView;
    private long bookId;
    private long userID;
    private PentoolHelper penHelper;
    private int mPenSelectedColor;
    private int mPentoolToolbarItemColor;
    private int mTopActionBarItemColor;
    private CustomCompoundView mColorPopupButton;
    private CustomColorPickerView mColorPickerView;
    private int mColorPicker;
    private String valueSelected;
    private Spinner spinner;
    private TextView readSpeedTv;
    private RelativeLayout mCustomReadAloudSpinner;
    private ArrayList<String> spinnerArray;
    private ServiceHandler mServicehandler;
    private TextView downArrow;

    private void setUpSpeedSpinner() {
        mCustomReadAloudSpinner = new RelativeLayout(this);
        View view = getLayoutInflater().inflate(R.layout.read_spinner_layout, null);
        readSpeedTv = (TextView) view.findViewById(R.id.speed_tv);
        spinner = (Spinner) view.findViewById(R.id.speed_spinner);
        TextView downArrow = (TextView) view.findViewById(R.id.downArrow);
        downArrow.setTypeface(bottomActionbar.defaultActionbarTypeface(this));

        // The wrapper is cleared before the row is added, so it never holds more than this one
        // child.
        mCustomReadAloudSpinner.removeAllViews();
        mCustomReadAloudSpinner.addView(view);
        // The spinner is drawn without a background, so a tap anywhere on the inflated row is
        // forwarded to it to open the drop-down.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        // The order of these entries is the position contract used by setSelection below (0 to 3).
        // onItemSelected parses each entry with Double.parseDouble, so every speed string must
        // read as a plain number such as "1.5", or selection throws NumberFormatException.
        spinnerArray = new ArrayList<>();
        spinnerArray.add(mContext.getString(R.string.speed_0_5));
        spinnerArray.add(mContext.getString(R.string.speed_1_0));
        spinnerArray.add(mContext.getString(R.string.speed_1_5));
        spinnerArray.add(mContext.getString(R.string.speed_2_0));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spiner_layout, spinnerArray);
        spinner.setBackground(null);
        spinner.setAdapter(adapter);

        // valueSelected must be non-null here; an empty value leaves the label as laid out until a
        // speed is picked.
        if (!valueSelected.isEmpty()) {
            readSpeedTv.setText(valueSelected + " x");
        }
        // Preselect the entry matching the last used audio speed
        if(String.valueOf(SDKManager.getInstance().getLastAudioSpeed()).equals("0.5"))
            spinner.setSelection(0);
        else if (String.valueOf(SDKManager.getInstance().getLastAudioSpeed()).equals("1.0"))
            spinner.setSelection(1);
        else if (String.valueOf(SDKManager.getInstance().getLastAudioSpeed()).equals("1.5"))
            spinner.setSelection(2);
        else if (String.valueOf(SDKManager.getInstance().getLastAudioSpeed()).equals("2.0"))
            spinner.setSelection(3);

        // The listener is attached only after the preselection above. Each selection updates the
        // label with a trailing " x" and passes the parsed speed on, for example 1.5 for position
        // 2.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                valueSelected = spinnerArray.get(position);
                readSpeedTv.setText(valueSelected + " x");
                manageAudioSpeedFixedEPub(Double.parseDouble(spinnerArray.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initializeColorPopupButton() {
        mColorPopupButton.getColorPopupText().setTypeface(topActionbar.defaultActionbarTypeface(this));
        mColorPopupButton.getColorPopupText().setText(CustomPlayerUIConstants.PT_DEFAULT_IC_TEXT);
        mColorPopupButton.getColorPopupText().setTextColor(mTopActionBarItemColor);
        mColorPopupButton.getColorPopupText().setGravity(Gravity.CENTER);
        mColorPopupButton.getColorPopupText().setAllCaps(false);
        mColorPopupButton.getColorPopupText().setTextSize(25);
        mColorPopupButton.setContentDescription(mContext.getResources().getString(R.string.change_color_talk_back));

        // The stored pen color may come with or without a leading '#'. It is normalised before
        // Color.parseColor, which accepts only the '#RRGGBB' or '#AARRGGBB' forms and throws
        // IllegalArgumentException on anything else.
        if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor()!=null && !com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().isEmpty()){
            int selectedColor = 0;
            if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().contains("#"))
                selectedColor = Color.parseColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
            else
                selectedColor = Color.parseColor("#"+com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
            // The indicator and mPenSelectedColor are set together, so the swatch always shows the
            // color the pen will draw with.
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(selectedColor);
            mPenSelectedColor = selectedColor;
        }else {
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(Color.parseColor("#000000"));
            mPenSelectedColor = Color.parseColor("#000000");
        }

    }

    private void initializeColorPickerButton() {
        mColorPicker= Color.parseColor(getResources().getString(R.string.as_menu_orange_col));
        mColorPickerView.getColorPopupText().setTypeface(bottomActionbar.defaultActionbarTypeface(this));
        mColorPickerView.getColorPopupText().setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
        mColorPickerView.getColorPopupText().setAllCaps(false);
        mColorPickerView.getColorPopupText().setTextSize(18);
        mColorPickerView.getColorPopupText().setTextColor(mColorPicker);
        // The indicator styling runs in a posted Runnable, so it is applied after the view has
        // been attached and laid out rather than during setup.
        mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).post(() -> {
            mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextSize(10);
            mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTypeface(bottomActionbar.defaultActionbarTypeface(PlayerActivity.this));
            mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setText(CustomPlayerUIConstants.AS_COLOR_PICKER);
            mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextColor(mPentoolToolbarItemColor);

        });
    }

    // This saves a sticky note created or edited on the page. It marks the note unsynced, adjusts
    // the user's counters, stores it, reloads the page's highlights and redraws the note before
    // closing the popup.
    @Override
    public void onStickyNoteDataSaveToDataBase(final HighlightVO highlightVO, UserClassVO user) {
        if(highlightVO.getUserShareColl().size()>0)
            highlightVO.setNoteShared(true);
        if (highlightVO != null && highlightVO!=null) {
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);
            // Mode "N" is used while the note has no server UGC ID (zero or negative). Mode "M" is
            // used once it has one.
            if(highlightVO.getUGCID() <= 0)
                highlightVO.setMode("N");
            else
                highlightVO.setMode("M");
            // When the start word ID is -1, the local ID decides the path: 0 goes down the add
            // path and any other value goes down the update path.
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0)
                    addHighlightToDB(highlightVO,user);
                else
                    updateHighlightToDB(highlightVO,user);
            } else {
                if(highlightVO.isFirstHighlightNote() && highlightVO.isImportant()){
                    // Each counter decrement is floored at zero, so repeated edits can never push
                    // a total below 0.
                    user.setTotalImpHightlightCreated(user.getTotalImpHightlightCreated()==0?0:user.getTotalImpHightlightCreated()-1);
                    user.setTotalImpHighlightsShared(user.getTotalImpHighlightsShared()==0?0:user.getTotalImpHighlightsShared()-1);
                }else{
                    user.setTotalNormalHightlightCreated(user.getTotalNormalHightlightCreated()==0?0:user.getTotalNormalHightlightCreated()-1);
                    user.setTotalHighlightsShared(user.getTotalHighlightsShared()==0?0:user.getTotalHighlightsShared()-1);
                }
                updateHighlightToDB(highlightVO, user);
            }
            // Saving must come before getHighlightFromDB, so the reloaded list for this folio
            // already holds the note that is then drawn.
            saveHighlight(highlightVO);
            getHighlightFromDB(highlightVO.getFolioID());
            renderView.drawNote(highlightVO);
            if (mStickyNotePopup != null)
                mStickyNotePopup.dismiss();
        }
    }

    private void addHighlightToDB(HighlightVO highlightVO,UserClassVO user) {
        // Counters are updated before the shared flag is set here, because the shared counters in
        // setNoteCreatedSharedCount only grow while isNoteShared() is still false.
        setNoteCreatedSharedCount("add",highlightVO,user);
        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }
    }

    private void updateHighlightToDB(HighlightVO highlightVO,UserClassVO user) {
        setNoteCreatedSharedCount("add",highlightVO,user);
        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }
    }

    // Updates the user's note created/shared/deleted counters for the given action
    private void setNoteCreatedSharedCount(String action, HighlightVO highlightVO,UserClassVO user){
        int mNoteCreatedCount = user.getTotalNotesCreated();
        int mNoteDeletedCount = user.getTotalNotesDeleted();
        int mNoteSharedCount = user.getTotalNotesShared();
        int mHighlightSharedCount = user.getTotalHighlightsShared();
        if(action.equals("add")){
            mNoteCreatedCount = mNoteCreatedCount+1;
            user.setTotalNotesCreated(mNoteCreatedCount);

            if(!highlightVO.isNoteShared() && highlightVO.getUserShareColl().size()>0) {
                mNoteSharedCount = mNoteSharedCount + 1;
                user.setTotalNotesShared(mNoteSharedCount);
                if(highlightVO.isImportant()) {
                    mHighlightSharedCount = mHighlightSharedCount + 1;
                    user.setTotalImpHighlightsShared(mHighlightSharedCount);
                }else{
                    mHighlightSharedCount = mHighlightSharedCount + 1;
                    user.setTotalHighlightsShared(mHighlightSharedCount);
                }

            }
        }else if(action.equals("shared")){
            if(!highlightVO.isNoteShared() && highlightVO.getUserShareColl().size()>0) {
                mNoteSharedCount = mNoteSharedCount + 1;
                user.setTotalNotesShared(mNoteSharedCount);
                mHighlightSharedCount = mHighlightSharedCount + 1;
                user.setTotalHighlightsShared(mHighlightSharedCount);
            }
            if(highlightVO.isFirstHighlightNote()) {
                mNoteCreatedCount = mNoteCreatedCount + 1;
                user.setTotalNotesCreated(mNoteCreatedCount);
                highlightVO.setFirstHighlightNote(false);
            }
        }else if(action.equals("deleted")) {
            if (mNoteCreatedCount >= 0) {
                mNoteSharedCount = mNoteSharedCount - 1;
                mNoteDeletedCount = mNoteDeletedCount + 1;
                user.setTotalNotesDeleted(mNoteDeletedCount);
                if(mNoteSharedCount>0) {
                    user.setTotalNotesShared(mNoteSharedCount);
                }
            }
        }
    }

    // This follows the same save rules as onStickyNoteDataSaveToDataBase, but the note is not
    // redrawn on the page. The My Data list is refilled from the database for this user and book,
    // and the fragment returns to its main screen.
    @Override
    public void saveMydataHiglightedNotetoDatabase(HighlightVO highlightVO, UserClassVO user, CustomMyDataFragment customMyDataFragment) {
        if(highlightVO.getUserShareColl().size()>0)
            highlightVO.setNoteShared(true);
        if (highlightVO != null && highlightVO!=null) {
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);
            if(highlightVO.getUGCID() <= 0)
                highlightVO.setMode("N");
            else
                highlightVO.setMode("M");
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0)
                    addHighlightToDB(highlightVO,user);
                else
                    updateHighlightToDB(highlightVO,user);
            } else {
                if(highlightVO.isFirstHighlightNote() && highlightVO.isImportant()){
                    user.setTotalImpHightlightCreated(user.getTotalImpHightlightCreated()==0?0:user.getTotalImpHightlightCreated()-1);
                    user.setTotalImpHighlightsShared(user.getTotalImpHighlightsShared()==0?0:user.getTotalImpHighlightsShared()-1);
                }else{
                    user.setTotalNormalHightlightCreated(user.getTotalNormalHightlightCreated()==0?0:user.getTotalNormalHightlightCreated()-1);
                    user.setTotalHighlightsShared(user.getTotalHighlightsShared()==0?0:user.getTotalHighlightsShared()-1);
                }
                updateHighlightToDB(highlightVO, user);
            }
            customMyDataFragment.setData(DatabaseManager.getInstance(this).getHighlight(userID, bookId));
            customMyDataFragment.openMainScreen();
        }
    }

    // This is the same flow as the CustomMyDataFragment overload, for the tabbed My Data screen.
    @Override
    public void saveMydataHiglightedNotetoDatabase(HighlightVO highlightVO, UserClassVO user, CustomMyDataTabFragment customMyDataFragment) {
        if(highlightVO.getUserShareColl().size()>0)
            highlightVO.setNoteShared(true);
        if (highlightVO != null && highlightVO!=null) {
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);
            if(highlightVO.getUGCID() <= 0)
                highlightVO.setMode("N");
            else
                highlightVO.setMode("M");
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0)
                    addHighlightToDB(highlightVO,user);
                else
                    updateHighlightToDB(highlightVO,user);
            } else {
                if(highlightVO.isFirstHighlightNote() && highlightVO.isImportant()){
                    user.setTotalImpHightlightCreated(user.getTotalImpHightlightCreated()==0?0:user.getTotalImpHightlightCreated()-1);
                    user.setTotalImpHighlightsShared(user.getTotalImpHighlightsShared()==0?0:user.getTotalImpHighlightsShared()-1);
                }else{
                    user.setTotalNormalHightlightCreated(user.getTotalNormalHightlightCreated()==0?0:user.getTotalNormalHightlightCreated()-1);
                    user.setTotalHighlightsShared(user.getTotalHighlightsShared()==0?0:user.getTotalHighlightsShared()-1);
                }
                updateHighlightToDB(highlightVO, user);
            }
            customMyDataFragment.setData(DatabaseManager.getInstance(this).getHighlight(userID, bookId));
            customMyDataFragment.openMainScreen();
        }
    }



    /**
     * Sends the highlight setting request for the given user classes of this book.
     *
     * @param userClassList the user classes to sync
     * @param responseListener receives the service response
     */
    @Override
    public void syncUserForHighlightSettingService(ArrayList<IClass> userClassList, IServiceResponseListener responseListener) {
        mServicehandler.sendHighlightSettingRequest(userClassList, bookId, responseListener);
    }

    @Override
    public void saveLastVisitedPage(IPage iPage) {
        // Stores the folio ID of the visited page in preferences, keyed by the book's e-book ID.
        if (null != iPage) {
            // Only the folio ID is kept, so the last page is restored by folio rather than by page
            // index.
            setLastVisitedPageID(iPage.getFolioID());
        }
    }

    // lastPageID must be non-null. An empty ID is ignored, so an earlier saved page is not
    // overwritten. The preference key is the book's e-book ID turned into a string, and the result
    // is always false.
    private boolean setLastVisitedPageID(String lastPageID) {

        if (!lastPageID.isEmpty()) {
            SDKPreferences.getInstance(getBaseContext()).savePreferences("" + DBController.getInstance(mContext).getManager().getEBookIdForBook(bookId), lastPageID);
        }
        return false;
    }

    private String getLastVisitedPageID() {
        // A page number handed over by the LMS takes precedence over the saved page. It is cleared
        // right after it is read, so it applies to one open only.
        String pageNumber = GlobalDataManager.getInstance().getLmsCustomBookPageNumber();
        if (!TextUtils.isEmpty(pageNumber)){
            GlobalDataManager.getInstance().setLmsCustomBookPageNumber("");
            return pageNumber;
        }
        SDKPreferences preferences = SDKPreferences.getInstance(getBaseContext());
        // With nothing saved for this book, "0" is returned as the starting page ID. The same key
        // is used here as in setLastVisitedPageID.
        if (preferences.getPreferences("" + DBController.getInstance(mContext).getManager().getEBookIdForBook(bookId)).isEmpty()) {
            return "0";
        } else {
            return preferences.getPreferences("" + DBController.getInstance(mContext).getManager().getEBookIdForBook(bookId));
        }
    }
}
