package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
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
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * <p>
 * Description: PlayerActivity class is for handling functionality of renderer.
 * </p>
 */

public class PlayerActivity extends AppTouchActivity implements
        OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
        CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
        BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner, DragEventEventListner,
        SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private Context mContext;
    private String isbn;
    private long bookId;

    private int mTopActionBarItemColor;
    private Renderer renderView;

    private CustomKitabooActionbar bottomActionbar;
    private PageDetailsSeekBarHint seekBar;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    boolean isMobile;

    private GradientDrawable getSeekBarGradient(int color) {
        // GradientDrawable needs a colour array, so the single colour is repeated to give a flat
        // fill.
        int[] colors = {color, color};
        GradientDrawable gradientDrawable2 = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        gradientDrawable2.setShape(GradientDrawable.OVAL);
        // The thumb is smaller and has a thinner stroke, 2 instead of 4, only when text-to-speech
        // is enabled and the device is mobile. Both sizes come from integer resources and are
        // applied as width and height, so the thumb stays a circle.
        if (getResources().getBoolean(R.bool.text_to_speech_enable) && isMobile) {
            gradientDrawable2.setSize(
                    getResources().getInteger(R.integer.tts_seekbar_thumb_size),
                    getResources().getInteger(R.integer.tts_seekbar_thumb_size));
            gradientDrawable2.setStroke(2, color);
        } else {
            gradientDrawable2.setSize(
                    getResources().getInteger(R.integer.seekbar_thumb_size),
                    getResources().getInteger(R.integer.seekbar_thumb_size));
            gradientDrawable2.setStroke(4, color);
        }
        return gradientDrawable2;
    }


    private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint seekBar,
                                             int mActionBarColor) {
        seekBar.setThumb(getSeekBarGradient(mActionBarColor));
        // SRC_ATOP tints only the opaque pixels of the existing progress drawable, which keeps its
        // shape while recolouring it to the action bar colour.
        seekBar.getProgressDrawable().setColorFilter(mActionBarColor,
                PorterDuff.Mode.SRC_ATOP);

        if (mPageDetailsSeekBarColl == null) {
            seekBar.setMax(0);
        } else {
            // Seek positions index into mPageDetailsSeekBarColl, so the max is size - 1. A list of
            // 10 pages gives progress 0..9. A null list gives max 0, and the hint listener below
            // returns early instead of indexing. An empty list would give a max of -1.
            seekBar.setMax(mPageDetailsSeekBarColl.size() - 1);
        }
        seekBar.setProgress(0);
        seekBar.setIndeterminate(false);
        seekBar.setMinimumWidth(getSeekBarWidth());

        View mView = seekBar.getHintView();
        // Without a hint popup there is nothing to style, so the progress listeners are not
        // attached either.
        if (mView == null)
            return;
        mView.findViewById(R.id.cv_seekbar_hint_popup).setBackgroundColor(
                mActionBarColor);

        TextView textView = (TextView) mView.findViewById(R.id.textChapterTitle);
        textView.setTextColor(Color.WHITE);
        textView = (TextView) mView.findViewById(R.id.textChapterPage);
        textView.setTextColor(Color.WHITE);
        // The listeners are attached after the max and progress are set, so the initial
        // setProgress(0) is not handled by them.
        progressChangeListener();
    }

    private void progressChangeListener() {
        seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {

            @Override
            public String onHintTextChanged(PageDetailsSeekBarHint seekBar,
                                            int progress) {
                // Both the hint view and the page list are checked on every callback, because the
                // list can be null when the bar is set up. The returned text is always null. The
                // hint is drawn by writing directly into the two TextViews rather than through the
                // return value.
                if (PlayerActivity.this.seekBar.getHintView() == null ||
                        PlayerActivity.this.mPageDetailsSeekBarColl == null)
                    return null;

                TextView textView = (TextView) PlayerActivity.this.seekBar.getHintView()
                        .findViewById(R.id.textChapterTitle);
                // The progress is used as a direct index, so it must stay within the list bounds
                // that setMax established. The page line shows the folio ID over the total count,
                // for example "Pages 12/240", using the R.string.pages prefix.
                String strTextChapter = getResources().getString(R.string.ugc_mydata_chapter_label) +
                        mPageDetailsSeekBarColl.get(progress).getChapterName();
                textView.setText(strTextChapter);
                textView = (TextView) PlayerActivity.this.seekBar.getHintView()
                        .findViewById(R.id.textChapterPage);
                String strTextPageDetailsAtSeekBar = getResources().getString(R.string.pages) +
                        mPageDetailsSeekBarColl.get(progress).getFolioID() + "/" +
                        mPageDetailsSeekBarColl.size();
                textView.setText(strTextPageDetailsAtSeekBar);

                return null;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // When tracking stops, navigate the renderer to the selected page
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PlayerActivity.this.renderView != null) {
                    // The mapping from progress to page differs by layout. On mobile the progress
                    // is passed through unchanged. On a tablet in portrait it is shifted by one.
                    // In landscape it is halved with integer division before Math.round, so
                    // progress 7 becomes 3, and Math.round adds no rounding.
                    if (isMobile)
                        PlayerActivity.this.renderView.navigatePage(
                                seekBar.getProgress(), "", "", true, true);
                    else if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext)
                            == Configuration.ORIENTATION_PORTRAIT)
                        PlayerActivity.this.renderView.navigatePage(seekBar
                                .getProgress() + 1, "", "", true, true);
                    else
                        PlayerActivity.this.renderView.navigatePage(
                                Math.round(seekBar.getProgress() / 2), "", "", true, true);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The TextView built here is never attached to a layout, so this has no visible
                // effect.
                String strTextPageDetailsAtSeekBar = getResources().getString(R.string.ugc_mydata_page_label) + seekBar.getProgress();
                TextView textView = new TextView(seekBar.getContext());
                textView.setText(strTextPageDetailsAtSeekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

    }


    private int getSeekBarWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The seek bar takes about 65% of the screen width. For example, 1080 px divided by 1.55
        // gives 696 px.
        return (int) (displayMetrics.widthPixels / 1.55);
    }

    private void changeWidthOfSeekBarOnConfigurationChanged() {
        // Only mobile layouts host the seek bar inside the bottom action bar, so only they need it
        // rebuilt after a configuration change.
        if (isMobile) {
            if (seekBar != null && bottomActionbar != null) {
                ViewGroup parent = (ViewGroup) seekBar.getParent();
                if (parent != null) {
                    // A View can have only one parent, so it is detached before being handed back
                    // to the action bar. build() is then called to lay the bar out again.
                    parent.removeView(seekBar);
                    setCustomViewActionbar(seekBar, R.id.action_seekbar, "",
                            mTopActionBarItemColor, 1, 0);

                    bottomActionbar.build();
                }
            }
        }
    }

    private String getBookTypeFromEbook_xml() {
        // The book type is read from eBook.xml inside the downloaded book folder, which is located
        // by the book ID and ISBN.
        String xmlFilePath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookId + "", isbn) + "/assets/xml-bin/eBook.xml";
        return getAudioBookType(xmlFilePath);
    }


}
