package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.iconify.Typefaces;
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
import java.util.Arrays;
import java.util.HashSet;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private TextView pagesLeft;
    private KitabooActionItemView print;
    private Dialog printDialog;
    private Renderer renderView;
    private ArrayList<? extends IPage> mTotalPage;
    private TextView printPagetextSet;
    private View view;
    private ArrayList<String> printPageList;
    private String customPageNumber;
    private RadioButton currentPageSelection;
    private RadioButton customPageSelection;
    private IPage[] mcurrentPageData;
    private ProgressDialog progressDialogPrint;
    private TextView errorText;
    private Context mContext;
    private EBookType mReaderType;
    private String waterMarkText;
    private Typeface typeface;


    @Override
    public void onPrintLoadingCompleted(final String pdfFile, final String[] selectedPrintPageList, final String[] pagesAvailable) {
        // An empty pdfFile means the requested pages could not be prepared, and pagesAvailable
        // then drives the error text. A non-empty one means the PDF exists, and the selected list
        // decides whether printing goes ahead.
        if (!pdfFile.isEmpty()) {
            if (selectedPrintPageList.length > 0) {
                printPageList.clear();
                printPageList = new ArrayList<>(Arrays.asList(selectedPrintPageList));
                // The HashSet removes repeated page labels before the print request, so
                // ["3","3","4"] sends two pages. Its order is not guaranteed. printPageList keeps
                // the original order, with the duplicates.
                HashSet<String> set = new HashSet<>(Arrays.asList(selectedPrintPageList));
                openPrintDialog(set.toArray(new String[0]), pdfFile);


            } else {

                // A ready PDF with no selected pages is reported as the print limit being
                // exceeded. The field and the list are cleared so a later attempt starts empty.
                printPageList.clear();
                printPagetextSet.setText("");
                errorText.setText(getResources().getString(R.string.print_limit_exceed));
                errorText.setVisibility(View.VISIBLE);


            }
        } else {


            // The error path posts its work to the UI thread because it changes views. errorText
            // is null until openPrintPopup has run at least once, so the check skips the message
            // instead of throwing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (errorText != null) {
                        // With two or more entries the message shows the first and last as a
                        // range. For ["1","2","3","4","5"] it reads as 1 to 5. This assumes the
                        // array is in page order.
                        if (pagesAvailable.length > 1) {
                            errorText.setText(getResources().getString(R.string.page_number_not_available, pagesAvailable[0], pagesAvailable[pagesAvailable.length - 1]));

                        } else if (pagesAvailable.length == 0) {
                            // An empty array gets the general "not available" text rather than a
                            // range.
                            errorText.setText(getResources().getString(R.string.pages_not_available));
                        } else {
                            // Exactly one entry leaves no range to show, so the single-page
                            // wording is used.
                            errorText.setText(getResources().getString(R.string.page_number_not_available_single, pagesAvailable[0]));

                        }
                        printPagetextSet.setText("");
                        printPageList.clear();
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    // This can be called off the UI thread, so the dismiss and the print both run inside
    // runOnUiThread.
    public void openPrintDialog(final String[] selectedPrintPageList, final String pdfFile) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // The selection popup is closed before printing starts so it does not stay over
                // the print output. It may already be gone; dismiss covers both cases.
                if (printDialog != null) {
                    printDialog.dismiss();
                }
                // Connectivity is checked again here because it can change between pressing Print
                // and the PDF becoming ready. Print details are saved before printReflowData is
                // called.
                if (Utils.isOnline(mContext)) {
                    savePrintDetailsApi(selectedPrintPageList);
                    renderView.printReflowData(pdfFile, waterMarkText);

                } else {
                    View view = new View(PlayerActivity.this);
                    DialogUtils.showOKAlert(view, 1, PlayerActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet_try_again), new OnDialogOkActionListner() {
                        @Override
                        public void onOKClick(View v) {
                        }
                    });
                }
            }
        });


    }


    // Builds a new popup on every call. errorText, pagesLeft, printPagetextSet and the radio
    // buttons are fields, so they always point at the most recently opened dialog. The loading
    // callbacks write into that dialog.
    private void openPrintPopup() {
        printDialog = new Dialog(this);
        printDialog.setContentView(R.layout.printpopuplayout);
        final TextView plus = (TextView) printDialog.findViewById(R.id.btnplus);
        plus.setTypeface(Typefaces.get(getBaseContext(), "print.ttf"));
        TextView printInfo = (TextView) printDialog.findViewById(R.id.printInfo);
        printInfo.setTypeface(typeface);
        final EditText startPage = (EditText) printDialog.findViewById(R.id.startPage);
        final EditText endPage = (EditText) printDialog.findViewById(R.id.endPage);
        errorText = (TextView) printDialog.findViewById(R.id.errorText);
        pagesLeft = (TextView) printDialog.findViewById(R.id.pagesLeft);
        errorText.setVisibility(View.GONE);
        LinearLayout parent_print = (LinearLayout) printDialog.findViewById(R.id.parent_print);
        setUIDirection(parent_print);
        // Fixed-layout books accept digits only, at most 4 of them. Any non-empty value therefore
        // parses to an int no larger than 9999, so Integer.parseInt in the plus handler cannot
        // overflow here.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            startPage.setInputType(InputType.TYPE_CLASS_NUMBER);
            endPage.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(4);
            startPage.setFilters(FilterArray);
            endPage.setFilters(FilterArray);
        }

        startPage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the earlier error, so a stale message does not sit beside new
                // input.
                errorText.setVisibility(View.GONE);
                // customPageNumber follows only the start field. setDataToPrintPages reads it for
                // both book types.
                customPageNumber = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        endPage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        printPagetextSet = (TextView) printDialog.findViewById(R.id.textset);
        currentPageSelection = (RadioButton) printDialog.findViewById(R.id.currentPageSelection);
        customPageSelection = (RadioButton) printDialog.findViewById(R.id.customPageSelection);
        final RadioGroup radioGroup = (RadioGroup) printDialog.findViewById(R.id.radioGroup);
        Button cancelbtn = (Button) printDialog.findViewById(R.id.cancelbtn);
        Button print = (Button) printDialog.findViewById(R.id.print);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(mContext)) {
                    setDataToPrintPages(printDialog);

                } else {
                    View view = new View(PlayerActivity.this);
                    DialogUtils.showOKAlert(view, 1, PlayerActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet_try_again), new OnDialogOkActionListner() {
                        @Override
                        public void onOKClick(View v) {
                        }
                    });
                }

            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog.dismiss();
            }

        });
        // The initial state is set from the layout's checked button. With "current page" selected
        // the fields take no input, and the cursor drawable is removed on API 29 and above, where
        // setTextCursorDrawable exists.
        if (currentPageSelection.isChecked()) {
            startPage.setFocusable(false);
            startPage.setFocusableInTouchMode(false);
            endPage.setFocusable(false);
            endPage.setFocusableInTouchMode(false);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startPage.setTextCursorDrawable(null);
            }

        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.customPageSelection) {
                    startPage.setFocusable(true);
                    startPage.setFocusableInTouchMode(true);
                    endPage.setFocusable(true);
                    endPage.setFocusableInTouchMode(true);
                } else {
                    startPage.setFocusable(false);
                    startPage.setFocusableInTouchMode(false);
                    endPage.setFocusable(false);
                    endPage.setFocusableInTouchMode(false);
                    // Switching back to "current page" empties both fields. A leftover custom
                    // range therefore cannot be read later, and the start watcher resets
                    // customPageNumber to "".
                    startPage.setText("");
                    endPage.setText("");
                    Utils.hideKeyboard(mContext);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startPage.setTextCursorDrawable(null);
                    }
                }
            }
        });
        // printPageList is created here. The loading callbacks call clear() on it, so they expect
        // the popup to have been opened first.
        printPageList = new ArrayList<>();
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button only validates and adds a range while "custom pages" is
                // selected. Otherwise it does nothing.
                if (customPageSelection.isChecked()) {
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        String startText = "";
                        String endTest = "";
                        if (!startPage.getText().toString().isEmpty()) {
                            startText = startPage.getText().toString();
                            // A page above the book's page count is rejected. With 120 pages,
                            // "121" shows the error and nothing is added.
                            if (Integer.parseInt(startText) > mTotalPage.size()) {
                                errorText.setText(getResources().getString(R.string.valid_page_number));
                                errorText.setVisibility(View.VISIBLE);
                                return;
                            }


                        }
                        if (!endPage.getText().toString().isEmpty()) {
                            endTest = endPage.getText().toString();
                            if (Integer.parseInt(endTest) > mTotalPage.size()) {
                                errorText.setText(getResources().getString(R.string.valid_page_number));
                                errorText.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // Identical start and end text is rejected. This also catches both fields
                        // being empty before the emptiness checks below.
                        if (endPage.getText().toString().equalsIgnoreCase(startPage.getText().toString())) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (startPage.getText().toString().equalsIgnoreCase("0") || startPage.getText().toString().equalsIgnoreCase("0")) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (startPage.getText().toString().startsWith("0") || startPage.getText().toString().startsWith("0")) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Both fields empty is an error. If only one is filled, that value is
                        // passed as a single page with the other left empty.
                        if (startText.isEmpty() && endTest.isEmpty()) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        } else if (startText.isEmpty() || endTest.isEmpty()) {
                            setDataToTextview(startText, endTest, printPagetextSet, startPage, endPage);
                        } else {
                            // Start must be strictly less than end. For example, 7 and 3 is
                            // refused, while 3 and 7 is added as a range.
                            if (Integer.parseInt(startPage.getText().toString()) >= Integer.parseInt(endPage.getText().toString())) {
                                errorText.setText(getResources().getString(R.string.valid_page_number));
                                errorText.setVisibility(View.VISIBLE);
                                return;
                            }
                            setDataToTextview(startText, endTest, printPagetextSet, startPage, endPage);
                        }
                    } else {
                        // Reflowable books take free-text page labels, which can be non-numeric. A
                        // numeric order check is applied only when both values parse as integers.
                        String start = startPage.getText().toString();
                        String end = endPage.getText().toString();

                        if (startPage.getText().toString().isEmpty() && endPage.getText().toString().isEmpty()) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (startPage.getText().toString().equalsIgnoreCase("0") || startPage.getText().toString().equalsIgnoreCase("0")) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (startPage.getText().toString().startsWith("0") || startPage.getText().toString().startsWith("0")) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                        // One filled field adds a single page and returns without moving focus.
                        if ((start.isEmpty() && !end.isEmpty()) || (end.isEmpty() && !start.isEmpty())) {
                            setDataToTextview(start, end, printPagetextSet, startPage, endPage);
                            return;
                        } else if (start.equalsIgnoreCase(end.toLowerCase())) {
                            errorText.setText(getResources().getString(R.string.valid_page_number));
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            boolean isStartIntegral, isEndIntegral;
                            try {
                                Integer.parseInt(start);
                                isStartIntegral = true;
                            } catch (NumberFormatException e) {
                                isStartIntegral = false;
                            }
                            try {
                                Integer.parseInt(end);
                                isEndIntegral = true;
                            } catch (NumberFormatException e) {
                                isEndIntegral = false;
                            }
                            if (isStartIntegral && isEndIntegral) {
                                if (Integer.parseInt(start) >= Integer.parseInt(end)) {
                                    errorText.setText(getResources().getString(R.string.valid_page_number));
                                    errorText.setVisibility(View.VISIBLE);
                                    return;
                                }
                                setDataToTextview(start, end, printPagetextSet, startPage, endPage);
                            } else {
                                setDataToTextview(start, end, printPagetextSet, startPage, endPage);
                            }
                        }
                    }
                    // Focus goes back to the start field so the next range can be typed straight
                    // away.
                    startPage.requestFocus();
                }

            }
        });

        printDialog.show();
    }

    // Turns the dialog's selection into a page list. Fixed books expand it to single page numbers
    // before requesting folios. Reflow books pass the raw text to the renderer.
    private void setDataToPrintPages(Dialog dialog) {
        ArrayList<String> pages = new ArrayList<>();
        ArrayList<String> retaedata = new ArrayList<>();

        if (mReaderType == EBookType.FIXEDKITABOO) {

            if (currentPageSelection.isChecked()) {

                // "Current page" for fixed books means the page ID of the first entry in
                // mcurrentPageData.
                pages.add(mcurrentPageData[0].getPageID() + "");


            } else if (customPageSelection.isChecked()) {

                pages.add(customPageNumber);
            }

            // Expand "from-to" ranges into single page numbers
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).contains("-")) {
                    Integer fromPage = Integer.valueOf(pages.get(i).split("-")[0]);
                    Integer toPage = Integer.valueOf(pages.get(i).split("-")[1]);
                    for (int j = fromPage; j <= toPage; j++) {
                        retaedata.add(String.valueOf(j));

                    }
                } else {
                    retaedata.add(pages.get(i));
                }
            }
        }

        if (mReaderType == EBookType.REFLOWEPUB) {

            if (currentPageSelection.isChecked()) {
                // For reflow books an empty page string asks the renderer to print the current
                // page.
                renderView.printMultiplePages("", waterMarkText);

            } else if (customPageSelection.isChecked() && !customPageNumber.isEmpty()) {
                renderView.printMultiplePages(customPageNumber, waterMarkText);
                // customPageNumber is reset after use so the next print does not reuse the old
                // range.
                customPageNumber = "";


            } else {
                // Custom mode with no text, or with neither option checked, is reported the same
                // way as exceeding the print limit.
                customPageNumber = "";
                printPageList.clear();
                printPagetextSet.setText("");
                errorText.setText(getResources().getString(R.string.print_limit_exceed));
                errorText.setVisibility(View.VISIBLE);

            }

        } else {

            // Only the first page is checked against the PDF page count before printing starts.
            // The progress dialog is shown before setGetFolioList is called. The result then
            // arrives through onPrintLoadingCompleted.
            if (retaedata.size() > 0 && !retaedata.get(0).isEmpty() && GlobalDataManager.getInstance().getPDFPageCount() >= Integer.parseInt(retaedata.get(0))) {
                progressDialogPrint = new ProgressDialog(PlayerActivity.this);
                progressDialogPrint.setMessage("Printing Pages");
                progressDialogPrint.show();
                printPageList.clear();
                // printPageList now points at the same list object as retaedata.
                printPageList = retaedata;
                renderView.setGetFolioList(retaedata);

                customPageNumber = "";

            } else {

                printPageList.clear();
                printPagetextSet.setText("");
                errorText.setText(getResources().getString(R.string.print_limit_exceed));
                errorText.setVisibility(View.VISIBLE);
                customPageNumber = "";

            }
        }
    }


}
