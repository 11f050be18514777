package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,

        KitabooSearchView.SearchActionListener,CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
                 AssesmentControlListener, AddFixedEpubStickyNoteCallback,
         OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked,DialogInterface.OnDismissListener,View.OnClickListener,IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private ArrayList<? extends IPage> mTotalPage;

    private ReaderThemeSettingVo readerThemeSettingVo;
    public int totalCount;
    public int lastPosition;
    private Context mContext;
    private Renderer renderView;
    private int mCurrentClickSearchIndex;
    private final ArrayList<SearchItemVO> mSearchArrayList;

    // Draws as many highlight/note entries as fit on one PDF page, then finishes that page. The
    // caller must call this again with a new page while lastPosition < totalCount. totalCount is
    // reset to the list size on every call.
    private void writeOnPage(Canvas canvas, PdfDocument.Page myPage, PdfDocument myPdfDocument, ArrayList<HighlightVO> highlightVOArrayList, String myData) {

        totalCount = highlightVOArrayList.size();
        // Icon glyph font. The bookmark strings chosen below are drawn with it, so they render as
        // icons, not letters.
        Typeface kitaboo = com.rentalio.commons.iconify.Typefaces.get(PlayerActivity.this, "Kitaboo_6_0.ttf");

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(5.0f);

        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setTextSize(25.0f);
        // Colors come from the day-mode theme. Color.parseColor throws on a malformed or null
        // color string, so the theme must supply valid values.
        mTextPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getTextColor()));
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setAntiAlias(true);

        float yPostion = 40;

        // Only the first call on a fresh run (lastPosition 0) draws the "My Data" header. Later
        // pages resume from the entry saved in lastPosition, so the header is drawn once per
        // document.
        if (lastPosition == 0) {

            StaticLayout mTextLayout = new StaticLayout("My Data : " + myData, mTextPaint, canvas.getWidth() - 200, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            canvas.save();
            canvas.translate(30, yPostion);// position of text
            yPostion = yPostion + mTextLayout.getHeight();
            mTextLayout.draw(canvas);
            canvas.restore();
        }

        // Paginates across calls. Each pass starts at lastPosition and stops at the first entry
        // whose measured bottom passes the canvas height. That index stays in lastPosition, so the
        // next page begins with the entry that did not fit.
        for (int i = lastPosition; i < totalCount; i++) {
            // Stored before the fit test so that a break leaves lastPosition on the entry that
            // overflowed, not the one after it.
            lastPosition = i;
            // calculateCellHeight must follow the same y steps as the drawing below: +20, chapter
            // height +12, date height +12, then optional text and note heights +12 each. If either
            // side changes alone, entries get clipped or pages end early.
            if (calculateCellHeight(highlightVOArrayList.get(i), yPostion, canvas.getWidth()) > canvas.getHeight()) {
                break;
            } else {

                mTextPaint.setTextSize(20.0f);
                mTextPaint.setAntiAlias(true);
                mTextPaint.setTypeface(Typeface.DEFAULT);
                mTextPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getTextColor()));
                StaticLayout mTextLayout1 = new StaticLayout("Chapter:" + highlightVOArrayList.get(i).getChapterName(), mTextPaint, canvas.getWidth() - 200, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                // The 20px gap is added before the chapter line. calculateCellHeight adds the same
                // 20 first.
                yPostion = yPostion + 20;
                canvas.translate(80, yPostion);// position of text
                mTextLayout1.draw(canvas);
                canvas.restore();

                mTextPaint.setTextSize(20.0f);
                mTextPaint.setAntiAlias(true);
                mTextPaint.setTypeface(kitaboo);
                // The icon takes the entry's own highlight color, not a theme color.
                mTextPaint.setColor(Color.parseColor(highlightVOArrayList.get(i).getColor()));
                String bookmark;
                // Icon choice, checked in order: highlighted text with an empty note gives the
                // highlight icon. A teacher comment comes next. Then highlighted text with a note.
                // Anything else gets the sticky-note icon. getNoteData is dereferenced here, so it
                // must not be null when highlighted text is present.
                if (highlightVOArrayList.get(i).getHighlightedText() != null && !highlightVOArrayList.get(i).getHighlightedText().trim().isEmpty() && highlightVOArrayList.get(i).getNoteData().equals("")) {
                    bookmark = PlayerUIConstants.HC_IC_TEXT;
                } else if (highlightVOArrayList.get(i).isTeacherComment()) {
                    bookmark = PlayerUIConstants.SN_TEXT_IC_TEACHERCOMMENT_TEXT;
                } else if (highlightVOArrayList.get(i).getHighlightedText() != null && !highlightVOArrayList.get(i).getHighlightedText().trim().isEmpty()) {
                    bookmark = PlayerUIConstants.SN_TEXT_IC_TEXT;
                } else {
                    bookmark = PlayerUIConstants.TB_STICKYNOTE_IC_TEXT;
                }
                StaticLayout mTextLayout3 = new StaticLayout("" + bookmark, mTextPaint, canvas.getWidth() - 200, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                // the icon sits on the same line as the chapter name
                canvas.translate(30, yPostion);// position of text
                // The step uses the chapter layout's height, not the icon's, keeping both measures
                // equal.
                yPostion = yPostion + mTextLayout1.getHeight() + 12;
                mTextLayout3.draw(canvas);
                canvas.restore();

                mTextPaint.setTextSize(15.0f);
                mTextPaint.setTypeface(Typeface.DEFAULT);
                mTextPaint.setAntiAlias(true);

                mTextPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getMetadataColor()));

                String date = getDateInLocalFormat(highlightVOArrayList.get(i).getDateTime(), "hh:mm a dd MMMM yyyy");
                String timeDate;
                // Non-reflowable books show the page folio plus time and date. Reflowable EPUBs
                // have no fixed pages, so they show the date only.
                if (SDKManager.getInstance().getReaderType() != EBookType.REFLOWEPUB) {
                    timeDate = mContext.getResources().getString(R.string.reader_page)+" " +highlightVOArrayList.get(i).getFolioID() + "  " + com.rentalio.kitaboo.constants.utils.Utils.getArabicDate(mContext, date,
                            "hh:mm a dd MMMM yyyy");
                } else {
                    timeDate = com.rentalio.kitaboo.constants.utils.Utils.getArabicDate(mContext, date, "dd MMMM yyyy");
                }
                // Width is canvas width - 100 here but - 200 for the chapter line. The measuring
                // method uses the same widths, so line wrapping matches.
                StaticLayout mTextLayout2 = new StaticLayout(timeDate + "", mTextPaint, canvas.getWidth() - 100, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(80, yPostion);// position of text
                yPostion = yPostion + mTextLayout2.getHeight() + 12;
                mTextLayout2.draw(canvas);
                canvas.restore();

                if (!TextUtils.isEmpty(highlightVOArrayList.get(i).getHighlightedText())) {

                    mTextPaint.setTextSize(15.0f);
                    mTextPaint.setAntiAlias(true);
                    mTextPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getContextualtextColor()));


                    StaticLayout contextLayout = new StaticLayout(highlightVOArrayList.get(i).getHighlightedText() + "", mTextPaint, canvas.getWidth() - 100, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(80, yPostion);
                    contextLayout.draw(canvas);
                    canvas.restore();
                    yPostion = yPostion + contextLayout.getHeight() + 12;
                }
                if (!TextUtils.isEmpty(highlightVOArrayList.get(i).getNoteData())) {

                    mTextPaint.setTextSize(15.0f);
                    mTextPaint.setAntiAlias(true);
                    mTextPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getDescriptionColor()));

                    StaticLayout commentLayout = new StaticLayout("Note:" + highlightVOArrayList.get(i).getNoteData(), mTextPaint, canvas.getWidth() - 100, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(80, yPostion);// position of text
                    commentLayout.draw(canvas);
                    canvas.restore();
                    yPostion = yPostion + commentLayout.getHeight() + 12;
                }
                // Separator line under each entry, drawn with the 5px black paint.
                canvas.drawLine(0, yPostion, canvas.getWidth(), yPostion, paint);
            }
        }
        // The page is always finished, even when no entry fit.
        myPdfDocument.finishPage(myPage);
    }

    // Returns the y bottom an entry would reach if drawn from firstHeight, without drawing it. For
    // example, starting at y=40 with a 24px chapter line and an 18px date line, the result is
    // 40+20+24+12+18+12 = 126, plus text and note blocks when present. Font sizes must stay in
    // step with writeOnPage: 20 for the chapter, 15 for the rest.
    private float calculateCellHeight(HighlightVO highlightVO, float firstHeight, int canvasWidth) {
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(5.0f);

        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setTextSize(20.0f);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.DEFAULT);

        StaticLayout mTextLayout1 = new StaticLayout("Chapter:" + highlightVO.getChapterName() + "", mTextPaint, canvasWidth - 200, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float yPostion = firstHeight + 20 + mTextLayout1.getHeight() + 12;
        mTextPaint.setTextSize(15.0f);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setAntiAlias(true);
        String date = getDateInLocalFormat(highlightVO.getDateTime(), "hh:mm a dd MMMM yyyy");
        String timeDate;
        if (SDKManager.getInstance().getReaderType() != EBookType.REFLOWEPUB) {
            timeDate = mContext.getResources().getString(R.string.reader_page)+ " " +highlightVO.getFolioID() + "  " + com.rentalio.kitaboo.constants.utils.Utils.getArabicDate(mContext, date, "hh:mm a dd MMMM yyyy");

        } else {
            timeDate = com.rentalio.kitaboo.constants.utils.Utils.getArabicDate(mContext, date, "dd MMMM yyyy");
        }
        StaticLayout mTextLayout2 = new StaticLayout(timeDate + "", mTextPaint, canvasWidth - 100, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        yPostion = yPostion + mTextLayout2.getHeight() + 12;
        if (!TextUtils.isEmpty(highlightVO.getHighlightedText())) {

            mTextPaint.setTextSize(15.0f);
            mTextPaint.setAntiAlias(true);


            StaticLayout contextLayout = new StaticLayout(highlightVO.getHighlightedText() + "", mTextPaint, canvasWidth - 100, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

            yPostion = yPostion + contextLayout.getHeight() + 12;
        }
        if (!TextUtils.isEmpty(highlightVO.getNoteData())) {

            mTextPaint.setTextSize(15.0f);
            mTextPaint.setAntiAlias(true);


            StaticLayout commentLayout = new StaticLayout("Note:" + highlightVO.getNoteData() + "", mTextPaint, canvasWidth - 100, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            yPostion = yPostion + commentLayout.getHeight() + 12;
        }
        return yPostion;
    }
    // Converts a UTC timestamp in "yyyy-MM-dd HH:mm:ss.SSS" into the device time zone using
    // format. An empty format falls back to the input pattern. The result is passed through
    // Utils.getDateFormat.
    public String getDateInLocalFormat(String time, String format) {
        String mLanguageCode = mContext.getString(R.string.language_code);
        // A specific value of the language_code resource is mapped to "en" so that Locale gets a
        // usable language tag.
        if (mLanguageCode.equalsIgnoreCase("אנגלית")) {
            mLanguageCode = "en";
        }
        SimpleDateFormat resultformat;
        if (TextUtils.isEmpty(format)) {
            resultformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Locale(mLanguageCode));
            resultformat.setTimeZone(TimeZone.getDefault());
        } else {
            resultformat = new SimpleDateFormat(format, new Locale(mLanguageCode));
            resultformat.setTimeZone(TimeZone.getDefault());
        }
        SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Locale(mLanguageCode));
        // The input is parsed as UTC, and the output uses TimeZone.getDefault().
        tempFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            time = resultformat.format(tempFormat.parse(time));
        } catch (Exception e) {
            Log.d("textexcep", time);
            // Retry for input without milliseconds. For "2020-01-01 10:20:30", the split gives
            // three parts, and the last one becomes "30.00" so the .SSS pattern can parse it. If
            // the retry fails, time keeps its unconverted value.
            String[] timetest = time.split(":");
            if (timetest.length == 3) {
                timetest[2] = timetest[2] + ".00";
                String timeparam = timetest[0] + ":" + timetest[1] + ":" + timetest[2];
                try {
                    time = resultformat.format(tempFormat.parse(timeparam));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return com.rentalio.kitaboo.constants.utils.Utils.getDateFormat(time);
    }

    @Override
    public void openInline() {
        OnMarkupClick(SDKManager.getInstance().getmLastClickedLinkVo(),null);
    }

    @Override
    public void onSyncBackgroundColorSelected(String color) {
        renderView.onSyncColorselected(color);
    }

    // Rebuilds the shared search map from mSearchArrayList, keyed by trimmed chapter name.
    // Duplicate chapter names keep the last item. The click index is reset only when a map exists.
    private void setSearchMap() {
        if (SDKManager.getInstance().getSearchMap() != null) {
            SDKManager.getInstance().getSearchMap().clear();
            mCurrentClickSearchIndex = 0;
        }
        if (mSearchArrayList != null && mSearchArrayList.size() > 0) {
            for (SearchItemVO searchItemVO : mSearchArrayList) {
                // getSearchMap() is used here without a null check, so the map must already exist
                // whenever results are present.
                SDKManager.getInstance().getSearchMap().put(searchItemVO.getChapterName().trim(), searchItemVO);
            }
        }
    }

    private ArrayList countWord(String search) {
        ArrayList<String> arrayList = new ArrayList<>();
        // A zero-width lookahead split keeps each following space attached to its word. For
        // example, "a big cat" gives "a", " big", " cat".
        String[] words = search.split("(?= )");

        for (String containWord : words) {
            System.out.println(containWord);
            arrayList.add(containWord);
        }
        return arrayList;
    }

    // Returns the chapter of the last page whose ID matches. It returns "" when none match. id
    // must parse as an int, or parseInt throws NumberFormatException.
    private String getChapterName(String id) {
        String chapterName = "";
        for (IPage page : mTotalPage) {
            if (page.getPageID() == Integer.parseInt(id)) {
                chapterName = page.getChapterName();
            }
        }
        return chapterName;
    }

    // Only text longer than MAX_DATA is cut down. The first case-insensitive match is kept, with
    // up to MAX_SUGGESTIONS characters on each side. For example, with MAX_SUGGESTIONS 10 and the
    // match at index 50, text 40..50 comes before it and the 10 characters after the match follow.
    private String getTrimmedData(String fullDataText, String searchData, int MAX_SUGGESTIONS, int MAX_DATA) {

        if (fullDataText.length() > MAX_DATA) {

            String beforeText = "";
            String afterText = "";

            int beforeTextIndexStart = fullDataText.toLowerCase().indexOf(searchData.toLowerCase());
            if (beforeTextIndexStart != -1) {
                if (beforeTextIndexStart > MAX_SUGGESTIONS) {
                    beforeTextIndexStart = fullDataText.toLowerCase().indexOf(searchData.toLowerCase()) - MAX_SUGGESTIONS;
                    beforeText = fullDataText.substring(beforeTextIndexStart, fullDataText.toLowerCase().indexOf(searchData.toLowerCase()));
                } else {
                    beforeText = fullDataText.substring(0, fullDataText.toLowerCase().indexOf(searchData.toLowerCase()));
                    if (beforeText.equals("")) {
                        // A match at index 0 gets a single space as its before-part instead of an
                        // empty string.
                        beforeText = " ";
                    }
                }
            }

            int afterTextIndexStart = fullDataText.toLowerCase().indexOf(searchData.toLowerCase()) + searchData.length();
            afterText = fullDataText.substring(afterTextIndexStart);

            if (afterText.length() > MAX_SUGGESTIONS) {
                afterTextIndexStart = fullDataText.toLowerCase().indexOf(searchData.toLowerCase()) + searchData.length();
                afterText = fullDataText.substring(afterTextIndexStart, afterTextIndexStart + MAX_SUGGESTIONS);
            }

            // searchData is put back in its given case, not the case found in the text.
            fullDataText = beforeText + searchData + afterText;

            if (fullDataText.contains("")) {
                fullDataText = fullDataText.substring(fullDataText.indexOf("  ") + 1);
            }

            if (fullDataText.contains("")) {
            }
        }
        return fullDataText;
    }
}
