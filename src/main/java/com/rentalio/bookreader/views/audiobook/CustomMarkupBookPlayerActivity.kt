/*
 * Full-screen activity that plays a book's media item in one of two custom views, chosen from its
 * launch extras: a CustomWebViewBookPlayer when isAnimation is set, and a CustomMarkupBookPlayer
 * otherwise. onCreate reads the extras, applies the locale named in them and picks typefaces, and
 * only then builds the player view. onConfigurationChanged applies that locale again. In inline
 * mode it then closes the activity; otherwise it switches the active player to full screen. Back
 * always clears the SDKManager video-markup flag, and onPause leaves the markup player paused.
 */
package com.rentalio.bookreader.views.audiobook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle

import com.rentalio.bookreader.views.Kitaboothemeparser.BookshelfThemeController
import com.rentalio.bookreader.views.Kitaboothemeparser.KitabooThemeParserParent
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick
import com.rentalio.bookreader.views.audiobook.views.InlineVideoAnimationClick
import com.rentalio.commons.iconify.Typefaces
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

import java.util.Locale

class CustomMarkupBookPlayerActivity : Activity(), InlineVideoAnimationClick {
    /**
     * Rebuilt on every setLocale call and written into the shared Resources configuration.
     */
    private lateinit var mLocale: Locale
    lateinit var mContext: Context
    var url: String = ""
    var isbn: String = ""
    lateinit var audioVideoBookTheme: KitabooThemeParserParent
    lateinit var typeFace: Typeface
    lateinit var tempTypeFace: Typeface
    var bookID = 0L
    var srtUrl: String = ""
    var customMarkupVideoBookPlayer: CustomMarkupBookPlayer? = null
    var inlinePlayerClick: InlinePlayerClick? = null
    private var localname: String? = null
    var customWebViewBookPlayer: CustomWebViewBookPlayer? = null
    /**
     * Comes from the launch extras and decides two things: whether back returns a close result,
     * and whether a configuration change finishes the activity instead of going full screen.
     */
    private var isInline: Boolean = false
    var webUrl = ""
    var isAnimation = false


    /**
     * In inline mode the caller receives RESULT_OK with a "close" extra set to true; otherwise
     * this method sets no result.
     */
    override fun onBackPressed() {
        if (isInline) {
            val returnIntent = Intent()
            returnIntent.putExtra("close", true)
            setResult(Activity.RESULT_OK, returnIntent)
        }
        SDKManager.getInstance().setmIsVideoMarkupClicked(false)
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLocale(localname)
        if (isInline) {
            SDKManager.getInstance().setmIsVideoMarkupClicked(false)
            // Inline playback does not survive a configuration change: the markup flag is cleared
            // and the player mode is set back to navigation before the activity closes.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION)
            finish()
        } else {
            // onCreate creates only one of the two players, so at most one of these fullScreen
            // calls runs.
            if (customMarkupVideoBookPlayer != null) {
                customMarkupVideoBookPlayer!!.fullScreen()
            }
            if (customWebViewBookPlayer != null) {
                customWebViewBookPlayer!!.fullScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        audioVideoBookTheme =
            BookshelfThemeController.getInstance(this).audioVideoBookPlayerTheme
        val bind = intent.extras
        if (bind != null) {
            // Kotlin's toString on a missing String extra gives the text "null", so these fields
            // never hold null; bookID defaults to 0 and both flags default to false when absent.
            srtUrl = bind.getString("srtUrl").toString()
            url = bind.getString("videoUrl").toString()
            webUrl = bind.getString("url").toString()
            isbn = bind.getString("isbn").toString()
            bookID = bind.getLong("bookID")
            localname = bind.getString("localName").toString()
            isAnimation = bind.getBoolean("isAnimation")
            isInline = bind.getBoolean("isInline")
        }
        setLocale(localname)

        // The web player gets the Arabic bookshelf font when SDKManager reports Arabic; the markup
        // player always gets the default font held in tempTypeFace.
        typeFace = if (SDKManager.getInstance().isArabic) Typefaces.get(
            this,
            resources.getString(R.string.arabic_kitaboo_bookshelf_font_file_name)
        )
        else
            Typefaces.get(this, resources.getString(R.string.kitaboo66_0_font_file_name))
        tempTypeFace = Typefaces.get(this, resources.getString(R.string.kitaboo66_0_font_file_name))
        // Exactly one player is created, and it becomes the whole content view, so the later
        // lifecycle methods check each player reference for null.
        if (isAnimation) {
            customWebViewBookPlayer = CustomWebViewBookPlayer(this, typeFace, isInline, webUrl)
            setContentView(customWebViewBookPlayer)
        } else {
            customMarkupVideoBookPlayer = CustomMarkupBookPlayer(
                this, audioVideoBookTheme, tempTypeFace,
                url, srtUrl, isbn, bookID, isInline
            )
            setContentView(customMarkupVideoBookPlayer)
        }

    }

    override fun onPause() {
        if (customMarkupVideoBookPlayer != null) {

            // Clearing playPause pauses playback. The toggle below runs only when played is false,
            // so played always ends up true.
            customMarkupVideoBookPlayer!!.playPause = false// Pause
            if (!customMarkupVideoBookPlayer!!.played) {
                customMarkupVideoBookPlayer!!.played = !customMarkupVideoBookPlayer!!.played
            }
        }
        super.onPause()
    }

    override fun openInline() {

    }

    open fun setLocale(localeName: String?) {
        mLocale = Locale(localeName)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = mLocale
        res.updateConfiguration(conf, dm)
    }
}
