/*
 * Backs a RecyclerView of shelf items. Each card's look follows the item's asset type, favourite
 * flag and download state, and a tap either opens the item or hands the event to a
 * CollectionItemListener. Binding reads a list supplied by setData. In landscape, one selected
 * row, held as an index in the global data manager, gets a highlight plus download and analytics
 * buttons. Download progress arrives through stateUpdating, which checks that the event belongs to
 * that selected row and routes it by BookState ordinal to handlers that restyle the passed view,
 * mostly through setProgress. launchBook picks a player activity from the asset type, download
 * state and files on disk, then records in shared preferences that a book is open.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.google.android.exoplayer2.util.ColorParser;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Rows read their data from categorywiseBook by position, and landscape rows also compare their
 * position with the global selected index to decide their highlight.
 */
public class MyBooksCollectionAdapter extends RecyclerView.Adapter<MyBooksCollectionAdapter.BookHolder> {

    /**
     * Used as a resource source and, in launchBook, onDownloading and openWebViewLink, as an
     * Activity through casts. It must be an Activity instance for those paths, or the cast throws
     * ClassCastException.
     */
    private final Context mContext;
    private final BookShelfTabFragment fragment;
    private boolean isRecentlyView = false;
    private int tabPosition = -1;
    private boolean isLandscape = false;
    private Typeface typeface;
    /**
     * Items shown by this adapter, indexed both by adapter position and by the global
     * selected-collection index. It stays null until setData or getItemCount runs, and
     * getItemCount replaces null with an empty list.
     */
    private ArrayList<UserBookVO> categorywiseBook;
    /**
     * Item the portrait shelf treats as centred. A tap on a downloaded thumbnail opens the book
     * only when its ISBN equals this item's, so it must be set through setMiddleBook before such
     * taps.
     */
    private UserBookVO middleBook;
    /**
     * Set at the start of launchBook and read later by the reader runnable and the launch extras.
     * currentTime holds the launch moment in epoch milliseconds and is passed to each player as
     * the currentTime extra.
     */
    private UserBookVO mCurrBookSelected;
    private long currentTime;
    /**
     * Fetched at the start of launchBook and used at its end to commit the isBookOpen flag.
     */
    private SharedPreferences _sharedpreferences;
    private CollectionItemListener collectionItemListener;
    /**
     * Encryption type string compared with each EPUB's encryption type in launchBook to choose the
     * hashing and launch path.
     */
    private final String ENCR_TYPEV2="V2";


    /**
     * Stores the display settings and the listener. isLandscape decides both the row layout and
     * whether selection, download and analytics controls are wired during binding.
     */
    public MyBooksCollectionAdapter(Context context, BookShelfTabFragment bookShelfTabFragment, boolean isRecentlyView, int tabPosition, boolean isLandscape, Typeface typeface, CollectionItemListener collectionItemListener) {
        this.mContext = context;
        this.fragment = bookShelfTabFragment;
        this.isRecentlyView = isRecentlyView;
        this.tabPosition = tabPosition;
        this.isLandscape = isLandscape;
        this.typeface = typeface;
        this.collectionItemListener = collectionItemListener;
        // Every new adapter resets the global selected row to index 0, so the first landscape card
        // starts highlighted until another card is tapped.
        GlobalDataManager.getInstance().setCurrentSelectedCollection(0);
    }

    /**
     * Landscape and portrait rows inflate different layouts. BookHolder looks up the
     * landscape-only views only when isLandscape is true, so the flag must match the layout chosen
     * here.
     */
    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (isLandscape)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_book_collection_landscape, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_book_collection_item, parent, false);

        return new BookHolder(view);
    }

    /**
     * Resets the per-row controls and fills title, favourite and type label from the item at
     * position. In landscape it then wires selection, download state and analytics; the thumbnail
     * loads last. Listeners read getAbsoluteAdapterPosition at click time, so they follow the row
     * even after items move.
     */
    @Override
    public void onBindViewHolder(@NonNull MyBooksCollectionAdapter.BookHolder holder, @SuppressLint("RecyclerView") int position) {
        // Progress indicators and the play button start hidden on every bind. Later code shows
        // only the ones a state needs, so a rebind does not keep controls from an earlier state.
        if (holder.mLrImageLoader != null) {
            holder.book_read_progress.setVisibility(View.GONE);
            // Landscape cards carry their position as a tag on the shadow container.
            if (isLandscape)
                holder.shadowContainer.setTag(holder.getAbsoluteAdapterPosition());
            holder.pauseCircularProgress.setVisibility(View.GONE);
            holder.mTvProgress.setVisibility(View.GONE);
            holder.progressValue.setVisibility(View.GONE);
            holder.playPauseBtn.setVisibility(View.GONE);
            holder.mMoreInfo.setTypeface(holder.customTypeFace);
            // More-info is made visible here only on devices Utils.isMobile reports as phones. The
            // branches below may hide it again, or show it regardless of device.
            if (Utils.isMobile(mContext))
                holder.mMoreInfo.setVisibility(View.VISIBLE);

            // An item counts as favourite when its flag is "1" or "true" in any case; any other
            // value shows the unmarked icon. The icon colour comes from the theme's selected or
            // non-selected favourite colour, parsed as a CSS colour.
            if (categorywiseBook.get(position).isFavourite().equalsIgnoreCase("1") || categorywiseBook.get(position).isFavourite().equalsIgnoreCase("true")) {
                holder.favoriteIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getFavouriteSelected()));
                holder.favoriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                holder.favoriteIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getFavouriteSelected()));
            } else {
                holder.favoriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                holder.favoriteIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getFavouriteNonselected()));
            }
            holder.favoriteIcon.setTypeface(typeface);

            if (isLandscape) {
                holder.observeAnalyticsIcon.setTypeface(typeface);
                holder.readBookIcon.setTypeface(typeface);
            }
            holder.mTvTitle.setText(categorywiseBook.get(position).getBookTitle());
            // HTMLWRAP items get their type label before the collection checks, and the checks
            // below can relabel them.
            if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
                Log.e("Assetlanguage ", String.valueOf(categorywiseBook.get(position).getBookAssetType()));
                holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_htmltype));
                holder.book_type_icon.setText("\uab3f");
            }

            //Course collection type display
            if (categorywiseBook.get(position).getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
                // Group-collection entries hide every download and progress control and the
                // more-info button, then take their type label from the asset type.
                holder.mTvProgress.setVisibility(View.GONE);
                holder.downloadMaskLayer.setVisibility(View.GONE);
                holder.progressValue.setVisibility(View.GONE);
                holder.playPauseBtn.setVisibility(View.GONE);
                holder.pauseCircularProgress.setVisibility(View.GONE);
                holder.mDownloadIconContainer.setVisibility(View.GONE);
                holder.mIconToIdentify.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
                holder.mDownloadprogressbaritem.setVisibility(View.GONE);
                holder.mMoreInfo.setVisibility(View.GONE);

                holder.book_type_icon.setText(ShelfUIConstants.READ_FONT);
                holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_category_collection));

                // These checks run one after another without else. For an asset type that matches
                // none of them, the generic collection label set just above stays.
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_htmltype));
                    holder.book_type_icon.setText("\uab3f");
                }
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("BOOK")) {
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_type));
                    holder.book_type_icon.setText("\u1f1d");
                }
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("AUDIO")) {
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Audio_type));
                    holder.book_type_icon.setText(PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT);
                }
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("VIDEO")) {
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Video_type));
                    holder.book_type_icon.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                }
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("SCORM")) {
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Scrom_type));
                    holder.book_type_icon.setText("\u2c7e");
                }
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("EPUB")) {
                    holder.mBookType.setText(mContext.getResources().getString(R.string.booktype_epub));
                    holder.book_type_icon.setText("\u1ebd");
                }
                // The type label is upper-cased unless the client boolean resource is true; the
                // single video and audio branches below always upper-case it.
                holder.mBookType.setAllCaps(!mContext.getResources().getBoolean(R.bool.is_Navneet_Client));
                holder.maskOverlayLayout.setVisibility(View.GONE);
            } else if (categorywiseBook.get(position).getBookAssetType().equals(EBookType.VIDEO.toString())) {
                holder.mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("VIDEO")) {
                    holder.book_type_icon.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Video_type));
                }
                holder.mBookType.setAllCaps(true);
                // Single media items show the download icon container and hide the mask overlay.
                holder.mDownloadIconContainer.setVisibility(View.VISIBLE);
                holder.maskOverlayLayout.setVisibility(View.GONE);
            } else if (categorywiseBook.get(position).getBookAssetType().equals(EBookType.AUDIO.toString())) {
                holder.mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("AUDIO")) {
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Audio_type));
                    holder.book_type_icon.setText(PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT);
                }
                holder.mBookType.setAllCaps(true);
                holder.mDownloadIconContainer.setVisibility(View.VISIBLE);
                holder.maskOverlayLayout.setVisibility(View.GONE);
            } else {
                // All remaining items, books and EPUBs included, show more-info regardless of
                // device type.
                holder.mMoreInfo.setVisibility(View.VISIBLE);
                // EPUBs use the caps variant of the EPUB string for their label with setAllCaps
                // off, so the resource text decides the case.
                if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("EPUB")) {
                    holder.mBookType.setAllCaps(false);
                    holder.book_type_icon.setText("\u1ebd");
                    holder.mBookType.setText(mContext.getResources().getString(R.string.booktype_epub_caps));
                } else {
                    if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("EPUB")) {
                        holder.mBookType.setAllCaps(false);
                        holder.book_type_icon.setText("\u1ebd");
                        holder.mBookType.setText(mContext.getResources().getString(R.string.booktype_epub));
                    }  else {
                        // Remaining items are upper-cased. Only BOOK gets a label and icon here;
                        // other types keep whatever text the views already held.
                        holder.mBookType.setAllCaps(true);
                        if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("BOOK")) {
                            holder.book_type_icon.setText("\u1f1d");
                            holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_type));
                        }
                    }
                }
            }
        }

        // Icon views get the holder's custom typeface on every bind, and the download icon text is
        // reset here.
        holder.mDownloadprogressbaritem.setTypeface(holder.customTypeFace);
        holder.book_type_icon.setTypeface(holder.customTypeFace);
        holder.playPauseBtn.setTypeface(holder.customTypeFace);
        holder.mDownloadprogressbaritem.setAllCaps(false);
        holder.mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        holder.mIconToIdentify.setTypeface(holder.customTypeFace);
        holder.mIconToIdentify.setAllCaps(false);
        // This assignment comes after the branches, so whatever text they put into mIconToIdentify
        // is replaced by the category icon on every bind.
        holder.mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);


        // The favourite listener looks up the item by the holder's current absolute position, so
        // it reports the right item even after an insert or move since the bind.
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectionItemListener.onFavoriteClicked(categorywiseBook.get(holder.getAbsoluteAdapterPosition()));

            }
        });

        // Landscape-only wiring: the selection click, the download button, the download state
        // listener, the analytics button and the highlight.
        if (isLandscape) {
            //Set onclick listener for card shadow container view
            holder.shadowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLandscape) {
                        // The tapped index is stored globally before the listener is notified, so
                        // stateUpdating and the download handlers can find this item.
                        // notifyDataSetChanged then rebinds all rows so the highlight moves.
                        // Example: tapping the card at position 3 stores 3, and on rebind only
                        // position 3 matches the selected index.
                        GlobalDataManager.getInstance().setCurrentSelectedCollection(holder.getAbsoluteAdapterPosition());
                        collectionItemListener.onBookClicked(categorywiseBook.get(holder.getAbsoluteAdapterPosition()), holder.getAbsoluteAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });

            //Adding support for download button
            boolean epubUpdateAvailable = false;
            // An update counts as available whenever the previous and updated version strings
            // differ when case is ignored. For example, "1.0" and "1.1" set the flag, while "v2"
            // and "V2" do not.
            if (!categorywiseBook.get(holder.getAbsoluteAdapterPosition()).getPreviousBookVersion().equalsIgnoreCase(categorywiseBook.get(holder.getAbsoluteAdapterPosition()).getUpdatedBookVersion())) {
                epubUpdateAvailable = true;
            }

            // A downloaded item with matching versions gets the complete code. A downloaded item
            // whose versions differ ends at the update code, because the update flag is true on
            // that path.
            if (categorywiseBook.get(holder.getAbsoluteAdapterPosition()).isBookDownloaded()) {
                if (!epubUpdateAvailable) {
                    setProgress(100, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition())); //This is download complete progress
                } else {
                    if (categorywiseBook.get(holder.getAbsoluteAdapterPosition()).IsPhysicalPackageAvailable() && !epubUpdateAvailable)
                        setProgress(-2, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition())); //This is resume progress
                    else if (epubUpdateAvailable)
                        setProgress(-3, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition())); //This is update progress
                    else
                        setProgress(0, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition()));  //This is download
                }
            } else if (categorywiseBook.get(holder.getAbsoluteAdapterPosition()).isBookDownloading()) {
                // An item that is still downloading is drawn with the update code, so setProgress
                // takes its zero-or-below path until stateUpdating events redraw the card.
                setProgress(-3, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition()));

            } else {
                // For items neither downloaded nor downloading, a partial package on disk takes
                // priority over an available update. The plain download state shows only when
                // neither applies.
                if (categorywiseBook.get(holder.getAbsoluteAdapterPosition()).IsPhysicalPackageAvailable()) {
                    setProgress(-2, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition()));  //This is resume progress
                } else if (epubUpdateAvailable) {
                    setProgress(-3, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition())); //This is update progress
                } else {
                    setProgress(0, 100, holder.shadowContainer, categorywiseBook.get(holder.getAbsoluteAdapterPosition()));    //This is download
                }
            }

            // The listener receives the status label's current text, not the item. What the button
            // does therefore depends on the label that setProgress or a state handler last wrote.
            // Every row is rebound afterwards.
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectionItemListener.onDownloadClicked(holder.mBtnBookStatus.getText().toString());
                    notifyDataSetChanged();
                }
            });

            // Download state changes for this item are forwarded with the holder's current
            // position, but only while the adapter is in landscape. The item's ISBN is logged
            // first.
            categorywiseBook.get(holder.getAbsoluteAdapterPosition()).setDownloadStateListener(new DownloadListener() {
                @Override
                public void stateUpdated(BookState state, IBook book) {
                    if (isLandscape) {
                        Log.e("categorywiseBook", book.getBookISBN());
                        collectionItemListener.getAdapterView(state,book,holder.getAbsoluteAdapterPosition());
                    }
                }
            });

            // An analytics tap reports the item at the holder's current position.
            holder.mAnalyticsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectionItemListener.onAnalyticsClicked(categorywiseBook.get(holder.getAbsoluteAdapterPosition()));
                }
            });
            //Check selected book
            if (GlobalDataManager.getInstance().getCurrentSelectedCollection() == holder.getAbsoluteAdapterPosition()) {
                // Only the selected row is tinted and shows its download and analytics buttons;
                // all other rows get white backgrounds.
                holder.shadowContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_blue_selected));
                holder.btnDownload.setVisibility(View.VISIBLE);
                holder.mAnalyticsContainer.setVisibility(View.VISIBLE);
                holder.parentCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_blue_selected));
            } else {
                holder.shadowContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                holder.parentCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                // INVISIBLE rather than GONE keeps the buttons' space, so selecting a row leaves
                // the other cards' layout unchanged.
                holder.btnDownload.setVisibility(View.INVISIBLE);
                holder.mAnalyticsContainer.setVisibility(View.INVISIBLE);
            }
        }

        try {
            // The thumbnail loads only for a non-null, non-empty URI, keyed by book ID and with a
            // placeholder drawable. Any exception from the loader is caught so that binding still
            // finishes.
            if (categorywiseBook.get(position).getThumbURI() != null && !categorywiseBook.get(position).getThumbURI().isEmpty()) {
                holder.mLrImageLoader.display(categorywiseBook.get(position).getBookID(), categorywiseBook.get(position).getThumbURI(), holder.bookThumbImage, R.drawable.placeholder);
            }
        } catch (Exception e) {

        }

        // When the show_analytics resource is false, the analytics container is hidden even if the
        // selection code made it visible. The null check covers portrait rows, where that
        // container is not looked up.
        if (!mContext.getResources().getBoolean(R.bool.show_analytics)) {
            if (holder.mAnalyticsContainer != null)
                holder.mAnalyticsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * IDs equal positions, so an item's ID changes whenever it moves within the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type. RecyclerView therefore hands a holder created for one
     * position only back to that same position, and holders are never shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * A null list is replaced here with an empty one, so the adapter shows zero rows before
     * setData and the field is non-null from then on.
     */
    @Override
    public int getItemCount() {
        if (categorywiseBook != null)
            return categorywiseBook.size();
        else {
            categorywiseBook = new ArrayList<UserBookVO>();
            return 0;
        }
    }

    /**
     * Collections.reverse reorders the caller's list in place, so the caller also sees the
     * reversed order. It reverses only in an Arabic locale, in portrait, and when visibleItem is
     * true; for example, [A, B, C] becomes [C, B, A]. No notify call is made here, so the caller
     * has to refresh the adapter.
     */
    public void setData(Context context, ArrayList<UserBookVO> categoryWiseBookShelfdata, boolean visibleItem) {
        if (Utils.isArabicLanguage(context) && !isLandscape && visibleItem)
            Collections.reverse(categoryWiseBookShelfdata);
        this.categorywiseBook = categoryWiseBookShelfdata;
    }

    /**
     * Returns whatever setMiddleBook last stored, or null before the first call.
     */
    public UserBookVO getMiddleBook() {
        return middleBook;
    }

    public void setMiddleBook(UserBookVO middleBook) {
        this.middleBook = middleBook;
    }

    /**
     * Holds one row's views and handles thumbnail and more-info taps. As an inner class it reads
     * the adapter's list, context and flags directly.
     */
    public class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final FrameLayout mBookContainer;
        private final ImageView bookThumbImage;
        private final TextView mTvTitle;
        private final FrameLayout mTxtContainer;
        private final FrameLayout mthumbContainer;
        private final TextView mDownloadprogressbaritem;
        private final TextView book_type_icon;
        private final TextView progressValue;
        private final TextView playPauseBtn;
        private final TextView favoriteIcon;
        private final TextView mIconToIdentify;
        private final TextView mBookType;
        private final TextView mMoreInfo;
        private final TextView mViewBook;
        private final TextView readBookIcon;
        private final TextView mBtnBookStatus;
        private final TextView observeAnalyticsIcon;
        private final TextView observeAnalyticsText;
        private final TextView mTvProgress;
        RelativeLayout moreInfoLayout;
        RelativeLayout mDownload_layer;
        /**
         * Initialised before the constructor body from the font file named by a string resource,
         * and applied to icon text views during binding.
         */
        private Typeface customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        private ProgressBar mCircularProgress;
        private ProgressBar book_read_progress;
        private ProgressBar pauseCircularProgress;
        private RelativeLayout mViewBookLayout;
        private FrameLayout maskOverlayLayout;
        private FrameLayout downloadMaskLayer;
        private RelativeLayout mDownloadIconContainer;
        /**
         * Each holder creates its own image loader; onBindViewHolder runs its main block only when
         * this is non-null.
         */
        LrImageLoader mLrImageLoader;
        private RelativeLayout shadowContainer;
        private RelativeLayout btnDownload;
        private RelativeLayout mAnalyticsContainer;
        private RelativeLayout parentCardView;
        private RelativeLayout parentFavorite;

        /**
         * Finds the row's views and sets text direction for the title and the type label. It then
         * themes the progress bar and, in landscape, the analytics button.
         */
        public BookHolder(View itemView) {
            super(itemView);
            mBookContainer = itemView.findViewById(R.id.maincontainer);
            // The cast requires maincontainer's layout params to be RelativeLayout.LayoutParams,
            // which means its parent in the layout must be a RelativeLayout; otherwise
            // ClassCastException is thrown.
            mBookContainer.setLayoutParams((RelativeLayout.LayoutParams) (mBookContainer.getLayoutParams()));
            bookThumbImage = itemView.findViewById(R.id.bookThumbImage);
            mIconToIdentify = itemView.findViewById(R.id.icontoidentify);
            mTvTitle = itemView.findViewById(R.id.txtBookTitle);

            parentCardView = itemView.findViewById(R.id.parentCardView);

            // The loader is created here so every holder has one by its first bind.
            mLrImageLoader = new LrImageLoader(mContext);

            Utils.setCustomTextDirection(mContext, mTvTitle);

            mDownloadprogressbaritem = itemView.findViewById(R.id.downloadprogressbaritem);
            mDownloadprogressbaritem.setVisibility(View.GONE);
            book_type_icon = itemView.findViewById(R.id.book_type_icon);
            playPauseBtn = itemView.findViewById(R.id.playPauseBtn);
            progressValue = itemView.findViewById(R.id.progressValue);
            favoriteIcon = itemView.findViewById(R.id.book_heighlight_icon);
            readBookIcon = itemView.findViewById(R.id.readBookIcon);
            mBtnBookStatus = itemView.findViewById(R.id.mBtnBookStatus);
            observeAnalyticsIcon = itemView.findViewById(R.id.observeAnalyticsIcon);
            observeAnalyticsText = itemView.findViewById(R.id.observeAnalytics);

            AccessibilityController.setViewAccessibility(mDownloadprogressbaritem);
            mBookType = itemView.findViewById(R.id.book_type);
            Utils.setCustomTextDirection(mContext, mBookType);
            mCircularProgress = itemView.findViewById(R.id.mCircularProgress);

            // Theme colours are applied only when a theme is loaded; without one, the progress bar
            // keeps the drawable from its layout. Color.parseColor throws IllegalArgumentException
            // on a malformed theme colour string.
            if (GlobalDataManager.getInstance().getTheme() != null) {
                //Progressbar coloring
                //Set progress's color from json
                float[] roundedCorners = new float[]{4, 4, 4, 4, 4, 4, 4, 4};
                // Background layer: a rounded rectangle in the theme's read-now colour. The eight
                // radii are four x/y pairs of 4 pixels, one pair per corner.
                ShapeDrawable pgdrawable = new ShapeDrawable();
                pgdrawable.setShape(new RoundRectShape(roundedCorners, null, null));
                pgdrawable.getPaint().setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()));

                // The progress fill uses the same colour at both ends, so the gradient draws as
                // one solid colour.
                GradientDrawable progressDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress()),
                        Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress())});
                progressDrawable.setShape(GradientDrawable.RECTANGLE);
                progressDrawable.setCornerRadii(roundedCorners);
                // Only the width is scaled, from the start edge; a height of -1 leaves the height
                // unscaled. The fill therefore grows with the drawable level that ProgressBar sets
                // from its progress, so at 35 of 100 it covers 35% of the width.
                ScaleDrawable d = new ScaleDrawable(progressDrawable, Gravity.START, 1.0f, -1.0f);

                Drawable[] layers = new Drawable[2];
                layers[0] = pgdrawable;
                layers[1] = d;

                // Tagging the layers with the platform background and progress IDs lets
                // ProgressBar find the layer whose level it drives.
                LayerDrawable progressLayerDrawable = new LayerDrawable(layers);
                //Must set actual Android LayerDrawable ID here with integer id (0, 1, etc)
                progressLayerDrawable.setId(0, android.R.id.background);
                progressLayerDrawable.setId(1, android.R.id.progress);
                // The drawable is set only when mCircularProgress was found in the inflated
                // layout.
                if (mCircularProgress != null)
                    mCircularProgress.setProgressDrawable(progressLayerDrawable);
            }

            book_read_progress = itemView.findViewById(R.id.book_read_progress);
            pauseCircularProgress = itemView.findViewById(R.id.pauseCircularProgress);
            mTvProgress = itemView.findViewById(R.id.tvProgress);
            // The text progress view gets the main colour resource regardless of theme.
            mTvProgress.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
            maskOverlayLayout = itemView.findViewById(R.id.maskOverlay);
            downloadMaskLayer = itemView.findViewById(R.id.downloadMaskLayer);

            mTxtContainer = itemView.findViewById(R.id.textcontainer);
            mthumbContainer = itemView.findViewById(R.id.imagecontainer);

            moreInfoLayout = itemView.findViewById(R.id.moreInfo_layout);
            Utils.setCustomRTLDirection(mContext, moreInfoLayout);

            mMoreInfo = itemView.findViewById(R.id.moreInfo);
            // Both taps go to BookHolder.onClick, which tells them apart by view ID.
            mMoreInfo.setOnClickListener(this);
            bookThumbImage.setOnClickListener(this);

            mViewBookLayout = itemView.findViewById(R.id.view_book_layout);
            mViewBook = itemView.findViewById(R.id.view_book);

            mDownload_layer = itemView.findViewById(R.id.download_layer);
            mDownloadIconContainer = itemView.findViewById(R.id.download_icon_container);

            parentFavorite = itemView.findViewById(R.id.parentFavorite);
            // The selection container, the download button and the analytics container are looked
            // up only for the landscape layout and stay null in portrait.
            if (isLandscape) {
                shadowContainer = itemView.findViewById(R.id.shadowContainer);
                btnDownload = itemView.findViewById(R.id.btnDownload);
                mAnalyticsContainer = itemView.findViewById(R.id.mAnalyticsContainer);
                if (GlobalDataManager.getInstance().getTheme() != null) {
                    //Set observe analytics bg
                    GradientDrawable observebg = new GradientDrawable();
                    // Analytics button background: the theme fill, a 1 dp outline in the analytics
                    // outline colour, and 5 dp corners, each converted to pixels.
                    observebg.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                            .getAboutThis().getBackground()));
                    observebg.setStroke(Utils.dpToPx(1), Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().
                            getAboutThis().getAnalyticsOutline()));
                    observebg.setCornerRadius(Utils.dpToPx(5));
                    mAnalyticsContainer.setBackground(observebg);

                    //Set Text Color also
                    if (observeAnalyticsText != null) {
                        // The analytics icon is coloured inside the text view's null check, so it
                        // gets the theme colour only when the text view exists as well.
                        observeAnalyticsText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().
                                getAboutThis().getAnalyticsText()));
                        observeAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().
                                getAboutThis().getAnalyticsText()));
                    }
                }
            }
        }

        /**
         * How a thumbnail tap is handled depends on orientation, download state and connectivity;
         * a more-info tap goes to openPreviewScreen.
         */
        @Override
        public void onClick(View view) {
            // The item is read by the holder's current absolute position, so the tap acts on the
            // item now shown in this row.
            final UserBookVO vo = categorywiseBook.get(getAbsoluteAdapterPosition());

            if (view.getId() == R.id.moreInfo) {
                openPreviewScreen(vo);
            } else if (view.getId() == R.id.bookThumbImage) {

                // In landscape, a thumbnail tap replays the card's own click, so it selects the
                // row instead of opening the book.
                if (isLandscape)
                    shadowContainer.callOnClick();
                else if (vo.isBookDownloaded() && middleBook.getBookISBN().equals(vo.getBookISBN())) {
                    // In portrait, a downloaded book opens only when it is the centred book and
                    // the listener's onDownloadBookClicked returns true. The ISBN comparison
                    // dereferences middleBook, so middleBook must already be set.
                    if (collectionItemListener.onDownloadBookClicked(categorywiseBook.get(getAbsoluteAdapterPosition())))
                        launchBook(vo);
                } else if (Utils.isOnline(mContext) && !vo.isBookDownloaded() && vo.getBookAssetType() != null &&
                        (vo.getBookAssetType().equals(EBookType.VIDEO.toString()) || vo.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                    // Undownloaded audio or video opens directly while the device is online, still
                    // subject to the listener's approval. Any other case asks the listener to
                    // scroll to this position, for example a downloaded book that is not yet
                    // centred.
                    if (collectionItemListener.onDownloadBookClicked(categorywiseBook.get(getAbsoluteAdapterPosition())))
                        launchBook(vo);
                } else
                    collectionItemListener.scrollTo(getAbsoluteAdapterPosition());
            }
        }

        private void openPreviewScreen(UserBookVO vo) {
        }
    }

    /**
     * Chooses a player from asset type, download state, connectivity and files in the book folder,
     * tried in this order: HTML wrap, downloaded SCORM, online streamed audio or video, video
     * without a time index, audio or video with a time index, and otherwise the reader. Whichever
     * branch runs, the method ends by committing isBookOpen to shared preferences.
     */
    private void launchBook(UserBookVO currBookSelected) {
        mCurrBookSelected = currBookSelected;
        currentTime = System.currentTimeMillis();
        // Loaded before any branch runs, so the commit at the end has its preferences object
        // whichever branch was taken.
        _sharedpreferences = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SDKManager.getInstance().setCurrentbookTitle(mCurrBookSelected.getBookTitle());
        // Read here because the reader runnable below shows it in its hash-error alert.
        final String erorString = mContext.getResources().getString(R.string.error_in_open_book_hash1);
        // The listener and the user controller learn about the selection before any player starts.
        collectionItemListener.recentlyViewedBookCall(mCurrBookSelected);
        UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        final Bundle bundle = new Bundle();
        // Raised before launching; the reader path clears it again before starting its activity or
        // showing an error dialog.
        BaseActivity.isReaderOpen = true;

        File bookFolder = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));

        boolean isTimeIndex = false;
        // A time-index.json in the book folder sends audio and video items to the
        // AudioBookActivity playlist path further down, instead of the single-media players.
        File file = new File(bookFolder.getAbsolutePath() + "/time-index.json");
        if(file.exists())
            isTimeIndex = true;


        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {

            String filePath = "file://" + Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + "/index.html";
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("isOriantationLocked", false);
            bundle2.putString("path", filePath);
            bundle2.putString("bookID", "" + mCurrBookSelected.getBookID());
            bundle2.putString("bookTitle", mCurrBookSelected.getBookTitle());
            bundle2.putString("expiryDate", mCurrBookSelected.getExpiryDate());
            bundle2.putLong("currentTime", currentTime);
            Intent intent = new Intent(mContext, HtmlActivityPlayer.class);
            intent.putExtras(bundle2);
            mContext.startActivity(intent);

        }
        /**
         * This change is for SCORM.
         */
        else if(mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {


            // Downloaded SCORM packages: index.html and imsmanifest.xml are looked for in the book
            // folder, and that folder itself is passed on as the destination.
            Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
            String filePath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()) + File.separator + "index.html";
            File indexFile = new File(filePath);
            File destiFolder = new File(indexFile.getParent());
            File manifestFile = new File(indexFile.getParent() + "/imsmanifest.xml");
            // The global link and popup flags are raised before the SCORM player opens.
            if (manifestFile.getAbsoluteFile().exists()) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                DocumentBuilder builder = null;
                factory = DocumentBuilderFactory.newInstance();
                // Keep the manifest parser from resolving external entities
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                if (manifestFile.getAbsoluteFile().exists()) {
                    try {
                        builder = factory.newDocumentBuilder();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    Document document = null;
                    try {
                        document = builder.parse(manifestFile);
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    XPathFactory xpathFactory = XPathFactory.newInstance();
                    XPath xpath = xpathFactory.newXPath();
                    /**
                     * value of the navigation file
                     */
                    String textbookDataFileName = "//manifest/resources/resource[@href]";
                    XPathExpression xPathExpression = null;
                    try {
                        // The expression selects every resource element under manifest/resources
                        // that has an href attribute.
                        xPathExpression = xpath.compile(textbookDataFileName);
                    } catch (XPathExpressionException e) {
                        e.printStackTrace();
                    }
                    Object result = null;
                    try {
                        result = xPathExpression.evaluate(document, XPathConstants.NODESET);
                    } catch (XPathExpressionException e) {
                        e.printStackTrace();
                    }
                    NodeList attriburteNodes = (NodeList) result;
                    String attributeNodeValue = null;
                    // Each match overwrites attributeNodeValue, so the href of the last matching
                    // resource wins; with resources a.html then b.html, the result is b.html.
                    for (int i = 0; attriburteNodes != null && i < attriburteNodes.getLength(); i++) {
                        attributeNodeValue = attriburteNodes.item(i).getAttributes()
                                .getNamedItem("href").getNodeValue();
                    }

                    // Without any href match, the package's own index.html is used; otherwise the
                    // href is wrapped as given, without joining it to the book folder.
                    File indexFileFromManifest = attributeNodeValue != null ? new File(attributeNodeValue) : indexFile;

                    if (!manifestFile.getPath().contains("kitabooscormplayer.html")) {
                        // The bundled SCORM player page is copied into the package folder before
                        // ScormActivity starts. The activity is started for result with request
                        // code 1011 and receives user ID, token, class ID, expiry and launch time
                        // as extras.
                        copyAssets(destiFolder);//Insert a new kitabooscormplayer.html
                        Intent intent = new Intent(mContext, ScormActivity.class);
                        intent.putExtra("destinationFolder", destiFolder);
                        intent.putExtra("indexFile", indexFileFromManifest);
                        intent.putExtra("scormID", mCurrBookSelected.getBookID());
                        intent.putExtra("isSynced", true);
                        intent.putExtra("folioID", "1");
                        intent.putExtra("activityName", mCurrBookSelected.getBookTitle());
                        intent.putExtra("bookID", mCurrBookSelected.getBookID());
                        intent.putExtra("userId",UserController.getInstance(mContext).getUserVO().getUserID());
                        // The class ID comes from the first entry of the class list, so the list
                        // must be non-empty here.
                        intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
                        intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                        intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
                        intent.putExtra("currentTime",currentTime);
                        ((Activity) mContext).startActivityForResult(intent, 1011);
                    }
                }

            } else {
                // With no manifest, the client boolean resource decides. If it is false,
                // ScormActivity launches on index.html directly; if it is true, the index path
                // opens in a web view player.
                if (!mContext.getResources().getBoolean(R.bool.is_onethird_client))
                { com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    if (!manifestFile.getPath().contains("kitabooscormplayer.html")) {
                        copyAssets(destiFolder);//Insert a new kitabooscormplayer.html
                        Intent intent = new Intent(mContext, ScormActivity.class);
                        intent.putExtra("destinationFolder", destiFolder);
                        intent.putExtra("indexFile", indexFile);
                        intent.putExtra("scormID", mCurrBookSelected.getBookID());
                        intent.putExtra("isSynced", true);
                        intent.putExtra("folioID", "1");
                        intent.putExtra("activityName", mCurrBookSelected.getBookTitle());
                        intent.putExtra("bookID", mCurrBookSelected.getBookID());
                        intent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                        intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                        intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                        intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        intent.putExtra("currentTime",currentTime);
                        ((Activity) mContext).startActivityForResult(intent, 1011);
                    }
                }else
                {
                    openWebViewLink(filePath);
                }

            }
        } else if (Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString())) && !isTimeIndex) {
            // Online, undownloaded audio or video without a time index plays inside
            // AudioBookActivity, with a playlist of every item sharing its category, asset type
            // and collection type.
            Intent intent = new Intent(mContext, AudioBookActivity.class);
            String categoryId = mCurrBookSelected.getCategoryName();
            // Only the first name of a comma-separated category list is used: "maths,science"
            // queries "maths", and a single name is kept as it is.
            if (categoryId.split(",").length > 1) {
                String[] sepNames = categoryId.split(",");
                categoryId = sepNames[0];
            }
            // Database lookup scoped to the current user's ID; the order of its result decides the
            // playlist order.
            ArrayList<IBook> mediaBook = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryId, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());
            ArrayList<MediaBookItem> mlist = new ArrayList<>();
            int selectedPos = 0;
            // selectedPos is the index of the tapped book within the playlist. IDs [7, 12, 30]
            // with book 12 give 1, and when the book is missing from the result, playback starts
            // at 0.
            for (int i = 0; i < mediaBook.size(); i++) {
                IBook mBook = mediaBook.get(i);
                if (mBook.getBookID() == mCurrBookSelected.getBookID())
                    selectedPos = i;

                // Each entry carries ID, title, previous version, ISBN, an audio flag derived from
                // its asset type, and its thumbnail URI.
                MediaBookItem mBookItem = new MediaBookItem(mBook.getBookID(), mBook.getBookTitle(), mBook.getPreviousBookVersion(), mBook.getBookISBN(), mBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), mBook.getThumbURI());
                mlist.add(mBookItem);
            }

            // The page number is sent both inside the bundle and as a direct extra, and the
            // activity is started for result with request code 1002.
            bundle.putParcelableArrayList("MediaPlayList", mlist);
            bundle.putInt("MediaPosition", selectedPos);
            bundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
            intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
            intent.putExtras(bundle);
            ((Activity) mContext).startActivityForResult(intent, 1002);


        } else if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && !isTimeIndex) {
            // Video without a time index reaches this branch when the streaming branch above did
            // not match, for example a downloaded video or any video while offline. The intent
            // starts as LinkVideoPlayer and is swapped for a local media player when a media file
            // is found.
            Intent intent = new Intent(mContext, LinkVideoPlayer.class);
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putBoolean("isBookshelfLaunch", true);
            bundle.putBoolean("isInline", false);
            bundle.putBoolean("isPlaying", true);
            bundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
            bundle.putBoolean("isOnline", false);
            // The second put replaces the first, so isOnline ends up as the inverse of the
            // downloaded flag; the local-file path later sets it back to false.
            bundle.putBoolean("isOnline", !mCurrBookSelected.isBookDownloaded());
            // Any book mode other than exactly "Online", null included, is treated as local
            // playback from the book folder.
            if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online")) {
                File mediaDirectory = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));

                // The book folder must exist here, since listFiles returns null for a missing
                // folder. The first file whose MIME type contains audio or video is chosen.
                File[] files = mediaDirectory.listFiles();
                File videoFile = null;
                for (File mediaFile : files) {
                    String mime = Utils.getMimeType(mediaFile.getAbsolutePath());
                    if (mime != null && (mime.contains("audio") || mime.contains("video"))) {
                        videoFile = mediaFile;
                        break;
                    }
                }
                // Nothing starts when no media file is found. Otherwise the folder path is passed
                // as the thumbnail location and the file path as the media path, together with the
                // video stream type.
                if (videoFile != null) {
                    bundle.putBoolean("isOnline", false);
                    bundle.putString("mediathumbnail", mediaDirectory.getAbsolutePath());
                    bundle.putString("mediapath", videoFile.getAbsolutePath());
                    if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString()))
                        intent = new Intent(mContext, VideoMediaPlayer.class);
                    else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))
                        intent = new Intent(mContext, AudioMediaPlayer.class);
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            } else {
                // classID stays null when the class list is null, and becomes "0" when the first
                // class has a null or empty ID.
                String classID = null;
                if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
                    classID = mCurrBookSelected.getClassList().get(0).getID();
                    if (classID == null || classID.isEmpty())
                        classID = "0";
                }
                if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {


                    // The lookbehind accepts an ID after watch?v=, /videos/ or embed/, and the
                    // match stops at #, & or ?. A path ending in watch?v=abc123&t=5 yields abc123.
                    // Without a match nothing opens.
                    Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                    Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());

                    if (matcher.find()) {
                        intent = new Intent(mContext, YoutubeViewActivity.class);
                        intent.putExtra("VideoID", matcher.group());
                        intent.putExtra("classID", classID);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                    // The third source streams the stored file path in LinkVideoPlayer as a
                    // streaming link with the class ID. Source names compare ignoring case, and an
                    // unrecognised source opens nothing.
                    bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                    bundle.putBoolean("isOnline", true);

                    bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                    bundle.putString("classID", classID);

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                    // Only the last path segment is kept, with a leading slash: a stored path
                    // player/video/12345 becomes /12345.
                    bundle.putString("videopath", "/" + new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment());
                    bundle.putBoolean("isOnline", true);
                    bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                    bundle.putString("classID", classID);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        } else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && isTimeIndex) {
            // Audio or video that has a time index uses the same category playlist as the
            // streaming branch, whatever the connectivity or download state, and passes the page
            // number the same two ways.
            Intent intent = new Intent(mContext, AudioBookActivity.class);
            intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
            String categoryId = mCurrBookSelected.getCategoryName();
            if (categoryId.split(",").length > 1) {
                String[] sepNames = categoryId.split(",");
                categoryId = sepNames[0];
            }
            ArrayList<IBook> mediaBook = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), categoryId, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());
            ArrayList<MediaBookItem> mlist = new ArrayList<>();
            int selectedPos = 0;
            for (int i = 0; i < mediaBook.size(); i++) {
                IBook mBook = mediaBook.get(i);
                if (mBook.getBookID() == mCurrBookSelected.getBookID())
                    selectedPos = i;

                MediaBookItem mBookItem = new MediaBookItem(mBook.getBookID(), mBook.getBookTitle(), mBook.getPreviousBookVersion(), mBook.getBookISBN(), mBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), mBook.getThumbURI());
                mlist.add(mBookItem);
            }

            bundle.putParcelableArrayList("MediaPlayList", mlist);
            bundle.putInt("MediaPosition", selectedPos);
            bundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
            intent.putExtras(bundle);
            ((Activity) mContext).startActivityForResult(intent, 1002);
        } else {
            // Reader path for books and EPUBs. The book type comes from the package's eBook.xml,
            // and a background sync is requested first for non-EPUB, non-prepacked books whose
            // folder exists. The runnable below then records a hash value and starts
            // PlayerActivity.
            final String path = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN());
            Log.e("path", Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN()));
            // The result feeds the booktype extra through toString on every launch path below, so
            // it must be non-null when the folder is present.
            final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
            if (new File(path).exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID());
            }

            // Everything that needs the unpacked folder sits in this runnable. A present folder
            // leads to a launch or a hash-error alert; a missing folder leads to a yes/no error
            // dialog.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Rect rectgle = new Rect();
                    if (new File(path).exists()) {
                        File mRoot = new File(path);
                        // The SDK manager gets the folder path before any launch decision is made.
                        SDKManager.getInstance().setBookPath(path);
                        String timeStamp = null;
                        // The static Utils.mCount and Utils.lastModifiedFile are reset right
                        // before getTotalFiles walks the folder, and reset again before a hash is
                        // stored.
                        Utils.mCount = 0;
                        Utils.lastModifiedFile = null;
                        mRoot = Utils.getTotalFiles(mRoot);
                        // A null result from getTotalFiles clears the reader flag and shows an
                        // alert with the hash error text read at the top of launchBook.
                        if (mRoot == null){
                            BaseActivity.isReaderOpen = false;
                            DialogUtils.showAlert(new View(mContext), 1, mContext, mContext.getResources().getString(R.string.book_error_hash), erorString, null);
                        }
                        else {
                            // The timestamp string is the returned file's name followed by its
                            // last-modified time in milliseconds; a file x.xhtml modified at 42
                            // gives "x.xhtml42".
                            timeStamp = mRoot.getName() + mRoot.lastModified();
                            // The user ID is narrowed to int for the lookup, which is keyed by
                            // that user and the book ID.
                            String storedHashedValue = DBController.getInstance(mContext).getManager().getHashingValue((int) UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID());
                            // This path handles an encrypted V2 EPUB that is not FIXED_EPUB_IMAGE
                            // and has no stored value yet. The timestamp, passed with the ISBN
                            // through Utils.encryptBlowfish, is stored before PlayerActivity
                            // opens.
                            if (storedHashedValue.isEmpty() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals(ENCR_TYPEV2) && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))) {
                                Utils.mCount = 0;
                                Utils.lastModifiedFile = null;
                                DBController.getInstance(mContext).getManager().insertHashingValue((int) UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID(), Utils.encryptBlowfish(timeStamp, mCurrBookSelected.getBookISBN()));
                                BaseActivity.isReaderOpen = false;
                                // The SDK model singleton receives user ID, token, client auth and
                                // role before the player starts, in each of the three launch
                                // paths.
                                KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                Log.e("expiryDate",""+currentTime);
                                Log.e("expiryDate",""+mCurrBookSelected.getExpiryDate());
                                // The extras are built alike in all three launch paths, except
                                // that only the second and third add pageNumber from the global
                                // custom page number.
                                intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime",currentTime);
                                intent.putExtra("media_path", path);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("booktype", type.toString());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());

                                ((Activity) mContext).startActivityForResult(intent, 1002);
                                ((Activity) mContext).overridePendingTransition(0, 0);
                            } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals(ENCR_TYPEV2) && mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {
                                // Encrypted V2 EPUBs of the FIXED_EPUB_IMAGE type take this path
                                // whether or not a value is stored; the stored value passes
                                // through Utils.convertBlowFishToBaseString with the ISBN.
                                storedHashedValue = Utils.convertBlowFishToBaseString(storedHashedValue, mCurrBookSelected.getBookISBN());
                                BaseActivity.isReaderOpen = false;
                                KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime",currentTime);
                                intent.putExtra("media_path", path);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("booktype", type.toString());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                // This path forwards the global custom page number, which the
                                // first path leaves out.
                                intent.putExtra("pageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                ((Activity) mContext).startActivityForResult(intent, 1002);
                                ((Activity) mContext).overridePendingTransition(0, 0);
                            } else {
                                // All other readable books launch here, including unencrypted
                                // EPUBs and V2 EPUBs that already have a stored value. Each path
                                // starts PlayerActivity for result 1002 and calls
                                // overridePendingTransition(0, 0), so no transition animation
                                // plays.
                                BaseActivity.isReaderOpen = false;
                                KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate",mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime",currentTime);
                                intent.putExtra("media_path", path);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("booktype", type.toString());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("pageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                                ((Activity) mContext).startActivityForResult(intent, 1002);
                                ((Activity) mContext).overridePendingTransition(0, 0);
                            }
                        }
                        // Set true both after a launch and after the hash-error alert.
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

                    } else {
                        // Missing folder: the launch flag is cleared and a yes/no dialog shows the
                        // open error. Either button clears the reader-open and launch flags.
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                        DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, mContext.getResources().getString(R.string.book_error), mContext.getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object data) {
                                IBook iBook = (IBook) data;
                                BaseActivity.isReaderOpen = false;
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                            }

                            @Override
                            public void onNegativeClick(Object data) {
                                IBook iBook = (IBook) data;
                                BaseActivity.isReaderOpen = false;
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                            }
                        });
                    }
                }
            };

            // run is called directly, so the runnable executes synchronously on the calling thread
            // rather than being posted.
            run.run();
        }
        // commit writes synchronously and runs after every branch, including those that start no
        // activity.
        SharedPreferences.Editor editor = _sharedpreferences.edit();
        editor.putBoolean("isBookOpen", true);
        editor.commit();

    }

    /**
     * This is method is used for copy a new kitabooscromhtml file.so that it will be referred
     */
    private void copyAssets(File destinaitonFolder) {
        // Lists the asset root, finds the bundled SCORM player page and copies it into the
        // destination folder. The file is created if absent; FileOutputStream truncates an
        // existing one. The loop stops after that one name.
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            if (filename.equals("kitabooscormplayer.html")) {
                if (destinaitonFolder.exists()) {
                    File kitabooScromHtml = new File(destinaitonFolder, filename);
                    try {
                        if (!kitabooScromHtml.exists()) {
                            kitabooScromHtml.createNewFile();
                        }
                        out = new FileOutputStream(kitabooScromHtml);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    // The asset is opened by name and piped through copyFile, then both streams
                    // are flushed or closed; IOExceptions here are caught.
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } catch (IOException e) {
                }
                break;
            }
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time; a
     * 2500-byte file goes as 1024, 1024 and 452. Closing both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Applies a download state change to the landscape card of the currently selected row; the
     * caller supplies that card's view. Events are ignored when the state is null, or when the
     * event's ISBN or ebook ID differs from the selected item's.
     */
    public void stateUpdating(int state, BookState bookState, IBook iBook, View view) {
        if (bookState == null)
            return;
        // The selected index comes from the global data manager and must be a valid position,
        // since get throws for an out-of-range index.
        if (categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()) == null)
            return;
        if (!iBook.getBookISBN().equals(categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getBookISBN()))
            return;
        if (categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getEbookID() != iBook.getEbookID())
            return;

        // Cases are BookState ordinals
        switch (bookState.ordinal()) {
            // Ordinals 0, 2, 3, 4, 5, 7, 9 and 11 have handlers; any other ordinal leaves the card
            // unchanged. Reordering BookState changes which handler runs.
            case 0:
                onDownloadingNotStarted(view);
                break;
            case 2:
                onInQueue();
                break;
            case 3:
                onDownloading(view);
                break;
            case 4:
                onDownloaded(view);
                break;
            case 5:
                onDownloadingError(view);
                break;
            case 7:
                onUnzipped(view);
                break;
            case 9:
                onDownloadCompleted(view);
                break;
            case 11:
                onDownloadingPause(view);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the read state: read icon, read label, and the rounded blue background tinted with the
     * theme's read-now colour, with the progress ring hidden. Any exception is printed, and the
     * card keeps whatever was already changed.
     */
    private void onDownloadCompleted(View view) {
        try {
            view.findViewById(R.id.readBookIcon).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
            // SRC_IN keeps the drawable's shape and alpha but paints it entirely in the filter
            // colour, so the theme colour replaces the drawable's own.
            view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_read_button));
            ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.READ_FONT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same visible result as onDownloadCompleted but without the try/catch, so a missing
     * view or a bad theme colour propagates to stateUpdating's caller.
     */
    private void onDownloaded(View view) {

        ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.READ_FONT);
        view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
        view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
        ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_read_button));

    }

    /**
     * Posts to the UI thread of the context Activity, so it can be called from another thread. It
     * reads the selected item's current and total sizes and records that item globally as the book
     * being downloaded.
     */
    private void onDownloading(final View view) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float currSize = 0, totalSize = 0;
                if (categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()) != null) {
                    currSize = categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getCurrSize();
                    totalSize = categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getTotalSize();
                    // A current size of 0 causes both sizes to be read a second time from the same
                    // item before the percentage is computed.
                    if (currSize == 0) {
                        currSize = categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getCurrSize();
                        totalSize = categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getTotalSize();
                    }
                    if (categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()) != null)
                        GlobalDataManager.getInstance().setCurrentDownloadingBook(categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()));
                }

                view.findViewById(R.id.mCircularProgress).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT);
                view.findViewById(R.id.mCircularProgress).invalidate();
                view.findViewById(R.id.mCircularProgress).requestFocus();
                ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setProgress((int) (currSize / totalSize * 100));

                // The percentage is the float ratio times 100, truncated to int: 3.5 of 10 gives
                // 35, and 9.99 of 10 gives 99. With both sizes 0 the division gives NaN, which
                // casts to 0.
                if (currSize > 0)
                    ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setProgress((int) (currSize / totalSize * 100));

                ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setVisibility(View.VISIBLE);
                // While downloading, the card keeps the rounded blue background tinted with the
                // read-now colour and shows the downloading label.
                view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_downloading));
            }
        });

    }

    /**
     * The status label is hidden first, then setProgress runs its 100 path. For a non-video item
     * that path makes the label visible again with the read text.
     */
    private void onUnzipped(View view) {
        ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.GONE);
        setProgress(100, 100, view, categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()));
        ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.READ_FONT);
    }


    /**
     * Turns a progress pair into a percentage and restyles the card. Zero or below draws an idle
     * state (download, resume or update), exactly 100 draws the finished state, and anything in
     * between hides the status label. Callers pass negative codes to reach the idle styles.
     */
    public void setProgress(float currentProgress, float currentTotalProgress, View view, UserBookVO iBook) {
        // Float division, then truncation: (0, 100) gives 0, (100, 100) gives 100 and (50, 200)
        // gives 25, while the negative codes stay at or below 0.
        int progress = (int) (currentProgress / currentTotalProgress * 100);
        // Videos in Online mode are forced to 100, so they show the finished video state whatever
        // values were passed.
        if (iBook.getBookAssetType() != null && iBook.getBookMode() != null && iBook.getBookAssetType().equals(EBookType.VIDEO.toString()) && iBook.getBookMode().equalsIgnoreCase("Online"))
            progress = 100;
        ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setProgress(progress);

        // Idle path: the plain download label and the tinted background are set first, and the
        // checks below may replace them. A downloaded item that is not paused keeps the download
        // label.
        if (progress <= 0) {
            ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
            ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_download_button));
            view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
            // An undownloaded item with a partial package shows resume with the pause icon; this
            // is checked before the paused state.
            if (!iBook.isBookDownloaded() && iBook.IsPhysicalPackageAvailable()) {
                view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
                view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_resume_button));
                ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (iBook.getCurrentState() == BookState.PAUSED) {
                // A paused item also shows resume, with the label and icon forced visible.
                view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
                view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_resume_button));
                ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (!iBook.isBookDownloaded()) {
                // For an undownloaded item without a partial package, a version mismatch shows
                // update; otherwise the card shows download.
                if (!iBook.getPreviousBookVersion().equalsIgnoreCase(iBook.getUpdatedBookVersion())) {
                    ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_update_button));
                    view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                    view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                    ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                } else {
                    ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_download_button));
                    view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                    view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                    ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                }
            }
        } else if (progress == 100) {
            // Finished video: Online mode hides the status label, and other modes show it on the
            // tinted blue background. In both cases the last text set is the video launch label.
            if (iBook.getBookAssetType() != null && iBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                if (iBook.getBookMode() != null && iBook.getBookMode().equalsIgnoreCase("Online"))
                    ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.GONE);
                else {
                    ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_video_delete_button));
                    view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                    view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                }
                view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_video_launch_button));
            } else {
                ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.VISIBLE);
                // Other finished items show the read label and the read icon, and hide the
                // progress ring.
                view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue));
                view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
                ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_read_button));
                ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.READ_FONT);
            }
        } else {
            ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the idle state of the selected item. A downloaded item with a version mismatch uses
     * the update code, an item with a partial package uses the resume code, and anything else uses
     * the download code.
     */
    private void onDownloadingNotStarted(View view) {
        boolean epubUpdateAvailable = false;
        if (!categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getPreviousBookVersion().equalsIgnoreCase(categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getUpdatedBookVersion())) {
            epubUpdateAvailable = true;
        }

        if (epubUpdateAvailable && categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).isBookDownloaded()) {
            setProgress(-3, 100, view, categorywiseBook.get(GlobalDataManager.mInstance.getCurrentSelectedCollection()));
        } else {
            if (categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).IsPhysicalPackageAvailable()) {
                setProgress(-2, 100, view, categorywiseBook.get(GlobalDataManager.mInstance.getCurrentSelectedCollection()));
            } else {
                setProgress(0, 100, view, categorywiseBook.get(GlobalDataManager.mInstance.getCurrentSelectedCollection()));

            }
        }
    }

    /**
     * Sends an analytics event and leaves the card untouched. A current size above 0 reports the
     * resume event, otherwise the new-download event; both carry the title and asset type.
     */
    private void onInQueue() {
        if (categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getCurrSize() > 0){
            Bundle bundle = new Bundle();
            bundle.putString("book_title", categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getBookTitle());
            bundle.putString("book_type", categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("download_resume_live", bundle);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("book_title", categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getBookTitle());
            bundle.putString("book_type", categorywiseBook.get(GlobalDataManager.getInstance().getCurrentSelectedCollection()).getBookAssetType());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("book_download_live", bundle);
        }
    }

    /**
     * Draws the resume state: the resume background tinted with the read-now colour, the resume
     * label and pause icon, and the progress ring hidden. ProgressBar clamps -2 to its minimum, so
     * the ring's progress becomes 0.
     */
    private void onDownloadingError(View view) {
        ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setProgress(-2);
        view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
        view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
        ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_resume_button));
        ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

    }

    private void onUnzipping(View view) {
        ((TextView) view.findViewById(R.id.mBtnBookStatus)).setVisibility(View.VISIBLE);
    }

    /**
     * Draws the same card as onDownloadingError; stateUpdating routes ordinal 11 here and ordinal
     * 5 there.
     */
    private void onDownloadingPause(View view) {
        ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setProgress(-2);
        view.findViewById(R.id.mDownloadBookcontainer).setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));
        view.findViewById(R.id.mDownloadBookcontainer).getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()), PorterDuff.Mode.SRC_IN);
        ((TextView) view.findViewById(R.id.mBtnBookStatus)).setText(mContext.getResources().getString(R.string.preview_resume_button));
        ((ProgressBar) view.findViewById(R.id.mCircularProgress)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.readBookIcon)).setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

    }


    /**
     * Opens the given path in LinkWebViewPlayer with orientation unlocked, started for result with
     * request code 1011, the same code the SCORM launches use.
     */
    private void openWebViewLink(String defaultUrl) {
        Intent loadVideoPlayer = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isOriantationLocked", false);
        mBundle.putString("path", defaultUrl);
        loadVideoPlayer.putExtras(mBundle);
        ((Activity) mContext).startActivityForResult(loadVideoPlayer, 1011);
    }
}
