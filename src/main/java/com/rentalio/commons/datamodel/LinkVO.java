/*
 * Mutable value object for one page link. Set-up code fills it through setters and the page views
 * read it back. Two methods do more than store or return a field: getType turns the stored type
 * text into a LinkType, and setLinkView picks one viewer out of several candidates. Some accessor
 * names do not match their fields, so match accessors by the field they touch, not by their name.
 */
package com.rentalio.commons.datamodel;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.customui.datamodel.HighlightVO;
import java.util.List;

/**
 * LinkVO: one link (markup) on a book page: its kind ({@link LinkType}), position, size, target and the view showing
 * it.
 */
public class LinkVO implements markup.MarkupData {
    private boolean mCaseSensitive;
    private boolean mInstantFeedbackValidate;
    private boolean mSubmitted;
    private String mActivityInjectionType;
    private String mAlpha;
    private String mBox;
    private String mFolioID;
    private float mHeight;
    private String mIconType;
    private String mIconUrl;
    private String mImageCaption;
    private boolean mSecured;
    /**
     * Numeric id; KitabooFixedBook matches read-along words to it through its decimal text.
     */
    private long mLinkID;
    private Object mLinkMarkupType;
    private int mLinkSequence;
    /**
     * Typed Object because it may hold any of the viewer classes setLinkView accepts; callers get
     * an Object and need instanceof checks to use it.
     */
    private Object mLinkView;
    private String mMarkupText;
    /**
     * Stored as a raw int; this class attaches no meaning to its values.
     */
    private int mMarkupVisibility;
    private String mMode;
    /**
     * Starts as an empty list, so getMultiLink is non-null for a link without sub-links; the
     * wildcard type means nothing but null can be added through this reference.
     */
    private List<?> mMultiLink = new java.util.ArrayList<>();
    private int mPageID;
    /**
     * Kept as raw text; this class does not parse it.
     */
    private String mProperties;
    private String mSecureUrlType;
    private String mSrtPath;
    private String mSrtUrl;
    private boolean mSyncStatus;
    private HighlightVO mTeachernoteForFIB;
    private String mTooltip;
    /**
     * Raw type text from the book data; getType parses it again on every call rather than caching
     * an enum.
     */
    private String mType;
    private Typeface mTypeface;
    private int mUGCID;
    private String mUrl;
    private String mUserAnswer;
    private String mUserCorrectAnswer;
    /**
     * A separate field from mUserAnswer: getUseranswer and getUserAnswer differ only in the case
     * of one letter and return different values.
     */
    private String mUseranswer;
    private float mWidth;
    private float mX;
    private float mY;
    /**
     * Backing field for both getmResourceClickMode and getResourceViewMode, so the two always
     * return the same value.
     */
    private String mMResourceClickMode;
    private int mMarkupsize;
    private int mFontSize;
    private String mMVideoPath;
    private boolean m3dAnimation;
    private boolean mAudioSync;
    private boolean mError;
    private boolean mExternal;
    private boolean mFlexible;
    private boolean mGrouped;
    private boolean mInline;
    private boolean mOpenByDefault;
    private boolean mPlayInBackground;
    private boolean mZoomImage;
    private boolean mMIsMathView;
    private String mAnswer;
    private Object mDateTime;
    private Drawable mDrawable;
    /**
     * Colour ints are stored as passed; nothing here converts or checks them.
     */
    private int mMarkupBackgroundColor;
    private int mMarkupTextColor;
    private Object mNoteObjectToFIB;
    private boolean mSubmitReviewedData;
    private String mTeacherComment;
    private boolean mMIsAudioSync;
    private boolean mMIsExternal;

    public boolean IsCaseSensitive() {
        return mCaseSensitive;
    }

    public boolean IsInstantFeedbackValidate() {
        return mInstantFeedbackValidate;
    }

    public boolean IsSubmitted() {
        return mSubmitted;
    }

    public String getActivityInjectionType() {
        return mActivityInjectionType;
    }

    public String getAlpha() {
        return mAlpha;
    }

    public String getBox() {
        return mBox;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public float getHeight() {
        return mHeight;
    }

    public String getIconType() {
        return mIconType;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getImageCaption() {
        return mImageCaption;
    }

    public boolean getIsSecured() {
        return mSecured;
    }

    public long getLinkID() {
        return mLinkID;
    }

    public Object getLinkMarkupType() {
        return mLinkMarkupType;
    }

    public int getLinkSequence() {
        return mLinkSequence;
    }

    public Object getLinkView() {
        return mLinkView;
    }

    public String getMarkupText() {
        return mMarkupText;
    }

    public int getMarkupVisibility() {
        return mMarkupVisibility;
    }

    public String getMode() {
        return mMode;
    }

    public List<?> getMultiLink() {
        return mMultiLink;
    }

    public int getPageID() {
        return mPageID;
    }

    public String getProperties() {
        return mProperties;
    }

    public String getSecureUrlType() {
        return mSecureUrlType;
    }

    public String getSrtPath() {
        return mSrtPath;
    }

    public String getSrtUrl() {
        return mSrtUrl;
    }

    public boolean getSyncStatus() {
        return mSyncStatus;
    }

    public HighlightVO getTeachernoteForFIB() {
        return mTeachernoteForFIB;
    }

    public String getTooltip() {
        return mTooltip;
    }

    /**
     * The link's kind, read from its type text (a {@link LinkType} name, any case); {@link LinkType#NONE} when
     * the text names no kind.
     */
    public LinkType getType() {
        // A link whose type was never set reads as NONE, so callers can switch on the result
        // without a null check.
        if (mType == null) {
            return LinkType.NONE;
        }
        try {
            return LinkType.valueOf(mType.trim().toUpperCase(java.util.Locale.US));
        } catch (IllegalArgumentException e) {
            return LinkType.NONE;
        }
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public int getUGCID() {
        return mUGCID;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUserAnswer() {
        return mUserAnswer;
    }

    public String getUserCorrectAnswer() {
        return mUserCorrectAnswer;
    }

    public String getUseranswer() {
        return mUseranswer;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public String getmResourceClickMode() {
        return mMResourceClickMode;
    }

    /** How the resource opens (the resource click mode), as sent with page tracking. */
    public String getResourceViewMode() {
        return mMResourceClickMode;
    }

    /** Size of the link icon on the page, in pixels. */
    public int getMarkupsize() {
        return mMarkupsize;
    }

    public void setMarkupsize(int markupsize) {
        this.mMarkupsize = markupsize;
    }

    /** Font size of the link icon's glyph. */
    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int fontSize) {
        this.mFontSize = fontSize;
    }

    public String getmVideoPath() {
        return mMVideoPath;
    }

    public boolean is3dAnimation() {
        return m3dAnimation;
    }

    public boolean isAudioSync() {
        return mAudioSync;
    }

    public boolean isError() {
        return mError;
    }

    public boolean isExternal() {
        return mExternal;
    }

    public boolean isFlexible() {
        return mFlexible;
    }

    public boolean isGrouped() {
        return mGrouped;
    }

    public boolean isInline() {
        return mInline;
    }

    public boolean isOpenByDefault() {
        return mOpenByDefault;
    }

    public boolean isPlayInBackground() {
        return mPlayInBackground;
    }

    public boolean isZoomImage() {
        return mZoomImage;
    }

    public boolean ismIsMathView() {
        return mMIsMathView;
    }

    public void setAnswer(String value) {
        this.mAnswer = value;
    }

    public void setDateTime(Object value) {
        this.mDateTime = value;
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    public void setFolioID(String value) {
        this.mFolioID = value;
    }

    public void setIconUrl(String value) {
        this.mIconUrl = value;
    }

    public void setLinkID(long value) {
        this.mLinkID = value;
    }

    public void setLinkSequence(int value) {
        this.mLinkSequence = value;
    }

    /**
     * Keeps the view that shows this link on the page (what {@link #getLinkView()} returns): the one of the
     * given views that is set, its icon view first; the shared video view (sharedVideoView) only when no other is.
     */
    public void setLinkView(LinkVideoView linkView, Object otherView, InlineVideoPlayer inlineVideoPlayer, LinkDropDownViewer dropDownViewer, LinkEditFIBView editFibView, GlossaryView glossaryView, LinkVideoView sharedVideoView, InlineVideoAnimationPlayer inlineVideoAnimationPlayer) {
        // Precedence follows this array, not the parameter list. inlineVideoAnimationPlayer, the
        // eighth parameter, is placed ahead of sharedVideoView, the seventh. Example: with only
        // dropDownViewer and sharedVideoView non-null, dropDownViewer is kept.
        Object[] views = {linkView, otherView, inlineVideoPlayer, dropDownViewer, editFibView, glossaryView,
                inlineVideoAnimationPlayer, sharedVideoView};
        for (Object view : views) {
            // The first non-null view wins and the rest are ignored, so passing two views keeps
            // only the earlier one.
            if (view != null) {
                this.mLinkView = view;
                return;
            }
        }
        // All-null input clears any earlier view instead of keeping it, so a reused LinkVO drops
        // its previous viewer.
        this.mLinkView = null;
    }

    public void setMarkupBackgroundColor(int value) {
        this.mMarkupBackgroundColor = value;
    }

    public void setMarkupText(String value) {
        this.mMarkupText = value;
    }

    public void setMarkupTextColor(int value) {
        this.mMarkupTextColor = value;
    }

    public void setMarkupVisibility(int value) {
        this.mMarkupVisibility = value;
    }

    public void setMode(String value) {
        this.mMode = value;
    }

    public void setNoteObjectToFIB(Object value) {
        this.mNoteObjectToFIB = value;
    }

    /**
     * The page the link belongs to; nothing here checks it against the page list that holds the
     * link.
     */
    public void setPageID(int value) {
        this.mPageID = value;
    }

    public void setPlayInBackground(boolean value) {
        this.mPlayInBackground = value;
    }

    public void setProperties(String value) {
        this.mProperties = value;
    }

    public void setSrtUrl(String value) {
        this.mSrtUrl = value;
    }

    public void setSubmitReviewedData(boolean value) {
        this.mSubmitReviewedData = value;
    }

    public void setSubmitted(boolean value) {
        this.mSubmitted = value;
    }

    public void setSyncStatus(boolean value) {
        this.mSyncStatus = value;
    }

    public void setTeacherComment(String value) {
        this.mTeacherComment = value;
    }

    public void setTooltip(String value) {
        this.mTooltip = value;
    }

    /**
     * Stores the text unchecked; a bad value only shows up later, as NONE from getType.
     */
    public void setType(String value) {
        this.mType = value;
    }

    public void setTypeface(Typeface typeface) {
        this.mTypeface = typeface;
    }

    public void setUrl(String value) {
        this.mUrl = value;
    }

    public void setUserAnswer(String value) {
        this.mUserAnswer = value;
    }

    public void setmIsAudioSync(boolean value) {
        this.mMIsAudioSync = value;
    }

    public void setmIsExternal(boolean value) {
        this.mMIsExternal = value;
    }

    public void setmIsMathView(boolean value) {
        this.mMIsMathView = value;
    }

    /**
     * Also changes what getResourceViewMode returns, since both getters read this field.
     */
    public void setmResourceClickMode(String value) {
        this.mMResourceClickMode = value;
    }

    public void setmVideoPath(String value) {
        this.mMVideoPath = value;
    }

    /** Kinds of page links (the type string of a link in the book data). */
    public enum LinkType {
        ACTIVITY,
        ACTIVITY_INJECTION,
        ANIMATIONS,
        AUDIO,
        AUDIO_SP,
        AUDIO_SYNC,
        BUTTON,
        CHECKBOX,
        COMMENTS,
        DOCUMENTS,
        DOC_EXCEL,
        DOC_PPT,
        DROP_DOWN,
        EXTERNAL_DOCUMENTS,
        EXTERNAL_HTML_WRAP,
        EXTERNAL_WEB_LINK,
        FIB,
        GLOSSARY,
        GOTO_PAGE,
        HTML_ACTIVITY,
        HTML_ACTIVITY_FLOATABLE,
        HTML_WRAP,
        IMAGE,
        INLINE_VIDEO,
        INPUT,
        INTERACTIVE,
        INTERNAL,
        JUMP_TO_BOOK,
        KALTURASTREAMING,
        KITABOO_WIDGET,
        LINK,
        MPO_PLAYER,
        MULTIPLE_LINK,
        /**
         * Also the fallback for unset or unknown type text, so a link whose data literally says
         * "none" cannot be told apart from one with a bad type.
         */
        NONE,
        PDF,
        QAACTIVITY,
        RADIOBUTTON,
        RESOURCE,
        SLIDESHOW,
        STANDALONE_INSTRUCTION,
        SURVEY,
        TOC,
        VIDEO,
        VIMEO_VIDEO,
        WEB_ADDRESSES,
        WEB_LINK,
        YOUTUBESTREAMING,
        ZOOMIMAGE
    }

    /** How a link icon is shown on the page. */
    public enum Icon_Type {
        NORMAL,
        TEACHER_ICON,
        INVISIBLE
    }
}
