package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private String accountType;
    private Context mContext;
    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private int mZoomText;
    boolean isMobile;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ImageView mProfileImage;
    private TextView mTextChapterTitle;
    private Bitmap mBitmap;
    private final Target target;

    /**
     * Function: setBottomActionbar
     * Sets up an action item and adds it to the bottom action bar.
     *
     * @param actionBarItem  actionBarItem
     * @param id             id
     * @param tag            unique name of the item
     * @param title          title
     * @param color          color
     * @param typeFace       value passed on to the action bar when the item is added
     * @param leftmargin     leftmargin
     * @param actionTextSize actionTextSize
     */
    private void setBottomActionbar(KitabooActionItemView actionBarItem, int id, String tag, String title, int color,
                                    int typeFace, int leftmargin, int actionTextSize) {
        actionBarItem.setId(id, actionBarItem);
        actionBarItem.setUniqueName(tag);
        // Reads the saved locale. The empty default matches none of the checks below.
        String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs", "locale", "");
        if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(PlayerActivity.this) || language.equalsIgnoreCase("ur")
                || language.equalsIgnoreCase("fa") || language.equalsIgnoreCase("dr")) {
            // Mirrors the item horizontally for Arabic and Hebrew, and for the saved locales ur,
            // fa and dr.
            ViewHelper.setScaleX(actionBarItem, -1);
        }
        actionBarItem.setCharatorManningChar(title);
        actionBarItem.setTextColor(color);
        actionBarItem.setGravity(Gravity.CENTER);
        // These two ids keep the platform default typeface. Every other item uses the action bar's
        // own typeface.
        actionBarItem.setTypeface(id == R.id.teacher_review_done || id == R.id.action_page_zoom_percentage ? null : topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        actionBarItem.setAllCaps(false);
        actionBarItem.setTextSize(actionTextSize);
        actionBarItem.setLeftMargin(leftmargin);
        setContentDescription(actionBarItem, id, true);
        if (id == R.id.action_page_zoom_percentage) {
            // For the zoom item, title must be a plain integer string, or parseInt throws
            // NumberFormatException. For example "100" is shown as "100" followed by the
            // add_percentage string, and 100 is kept in mZoomText.
            actionBarItem.setText(title + String.format(getString(R.string.add_percentage)));
            mZoomText = Integer.parseInt(title);
        }
        if (isMobile) {
            if (actionBarItem.getId() == R.id.teacher_review_green || actionBarItem.getId() == R.id.teacher_review_red) {
                // On mobile the teacher review green and red items get a fixed 90 px minimum
                // width. Other items take the width from resources, and tablets always use 100 px.
                actionBarItem.setMinimumWidth(90);
            } else {
                actionBarItem.setMinimumWidth(getResources().getInteger(R.integer.actionbar_menu_width_mobile));
            }
        } else {
            actionBarItem.setMinimumWidth(100);
        }

        // The theme is applied before the item is added. The event callback is registered again on
        // every call.
        bottomActionbar.setTheme(readerThemeSettingVo);
        bottomActionbar.addActionItem(actionBarItem, typeFace);
        bottomActionbar.addEventCallback(this);
        /**
         * applies the layout direction to the bottom action bar
         */
        setUIDirection(bottomActionbar);
    }

    /**
     * Function: setContentDescription
     * this function is set content description
     *
     * @param button   button
     * @param id       id
     * @param isButton whether the view is made accessible as a button first
     */
    void setContentDescription(View button, int id, Boolean isButton) {
        // isButton is unboxed here, so passing null throws NullPointerException.
        if (isButton) {
            AccessibilityController.setViewAccessibility(button);
        }
        if (id == R.id.action_search) {
            button.setContentDescription(mContext.getResources().getString(R.string.search_talk_back));
        } else if (id == R.id.action_toc) {
            button.setContentDescription(mContext.getResources().getString(R.string.table_of_contents_talk_back));
        } else if (id == R.id.action_my_data) {
            button.setContentDescription(mContext.getResources().getString(R.string.my_data_talk_back));
        } else if (id == R.id.action_pen) {
            button.setContentDescription(mContext.getResources().getString(R.string.pen_tool_talk_back));
        } else if (id == R.id.action_sticky_note) {
            button.setContentDescription(mContext.getResources().getString(R.string.add_note_talk_back));
        } else if (id == R.id.action_thumbnail) {
            button.setContentDescription(mContext.getResources().getString(R.string.thumbnails_talk_back));
        } else if (id == R.id.teacher_review_clear_all) {
            button.setContentDescription(mContext.getResources().getString(R.string.clear_all_talk_back));
        } else if (id == R.id.topbar_review) {
            // accountType must be non-null here. Only INSTRUCTOR, in any case, gets the teacher
            // review description.
            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                button.setContentDescription(mContext.getResources().getString(R.string.teacher_review_talk_back));
            } else {
                button.setContentDescription(mContext.getResources().getString(R.string.submit_data_talk_back));
            }
        } else if (id == R.id.action_home) {
            button.setContentDescription(mContext.getResources().getString(R.string.home_talk_back));
        } else if (id == R.id.action_profile_image) {
            button.setContentDescription(mContext.getResources().getString(R.string.profile_talk_back));
        } else if (id == R.id.action_font_settings) {
            button.setContentDescription(mContext.getResources().getString(R.string.font_settings_talk_back));
        } else if (id == R.id.action_pentool_done) {
            button.setContentDescription(mContext.getResources().getString(R.string.pentool_talk_back));
        } else if (id == R.id.action_pentool_clear_all) {
            button.setContentDescription(mContext.getResources().getString(R.string.clear_all_talk_back));
        } else if (id == R.id.action_pentool_undo) {
            button.setContentDescription(mContext.getResources().getString(R.string.undo_talk_back));
        } else if (id == R.id.action_pentool_eraser) {
            button.setContentDescription(mContext.getResources().getString(R.string.erase_talk_back));
        } else if (id == R.id.action_pentool_color) {
            button.setContentDescription(mContext.getResources().getString(R.string.change_color_talk_back));
        } else if (id == R.id.action_pentool_size) {
            button.setContentDescription(mContext.getResources().getString(R.string.change_size_talk_back));
        } else if (id == R.id.action_print_page) {
            button.setContentDescription(mContext.getResources().getString(R.string.print_page_talk_back));
        } else if (id == R.id.text_protractor) {
            button.setContentDescription(mContext.getResources().getString(R.string.text_protractor_talk_back));
        } else if (id == R.id.read_aloud) {
            button.setContentDescription(mContext.getResources().getString(R.string.open_read_aloud_talk_back));
        } else if (id == R.id.read_close) {
            button.setContentDescription(mContext.getResources().getString(R.string.close_read_aloud_talk_back));
        } else if (id == R.id.speed_inc) {
            button.setContentDescription(mContext.getResources().getString(R.string.increase_speed_talk_back));
        } else if (id == R.id.speed_dec) {
            button.setContentDescription(mContext.getResources().getString(R.string.decrease_speed_talk_back));
        } else if (id == R.id.read_pause) {
            button.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
            // The pause button also raises an accessibility-focused event, so it is announced
            // right away.
            button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        } else if (id == R.id.color_picker) {
            button.setContentDescription(mContext.getResources().getString(R.string.change_color_talk_back));
        } else if (id == R.id.yellow_col) {
            button.setContentDescription(mContext.getResources().getString(R.string.orange_note_talk_back));
        } else if (id == R.id.red_col) {
            button.setContentDescription(mContext.getResources().getString(R.string.pink_note_talk_back));
        } else if (id == R.id.violet_col) {
            button.setContentDescription(mContext.getResources().getString(R.string.violet_note_talk_back));
        } else if (id == R.id.green_col) {
            button.setContentDescription(mContext.getResources().getString(R.string.green_note_talk_back));
        } else if (id == R.id.blue_col) {
            button.setContentDescription(mContext.getResources().getString(R.string.blue_note_talk_back));
        } else if (id == R.id.teacher_review_previous) {
            button.setContentDescription(mContext.getResources().getString(R.string.previous_teacher_review_talk_back));
        } else if (id == R.id.teacher_review_next) {
            button.setContentDescription(mContext.getResources().getString(R.string.next_teacher_review_talk_back));
        } else if (id == R.id.teacher_review_profile_name) {
        } else if (id == R.id.teacher_review_download) {
            button.setContentDescription(mContext.getResources().getString(R.string.download_teacher_review_talk_back));
        } else if (id == R.id.teacher_review_done) {
            button.setContentDescription(mContext.getResources().getString(R.string.done_teacher_review_talk_back));
        } else if (id == R.id.teacher_group_selection) {
            button.setContentDescription(mContext.getResources().getString(R.string.teacher_group_selection_review_talk_back));
        } else if (id == R.id.teacher_action_pen) {
            button.setContentDescription(mContext.getResources().getString(R.string.teacher_action_pen_review_talk_back));
        } else if (id == R.id.teacher_review_eraser) {
            button.setContentDescription(mContext.getResources().getString(R.string.teacher_review_eraser_review_talk_back));
        } else if (id == R.id.teacher_review_undo) {
            button.setContentDescription(mContext.getResources().getString(R.string.teacher_review_undo_review_talk_back));
        } else if (id == R.id.teacher_action_thumbnail) {
            button.setContentDescription(mContext.getResources().getString(R.string.teacher_action_thumbnail_review_talk_back));
        } else if (id == R.id.teacher_review_clear_all) {
            button.setContentDescription(mContext.getResources().getString(R.string.teacher_review_clear_all_review_talk_back));
        }
    }

    private void setCustomViewActionbar(View view, int id, String title, int color, int userId, int leftMargin) {
        view.setId(id);
        if (view instanceof CustomCompoundView) {
            ((CustomCompoundView) view).setLeftMargin(leftMargin);
        }
        if (view instanceof TextView) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Caps the text width at the screen width minus 600 px on tablets, or minus 700 px on
            // mobile. A 1080 px wide phone gives 380 px. A screen narrower than the margin gives a
            // negative value.
            if (!isMobile) {
                ((TextView) view).setMaxWidth(metrics.widthPixels - 600);
            } else {
                ((TextView) view).setMaxWidth(metrics.widthPixels - 700);
            }
            pageNumberDetailsTextView((TextView) view, color);
        }
        // Image items get a minimum touch size of 100 px on mobile and 80 px on tablets.
        if (view instanceof ImageView) {
            if (isMobile) {
                view.setMinimumWidth(100);
                view.setMinimumHeight(100);
            } else {
                view.setMinimumWidth(80);
                view.setMinimumHeight(80);
            }
        }
        setContentDescription(view, id, false);
        topActionbar.addActionItem(view, userId);
        topActionbar.addEventCallback(this);
    }

    private void setCustomViewActionbar(View view, int id, String title, int color, int userId, int leftMargin, CustomKitabooActionbar customKitabooActionbar) {
        view.setId(id);
        setContentDescription(view, id, false);
        if (view instanceof CustomCompoundView) {
            ((CustomCompoundView) view).setLeftMargin(leftMargin);
        }
        if (view instanceof TextView) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ((TextView) view).setMaxWidth(metrics.widthPixels - 300);
            pageNumberDetailsTextView((TextView) view, color);
        }
        if (view instanceof ImageView) {
            if (isMobile) {
                view.setMinimumWidth(100);
                view.setMinimumHeight(100);
            } else {
                view.setMinimumWidth(80);
                view.setMinimumHeight(80);
            }
        } else if (view instanceof Spinner) {
        }
        // The theme is applied to the passed-in bar before the item is added, so the item picks up
        // the current theme.
        customKitabooActionbar.setTheme(readerThemeSettingVo);
        customKitabooActionbar.addActionItem(view, userId);
        customKitabooActionbar.addEventCallback(this);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        try {
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so a single pixel is enough to hold its
                // colour.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                // Intrinsic width and height must both be positive for createBitmap. Only
                // OutOfMemoryError is caught below; any other failure propagates to the caller.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            // Stretches the drawable over the whole canvas so it fills the new bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            // When memory runs out the method returns null, so callers must handle a null result.
            bitmap = null;
        }
        return bitmap;
    }

    private void getBitmap() {
        // getProfilePic() is dereferenced here without a null check. The image is fetched with
        // neither disk storing nor memory caching, so each call loads it afresh and hands it to
        // target. Tagging with this lets requests be grouped by activity.
        if (!UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic().isEmpty())
            Picasso.get().load(UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic()).tag(this).networkPolicy(NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
    }

    private void drawImage() {
        if (mProfileImage != null) {
            // In the is_Academic_Approach case the ringed default image is always shown, whatever
            // profile picture the user has.
            if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
                mProfileImage.setImageDrawable(getRoundDrawble());
            } else {
                // Order of preference: the user's profile picture URL first, then the locally held
                // getProfilePic() bitmap (cropped), then the ringed default image.
                if (UserController.getInstance(PlayerActivity.this).getUserVO() != null && UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic() != null && !UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic().isEmpty()) {
                    loadImage(UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic());
                } else if (mProfileImage != null && getProfilePic() != null) {
                    mProfileImage.setImageBitmap(com.rentalio.kitaboo.constants.utils.Utils.getCroppedBitmap(getProfilePic()));
                } else {
                    if (mProfileImage != null) {
                        mProfileImage.setImageDrawable(getRoundDrawble());
                    }
                }
            }
        }
    }

    private RoundedBitmapDrawable getRoundDrawble() {
        Paint mPaint = new Paint();
        // The default user bitmap is converted once and kept in mBitmap. In the
        // is_Academic_Approach case it is replaced with the launcher icon on every call.
        if (mBitmap == null) {
            mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.default_user));
        }
        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
            mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.ic_launcher));
        }
        // This needs a non-null mBitmap, so the drawable conversion above must have succeeded.
        int wdh = mBitmap.getWidth();
        int ht = mBitmap.getHeight();
        int mx = Math.min(wdh, ht);
        // Adds 50 px around the shorter side of the source bitmap. The output is a further 20 px
        // wider than it is tall.
        int doubleX = mx + 50;

        Bitmap output = Bitmap.createBitmap(doubleX + 20,
                doubleX, Bitmap.Config.ARGB_8888);
        Canvas cnvas = new Canvas(output);

        // Integer division runs before the float conversion, so an odd difference loses its half
        // pixel. For a 200x150 bitmap: mx = 150, doubleX = 200, output is 220x200, fx = 0 and fy =
        // 25. A side longer than doubleX gives a negative offset, and that edge is cut off.
        float fx = (doubleX - wdh) / 2;
        float fy = (doubleX - ht) / 2;
        cnvas.drawBitmap(mBitmap, fx, fy, null);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(50);
        // Color.parseColor throws IllegalArgumentException when the theme's top toolbar icon
        // colour cannot be parsed. readerThemeSettingVo and its whole chain must be populated
        // before this runs.
        mPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // The circle is centred on the canvas, and its radius is half the canvas width. On a
        // 220x200 canvas that is centre (110, 100) with radius 110. The 50 px stroke straddles
        // that edge, so part of the ring falls outside the canvas.
        cnvas.drawCircle(cnvas.getWidth() / 2, cnvas.getHeight() / 2, cnvas.getWidth() / 2, mPaint);


        mPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));

        mPaint.setStrokeWidth(10);
        // The final image is made circular again by RoundedBitmapDrawable. Only the part of the
        // ring inside that circle stays visible.
        RoundedBitmapDrawable cornerRoundImage = RoundedBitmapDrawableFactory.create(getResources(), output);
        cornerRoundImage.setCircular(true);
        cornerRoundImage.setAntiAlias(true);
        return cornerRoundImage;
    }

    private void setChapterTitleOnTopBar(String title) {
        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            if (isMobile){
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    // Shortens the title only for is_Oup_client on mobile in portrait. A
                    // 30-character title becomes its first 26 characters plus "...", which is 29
                    // characters shown.
                    if (title.length() > 26) {
                        mTextChapterTitle.setText(title.subSequence(0, 26) + "...");
                    } else {
                        mTextChapterTitle.setText(title);
                    }
                }
                else {
                    mTextChapterTitle.setText(title);
                }
            }else {
                mTextChapterTitle.setText(title);
            }
        } else {
            mTextChapterTitle.setText(title);
        }

    }

    private void pageNumberDetailsTextView(TextView textView, int color) {
        // Keeps the text to one line and ends it with an ellipsis, so a long title is cut inside
        // the maximum width set by the caller.
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(color);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

}
