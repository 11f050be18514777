package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import java.util.ArrayList;

/**
 * Activity that hosts the book player; it implements every listener interface itself so the
 * reader, dialogs and custom views can call back into this one object.
 */
public class PlayerActivity extends AppTouchActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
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
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner
{


    // Current page; its folio ID keys the markup list stored at the end of initLinkView.
    private IPage pageVo;
    // Shared view handed to most non-inline links; reassigned inside the link loop, so later links
    // may get a newer instance.
    private LinkVideoView linkView;
    private LinkDropDownViewer mLinkDropDownViewer;
    private LinkEditFIBView mLinkEditFIBView;
    // Video view passed as the seventh argument of every setLinkView call; a new instance replaces
    // it when a non-inline video or 3D animation link is met, and later links in the same pass get
    // that newer one.
    private LinkVideoView linkVideoView;
    private String accountType;
    // Passed to each new LinkVideoView so it can lay out for phone or tablet.
    boolean isMobile;
    private Typeface typeface;
    private Typeface mTORResourcesTypeface;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private InlineVideoPlayer inlineVideoPlayer;
    // Compared with "Auto Read Aloud" in the link loop; it must be set before initLinkView runs,
    // or equalsIgnoreCase throws.
    private String audioBookType;
    private InlineVideoAnimationPlayer inlineVideoAnimationPlayer;
    private YoutubeCustomView youtubeCustomView;

    private View view;



    /**
     *
     * @param linkList it have page link list
     */

    private void initLinkView(ArrayList<LinkVO> linkList) {
        // Typefaces are refreshed first because almost every customizeLinkMarkups call below reads
        // the typeface fields.
        getReaderTyface();
        // 0 is the value of View.VISIBLE. It is recomputed for each link, but the early non-inline
        // video branch runs before that and uses the value left by the previous link.
        int showHideIcon=0;
        // A null list skips the whole pass, including storing markups for the page.
        if (linkList != null) {
            // Within one pass, several blocks may style the same link in turn: type branch,
            // flexible icon, teacher-only rules, then hidden markups. The last
            // customizeLinkMarkups call wins, so keep this order when adding cases.
            for (int index = 0; index < linkList.size(); index++) {
                LinkVO link = linkList.get(index);
                String resourcetype = linkList.toString();

                if (resourcetype.equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    if (link.isInline()) {
                        // Only inline YouTube links get a player created here; the link view
                        // itself is assigned in the YOUTUBESTREAMING branch further down.
                        youtubeCustomView = new YoutubeCustomView(this, false,link.getLinkID());
                    }
                } else if (link.getType().toString().toLowerCase().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString().toLowerCase()) && !link.isInline()) {
                    // Non-inline video links get a fresh LinkVideoView and a video icon straight
                    // away; the VIDEO branch below may style them again.
                    linkVideoView = new LinkVideoView(this, false, isMobile);
                    link.setLinkView(null, null, null, null, null, null, linkVideoView,
                            null);

                    customizeLinkMarkups(link,
                            typeface,
                            getResources().getDrawable(
                                    R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC,
                            0, showHideIcon);
                } else {
                    linkView = new LinkVideoView(this, false, isMobile);
                    // This client flag switches the shared link view to the resources typeface.
                    if (getResources().getBoolean(R.bool.is_Oup_client)) {
                        linkView.setTypeface(mTORResourcesTypeface);
                    }
                }


                link.getLinkMarkupType();
                LinkVO.LinkType linkType = link.getType();
                String tooltip = link.getTooltip();
                // A link's markup is hidden when its icon is the flexible icon, it is marked
                // flexible, its alpha is "0", or its tooltip contains "Hiden" or "hiden". getAlpha
                // and getTooltip are called without a null check, so both must return non-null.
                if ((link.getIconUrl()!=null && link.getIconUrl().contains("flexibleicon.png"))  || link.isFlexible() || link.getAlpha().equalsIgnoreCase("0")|| link.getTooltip().contains("Hiden")|| link.getTooltip().contains("hiden")) {
                    showHideIcon=View.INVISIBLE;

                }
                else
                {
                    showHideIcon=View.VISIBLE;

                }

                // Markup and font sizes come from integer resources, so they can differ by screen
                // configuration.
                link.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
                link.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));

                // Comments get a comment icon here. Comments whose tooltip is exactly "heirarchy"
                // are styled again just below with no typeface, drawable or text.
                if (linkType.toString().equalsIgnoreCase("comments")) {
                    link.setLinkView(linkView, null, null,
                            null, null, null, linkVideoView, null);
                    customizeLinkMarkups(link, typeface,
                            getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT,
                            PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0,
                            showHideIcon);
                }

                // equals is case-sensitive here, unlike the type checks.
                if (linkType.toString().equalsIgnoreCase("comments") && tooltip.equals("heirarchy")) {
                    link.setLinkView(linkView, null, null,
                            null, null, null, linkVideoView, null);
                    customizeLinkMarkups(link, null,
                            null,
                            "",
                            0, 0,
                            showHideIcon);
                }

                // Plain audio only: links whose tooltip contains "Read Aloud" or that
                // isAudioSyncObj reports as sync fall to the next branch.
                if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString()) && !link.getTooltip().contains("Read Aloud") && !isAudioSyncObj(link)) {

                    // When the book's audio type is "Auto Read Aloud" and show_markup_read_allowed
                    // is false, the audio link keeps its view but gets no icon.
                    if(!getResources().getBoolean(R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud"))
                    {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, null,
                                null,
                                null,
                                0, 0,
                                showHideIcon);
                    }
                    else {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                showHideIcon);
                    }
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString()) || link.getTooltip().contains("Read Aloud") || isAudioSyncObj(link) || audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                    if(!getResources().getBoolean(R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud"))
                    {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, null,
                                null,
                                null,
                                0, 0,
                                showHideIcon);
                    }
                    else {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.RESORCE_CUSTOMIZED_AUDIO_SYNC,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                showHideIcon);
                    }
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                    // A tooltip of "3D Animation", in any case, counts as a 3D link even when
                    // is3dAnimation() is false.
                    if(link.getTooltip().equalsIgnoreCase("3D Animation") || link.is3dAnimation())
                    {
                        if (link.isInline()) {
                            // Inline 3D links pass the animation player as the last setLinkView
                            // argument; inline plain video uses the third argument.
                            inlineVideoAnimationPlayer = new InlineVideoAnimationPlayer(this, false);

                            link.setLinkView(null, null, null,
                                    null, null, null, linkVideoView, inlineVideoAnimationPlayer);
                            customizeLinkMarkups(link, typeface,
                                    getResources().getDrawable(R.drawable.markup_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                    showHideIcon);
                        } else
                        {
                            // Replaces the shared video view, so links handled after this one get
                            // the new instance.
                            linkVideoView = new LinkVideoView(this, false, isMobile);
                            link.setLinkView(null, null, null,
                                    null, null, null, linkVideoView,
                                    null);

                            customizeLinkMarkups(link,
                                    typeface,
                                    getResources().getDrawable(
                                            R.drawable.markup_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC,
                                    0, showHideIcon);

                        }
                    }
                    else {
                        // Non-inline plain video gets nothing in this branch; it was styled by the
                        // early video check at the top of the loop.
                        if (link.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(this, false);

                            link.setLinkView(null, null, inlineVideoPlayer,
                                    null, null, null, linkVideoView, null);
                            customizeLinkMarkups(link, typeface,
                                    getResources().getDrawable(R.drawable.markup_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                    showHideIcon);
                        }
                    }
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                    // Vimeo and Kaltura follow the same rule: inline links get a new
                    // InlineVideoPlayer, others get the shared link view. Both use the video icon.
                    if (link.isInline()) {
                        inlineVideoPlayer = new InlineVideoPlayer(this, false);

                        link.setLinkView(null, null, inlineVideoPlayer,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                showHideIcon);
                    } else {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                showHideIcon);
                    }
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                    if (link.isInline()) {
                        inlineVideoPlayer = new InlineVideoPlayer(this, false);

                        link.setLinkView(null, null, inlineVideoPlayer,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                showHideIcon);
                    } else {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                showHideIcon);
                    }
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                    link.setLinkView(linkView, null, null,
                            null, null, null, linkVideoView, null);
                    customizeLinkMarkups(link,
                            typeface,
                            getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC,
                            0,
                            showHideIcon);
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                    link.setLinkView(linkView, null, null,
                            null, null, null, linkVideoView, null);
                    customizeLinkMarkups(link, typeface,
                            getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT,
                            PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0,
                            showHideIcon);
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                    link.setLinkView(linkView, null, null,
                            null, null, null, linkVideoView, null);
                    customizeLinkMarkups(link, typeface,
                            getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT,
                            PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC,
                            0,
                            showHideIcon);
                } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    link.setLinkView(linkView, null, null,
                            null, null, null, linkVideoView, null);
                    customizeLinkMarkups(link, typeface,
                            getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT,
                            PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0,
                            showHideIcon);
                } else if (!linkType.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString())) {
                    if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        // Zoomable images get a different glyph but the same activity colour.
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                (link.isZoomImage()) ? PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT : PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,
                                PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0,
                                showHideIcon);

                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0,
                                showHideIcon);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT,
                                PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0,
                                showHideIcon);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                        // A new YoutubeCustomView is created for every YouTube link, inline or
                        // not, and replaces the field each time.
                        youtubeCustomView = new YoutubeCustomView(this, false, link.getLinkID());
                        if (link.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(this, false);

                            link.setLinkView(null, null, inlineVideoPlayer,
                                    null, null, null, linkVideoView, null);
                            customizeLinkMarkups(link, typeface,
                                    getResources().getDrawable(R.drawable.markup_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                    showHideIcon);
                        } else {
                            link.setLinkView(linkView, null, null,
                                    null, null, null, linkVideoView, null);
                            customizeLinkMarkups(link, typeface,
                                    getResources().getDrawable(R.drawable.markup_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                    PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0,
                                    showHideIcon);
                        }
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                        link.setLinkView(linkView, null, null, null,
                                null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC,
                                0, showHideIcon);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        link.setLinkView(linkView, null, null, null,
                                null, null, linkVideoView, null);
                        customizeLinkMarkups(link,
                                typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT,
                                PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0,
                                showHideIcon);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT,
                                PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0,
                                showHideIcon);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT,
                                PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0,
                                showHideIcon);

                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, typeface,
                                getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
                                PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0,
                                showHideIcon);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                        // Only "dropdown", in any case, selects the drop-down viewer. Every other
                        // injection type gets the fill-in-the-blank editor.
                        if (link.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                            link.setLinkView(null, null, null,
                                    mLinkDropDownViewer, null,
                                    null, linkVideoView,
                                    null);
                        } else {
                            link.setLinkView(null, null, null, null,
                                    mLinkEditFIBView, null, linkVideoView,
                                    null);

                        }

                    } else if(linkType.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                        GlossaryView glossaryLinkViewer = new GlossaryView(this);
                        // The glossary popup background comes from the reader theme;
                        // Color.parseColor throws IllegalArgumentException if the string is not a
                        // colour it understands.
                        link.setMarkupBackgroundColor(Color.parseColor(readerThemeSettingVo.getMarkupGlossary().getPopupBackground()));
                            link.setLinkView(null, null, null,
                                    null, null,
                                    glossaryLinkViewer, linkVideoView,
                                    null);
                    }
                }
                // Flexible-icon links lose their glyph. Here getIconUrl is not null-checked,
                // unlike the check at the top of the loop.
                if (link.getIconUrl().contains("flexibleicon.png")) {
                    // With alpha "100" the link keeps the view it already has. Only the text is
                    // cleared, and glossaries keep the theme background colour.
                    if (link.getAlpha().equals("100")){

                        {
                            if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())){
                                customizeLinkMarkups(link,
                                        null,
                                        null,
                                        "",
                                        0,
                                        Color.parseColor(readerThemeSettingVo.getMarkupGlossary().getPopupBackground()),
                                        showHideIcon);

                            }
                            else {
                                customizeLinkMarkups(link,
                                        null,
                                        null,
                                        "",
                                        0,
                                        0,
                                        showHideIcon);
                            }
                        }
                    }
                    else
                    {
                        // Any other alpha resets the link to the shared link view with an empty
                        // markup.
                        link.setLinkView(linkView, null, null,
                                null, null, null, linkVideoView, null);
                        customizeLinkMarkups(link, null,
                                null,
                                "",
                                0,
                                0,
                                showHideIcon);
                    }
                }

                // Teacher-only rules run after the type styling, so they override the icon chosen
                // above.
                if(SDKManager.getInstance().isTeacherExclusive())
                {
                    // Teacher-only multi-links take their look from the icon type. An icon type
                    // not listed keeps the multi-link icon set earlier.
                    if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        if (link.getIconType().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                            // This client uses a different background for teacher icons.
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                link.setLinkView(linkView, null, null,
                                        null, null, null, linkVideoView, null);
                                customizeLinkMarkups(link,
                                        typeface,
                                        getResources().getDrawable(R.drawable.custom_markup_background),
                                        PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC,
                                        0,
                                        showHideIcon);
                            } else {
                                link.setLinkView(linkView, null, null,
                                        null, null, null, linkVideoView, null);
                                customizeLinkMarkups(link,
                                        typeface,
                                        getResources().getDrawable(R.drawable.markup_icon_bg),
                                        PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC,
                                        0,
                                        showHideIcon);
                            }

                        } else if (link.getIconType().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {
                            // Invisible icon type: transparent drawable and no text, but the link
                            // keeps a view and stays tappable.
                            link.setLinkView(linkView, null, null,
                                    null, null, null, linkVideoView, null);
                            customizeLinkMarkups(link,
                                    typeface,
                                    getResources().getDrawable(R.drawable.transparent),
                                    "",
                                    0, 0,
                                    showHideIcon);

                        } else if (link.getIconType().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {
                            link.setLinkView(linkView, null, null,
                                    null, null, null, linkVideoView, null);
                            customizeLinkMarkups(link,
                                    typeface,
                                    getResources().getDrawable(R.drawable.link_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT,
                                    PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0,
                                    showHideIcon);
                        }
                    } else if (link.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                        // Instructors see the teacher icon and learners get a transparent markup.
                        // Any other account type keeps the earlier styling; accountType must be
                        // non-null.
                        if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                link.setLinkView(linkView, null, null,
                                        null, null, null, linkVideoView, null);
                                customizeLinkMarkups(link,
                                        typeface,
                                        getResources().getDrawable(R.drawable.custom_markup_background),
                                        PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC,
                                        0,
                                        showHideIcon);
                            } else {
                                link.setLinkView(linkView, null, null,
                                        null, null, null, linkVideoView, null);
                                customizeLinkMarkups(link,
                                        typeface,
                                        getResources().getDrawable(R.drawable.link_icon_bg),
                                        PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC,
                                        0,
                                        showHideIcon);
                            }



                        } else if (accountType.equalsIgnoreCase("LEARNER")) {

                            link.setLinkView(linkView, null, null,
                                    null, null, null, linkVideoView, null);
                            customizeLinkMarkups(link,
                                    typeface,
                                    getResources().getDrawable(R.drawable.transparent),
                                    "",
                                    0, 0,
                                    showHideIcon);
                        }
                    }


                }

                // Same hidden rule as above, applied last so it overrides every earlier styling,
                // including teacher icons. Glossaries keep the theme background colour.
                if ((link.getIconUrl()!=null && link.getIconUrl().contains("flexibleicon.png")) || link.isFlexible() || link.getAlpha().equalsIgnoreCase("0")|| link.getTooltip().contains("Hiden")|| link.getTooltip().contains("hiden")) {
                    if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())){
                        customizeLinkMarkups(link,
                                typeface,
                                getResources().getDrawable(R.drawable.transparent),
                                "",
                                0,
                                Color.parseColor(readerThemeSettingVo.getMarkupGlossary().getPopupBackground()),
                                showHideIcon);
                    }
                    else {
                        customizeLinkMarkups(link,
                                typeface,
                                getResources().getDrawable(R.drawable.transparent),
                                "",
                                0,
                                0,
                                showHideIcon);
                    }

                }

            }

            // The styled list is stored under this page's folio ID after every link is processed.
            // pageVo must be set before this runs.
            SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), linkList);
        }

    }




}
