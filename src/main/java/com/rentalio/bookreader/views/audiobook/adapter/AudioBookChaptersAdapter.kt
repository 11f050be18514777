/*
 * Feeds a RecyclerView with chapter rows in one of two modes: TocItem rows when isAudio is set,
 * otherwise Content rows that each carry a thumbnail. Each secondary constructor fills the list
 * for its mode, and the init block copies the starting chapter and play state into chapterPosition
 * and isPlaying. onBindViewHolder reads those two fields to give one row the theme's selected
 * colours. setChaptersClick must be called before any tap, because row and play-button taps report
 * the current position and item to it. Remote thumbnails load through a lazily built Picasso that
 * attaches matching cookies from the shared cookie store; other thumbnails load from local files.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.Kitaboothemeparser.Sidepanel
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.RingDrawable
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.File
import java.net.URI
import java.util.Formatter
import java.util.Locale
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * The primary constructor's isAudio parameter is not stored. Only the secondary constructors copy
 * it into the field and set a chapter list, so build the adapter through one of them.
 */
class AudioBookChaptersAdapter(
    val activity: FragmentActivity,
    var playingChapterPosition: Int,
    var audioPlaying: Boolean,
    val theme: Sidepanel,
    isAudio: Boolean,
) :
    RecyclerView.Adapter<AudioBookChaptersAdapter.ViewHolder>() {
    /**
     * Audio-mode rows. They are read with !! whenever isAudio is true, so this list must be
     * non-null in that mode.
     */
    private var chaptersList: List<TocItem>? = null
    /**
     * Video-mode rows, read with !! whenever isAudio is false.
     */
    private var videoChapterList: ArrayList<Content>? = null
    /**
     * Reading this before setChaptersClick has been called, as a tap would, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chaptersClick: AudioChaptersClick
    /**
     * Replaced by a new RingDrawable on every bind, so it holds only the ring of the row bound
     * last.
     */
    lateinit var ring: RingDrawable
    /**
     * Holds the position of the highlighted row once that row is bound; it stays -1 until then.
     */
    var selectedPosition = -1
    /**
     * Base of remote thumbnail URLs. When it is null or empty, every thumbnail goes to the
     * local-file branch.
     */
    private var contentServerBaseUrl: String? = ""
    /**
     * Row to highlight; -1 highlights none. It is compared with each bound position, so a caller
     * that changes it must notify the adapter before rows redraw.
     */
    var chapterPosition: Int
    /**
     * When true, thumbnails load from local files even while the device is online.
     */
    private var isMediaDownloaded = false
    var isAudio = false
    /**
     * Chooses the play-state glyph on the highlighted row only.
     */
    var isPlaying: Boolean
    /**
     * Cache for thumbnailPicasso; stays null until the first remote thumbnail load.
     */
    private var picasso: Picasso? = null

    constructor(
        activity: FragmentActivity, playingChapterPosition: Int, audioPlaying: Boolean,
        theme: Sidepanel, isAudio: Boolean, chaptersList: List<TocItem>?,
    ) : this(activity, playingChapterPosition, audioPlaying, theme, isAudio) {
        // The field initializer has already set isAudio to false, so this assignment is what turns
        // audio mode on.
        this.isAudio = isAudio
        this.chaptersList = chaptersList
    }

    constructor(
        activity: FragmentActivity, playingChapterPosition: Int, audioPlaying: Boolean,
        theme: Sidepanel, isAudio: Boolean, videoChapterList: ArrayList<Content>,
        contentServerBaseUrl: String?, isMeadiaDownloaded: Boolean,
    ) : this(activity, playingChapterPosition, audioPlaying, theme, isAudio) {
        this.isAudio = isAudio
        this.videoChapterList = videoChapterList
        this.contentServerBaseUrl = contentServerBaseUrl
        this.isMediaDownloaded= isMeadiaDownloaded
    }

    /**
     * Runs before either secondary constructor body and copies the primary-constructor values into
     * the mutable fields that binding reads.
     */
    init {
        chapterPosition = playingChapterPosition
        isPlaying = audioPlaying
    }

    fun setChaptersClick(audioChaptersClick: AudioChaptersClick) {
        chaptersClick = audioChaptersClick
    }

    /**
     * Shared Picasso for online thumbnails, built on first use. Its client sends each request,
     * redirects included, only the stored cookies that match that request's URL; cookies stored
     * without a domain (the content server's session cookies) go to the content server only.
     */
    private fun thumbnailPicasso(): Picasso {
        // Returning the cached instance makes every remote load share one HTTP client and one
        // Picasso memory cache.
        picasso?.let { return it }
        val client = OkHttpClient.Builder()
            .cookieJar(object : CookieJar {
                // Cookies sent back in responses are dropped, so only the store read in
                // loadForRequest supplies cookies.
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}

                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    val uri = URI(url.toString())
                    val cookieManager = GlobalDataManager.getInstance().cookieManager
                    // contentServerBaseUrl is non-empty here, because binding checks it before
                    // calling thumbnailPicasso. A request to the base URL's host gets the store's
                    // URI matches plus every domain-less cookie; a request to any other host gets
                    // the matches only.
                    val hostOnly = if (uri.host == URI(contentServerBaseUrl).host)
                        cookieManager.cookieStore.cookies.filter { it.domain == null } else emptyList()
                    return (cookieManager.cookieStore.get(uri) + hostOnly).map {
                        // Each java.net cookie is rebuilt with just its name, its value and the
                        // request host as domain. Path, expiry and secure flags are not carried
                        // over.
                        Cookie.Builder().name(it.name).value(it.value).domain(uri.host).build()
                    }
                }
            })
            .build()
        // The adapter's activity serves as the Picasso context.
        return Picasso.Builder(activity)
            .downloader(OkHttp3Downloader(client))
            .build()
            .also { picasso = it }
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic counterpart, one replace call per digit,
     * when the selected language is ar. Example: 01:25 becomes ٠١:٢٥. Any other language returns
     * the string unchanged.
     */
    fun convertString(str: String): String {
        return if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            str.replace("1", "١").replace("2", "٢")
                .replace("3", "٣").replace("4", "٤")
                .replace("5", "٥").replace("6", "٦")
                .replace("7", "٧").replace("8", "٨")
                .replace("9", "٩").replace("0", "٠")
        } else {
            str
        }
    }

    /**
     * The count comes from the list for the current mode; the other list may be null.
     */
    override fun getItemCount(): Int {
        return if (isAudio) {
            chaptersList!!.size
        } else {
            videoChapterList!!.size
        }
    }

    /**
     * Right-aligns a title when the layout is RTL or the language is ar or hb.
     */
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance()
                .isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals(
                "ar",
                ignoreCase = true
            ) || SDKManager.getInstance().selectedLanguage.equals("hb", ignoreCase = true)
        ) {

            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.gravity =
                Gravity.END
        }
    }

    /**
     * Uses the same RTL test as setTextDirection, but also aligns the text to the bottom.
     */
    fun setTextDurationDirection(textView: TextView) {
        if (SDKManager.getInstance()
                .isThisRTLLayout || SDKManager.getInstance().selectedLanguage.equals(
                "ar",
                ignoreCase = true
            ) || SDKManager.getInstance().selectedLanguage.equals("hb", ignoreCase = true)
        ) {

            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.gravity =
                Gravity.BOTTOM or Gravity.END
        }
    }

    /**
     * Formats a duration given in seconds as `h:mm:ss`, or `mm:ss` when under an hour.
     *
     * @param timeMs duration in seconds
     * @return returnString the formatted duration
     */
    fun stringForTime(timeMs: Int): String {
        var returnString: String
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        // Example: 3725 gives seconds 5, minutes 2 and hours 1, formatted as 1:02:05. 125 gives
        // hours 0 and so uses the short form, 02:05. Both strings then pass through convertString.
        val seconds = timeMs % 60
        val minutes = timeMs / 60 % 60
        val hours = timeMs / 3600
        formatBuilder.setLength(0)
        returnString = if (hours > 0) {
            convertString(formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString())
        } else {
            convertString(formatter.format("%02d:%02d", minutes, seconds).toString())
        }
        return returnString
    }

    /**
     * Views are looked up on every bind. Colours, texts and listeners are set for both highlighted
     * and plain rows, because a recycled row keeps whatever an earlier position gave it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isAudio) {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).text =
                chaptersList!![position].name
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView))
            // The duration in seconds is the text after the first '=' of the item's url, up to any
            // second '='. Example: a url ending in d=125 shows 02:05. A url without '=' throws
            // IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            val durationSplitResult = chaptersList!![position].url!!.split("=")
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).text =
                stringForTime(durationSplitResult[1].toInt())
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView))

            // Audio rows hide the thumbnail and both play views. The audio layout must still
            // contain these IDs, since they are dereferenced here and again later in this bind.
            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).text =
                videoChapterList!![position].title
            setTextDirection(holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView))

            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).text =
                stringForTime(videoChapterList!![position].seek_time.toInt())
            setTextDurationDirection(holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).visibility =
                View.GONE


            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).visibility = View.VISIBLE
            // The remote load happens only when the device is online, a base URL is known and the
            // media is not downloaded. Otherwise the thumbnail comes from the local thumbnail
            // directory.
            if (Utils.isOnline(activity) && !TextUtils.isEmpty(contentServerBaseUrl) && !isMediaDownloaded) {
                // The base and chapterImageURL are joined with one slash, so a base ending in '/'
                // produces a double slash.
                val imagepath: String = contentServerBaseUrl + "/" +
                    videoChapterList!![position].chapterImageURL
                // Thumbnails not loaded successfully yet are loaded with a callback that records it
                if(GlobalDataManager.getInstance().videoThumbnailImageURl[position]==null||
                    GlobalDataManager.getInstance().videoThumbnailImageURl[position]==false)
                {
                    // Loads through the shared thumbnail Picasso, which forwards the stored
                    // session cookies that match each request's URL.
                    thumbnailPicasso()
                        .load(imagepath)
                        .placeholder(R.drawable.videothumbnail)
                        .into(holder.itemView.findViewById(R.id.thumbImageView), object : Callback {
                            override fun onSuccess() {
                                // Marks the position as loaded so later binds load it without
                                // this callback.
                                GlobalDataManager.getInstance()
                                    .setVideoThumbnailImageURl(position, true)
                                val bitmap = (holder.itemView.findViewById<ImageView>(R.id.thumbImageView).drawable as BitmapDrawable).bitmap
                                val imageHeight = bitmap.height
                                val imageWidth = bitmap.width
                            }

                            override fun onError(e: Exception) {
                                Log.e("THUMB", "onError: ")
                            }
                        })
                } else {
                    // Positions already flagged as loaded are requested again without a callback;
                    // Picasso serves them from its memory cache while the image is still there.
                    thumbnailPicasso()
                        .load(imagepath)
                        .placeholder(R.drawable.videothumbnail)
                        .into(holder.itemView.findViewById<ImageView>(R.id.thumbImageView))
                }


            }
            else {
                // Local thumbnails sit under the controller's thumbnail directory, joined to
                // chapterImageURL with a slash.
                val path: String = HDKitabooAudioBookController.thumbnail + "/" +
                    videoChapterList!![position].chapterImageURL
                val videoFile: File = File(path)
                // When the file is missing nothing is loaded, so the ImageView keeps whatever
                // drawable it already has.
                if (videoFile.exists()) {
                    // Uses the global Picasso instance. The request is tagged with the view's
                    // context, which lets Picasso pause or cancel requests by that tag.
                    Picasso.get()
                        .load(videoFile)
                        .tag(holder.itemView.findViewById<ImageView>(R.id.thumbImageView).getContext())
                        .placeholder(R.drawable.videothumbnail)
                        .into(holder.itemView.findViewById(R.id.thumbImageView), object : Callback {
                            override fun onSuccess() {
                                val bitmap =
                                    (holder.itemView.findViewById<ImageView>(R.id.thumbImageView).drawable as BitmapDrawable).bitmap
                                val imageHeight = bitmap.height
                                val imageWidth = bitmap.width
                                // Portrait images, taller than wide, are stretched to fill the
                                // view with FIT_XY. Other images leave the scale type as it is.
                                if (imageHeight > imageWidth) {
                                    holder.itemView.findViewById<ImageView>(R.id.thumbImageView).scaleType =
                                        ImageView.ScaleType.FIT_XY
                                }
                            }

                            override fun onError(e: Exception) {
                                Log.e("THUMB", "onError: ")
                            }
                        })
                }
            }
        }

        // A fresh ring is built for every row; the branches below colour it and set it as the play
        // view's background.
        ring = RingDrawable(3f, 60f)
        ring.setUseLevel(false)
        // The glyph strings set on the two play views below are drawn in this shared typeface.
        val typeface =
            HDAudioTOCController.typeface
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).text = "ŷ"

        // The highlighted row takes theme.selectedChapter colours. Color.parseColor throws
        // IllegalArgumentException for any colour string it cannot parse.
        if (position == chapterPosition && chapterPosition != -1) {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
                .setTextColor(Color.parseColor(theme.selectedChapter.titleColor))
            (holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout))
                .setBackgroundColor(
                    Color.parseColor(
                        theme.selectedChapter.background
                    )
                )
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
                .setTextColor(Color.parseColor(theme.selectedChapter.iconColor))
            ring.setColor(Color.parseColor(theme.selectedChapter.iconColor))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).background = ring
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView)
                .setTextColor(Color.parseColor(theme.selectedChapter.iconColor))
            // Only this row's glyph depends on isPlaying; every other row gets the same glyph as
            // the paused state.
            if (isPlaying) {
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "ƕ"
            } else {
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "ρ"
            }
            // Records the position that was last bound as highlighted.
            selectedPosition = position
        } else {
            // Plain rows reset the title, background, glyph and ring colours to the theme's
            // defaults, which also clears a highlight left on a recycled view.
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
                .setTextColor(Color.parseColor(theme.titleColor))
            (holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout))
                .setBackgroundColor(Color.parseColor(theme.background))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "ρ"
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
                .setTextColor(Color.parseColor(theme.iconsColor))
            ring.setColor(Color.parseColor(theme.iconsColor))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).background = ring
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView)
                .setTextColor(Color.parseColor(theme.iconsColor))
        }
        // The play view and the whole row send the same callback. adapterPosition is read at tap
        // time, not taken from the bound position, so inserts or moves after binding still report
        // the current index.
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).setOnClickListener {
            if (isAudio) {
                if (chaptersList != null) {
                    // adapterPosition is -1 (NO_POSITION) during a pending layout change; such
                    // taps are ignored.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION &&
                        chaptersList!![holder.adapterPosition] != null) {
                        chaptersClick.onAudioChapterClick(
                            holder.adapterPosition,
                            chaptersList!![holder.adapterPosition]!!
                        )
                    }
                }
            } else {
                // Video taps mirror the audio branch and send the Content at the current position.
                if (videoChapterList != null) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION &&
                        videoChapterList!![holder.adapterPosition] != null) {
                        chaptersClick.onVideoChapterClick(
                            holder.adapterPosition,
                            videoChapterList!![holder.adapterPosition]!!
                        )
                    }
                }
            }
        }
        // Row taps run the same checks as the play view, so either touch target selects the
        // chapter.
        holder.itemView.setOnClickListener {
            if (isAudio) {
                if (chaptersList != null) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION &&
                        chaptersList!![holder.adapterPosition] != null) {
                        chaptersClick.onAudioChapterClick(
                            holder.adapterPosition,
                            chaptersList!![holder.adapterPosition]!!
                        )
                    }
                }
            } else {
                if (videoChapterList != null) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION &&
                        videoChapterList!![holder.adapterPosition] != null) {
                        chaptersClick.onVideoChapterClick(
                            holder.adapterPosition,
                            videoChapterList!![holder.adapterPosition]!!
                        )
                    }
                }
            }
        }
    }

    /**
     * There is one view type, and isAudio picks the layout at inflation time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View
        if (isAudio) {
            v = LayoutInflater.from(parent.context).inflate(
                R.layout.audio_book_chapter_row, parent, false
            )
        } else {
            v = LayoutInflater.from(parent.context).inflate(
                R.layout.video_book_chapter_row, parent, false
            )
        }
        return ViewHolder(v)
    }

    /**
     * Holds only the row view; binding looks up its children by ID each time.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Receives the tapped adapter position and its item. Audio rows call the first method, video
     * rows the second.
     */
    interface AudioChaptersClick {
        fun onAudioChapterClick(position: Int, content: TocItem)
        fun onVideoChapterClick(position: Int, content: Content)
    }
}
