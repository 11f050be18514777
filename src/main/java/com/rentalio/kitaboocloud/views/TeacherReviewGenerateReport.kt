/*
 * Hosts a two-tab dialog-style activity where the teacher picks chapters on tab 0 and students on
 * tab 1 inside a pager that is not swiped. Both fragments call back into it with add or remove
 * events, and it keeps the chosen chapter titles and user IDs. It also recolours each tab's icon
 * and label from that state: grey means nothing is picked, blue means the tab is active with
 * picks, and green means the tab is inactive with picks. The chapter titles are handed to
 * GlobalDataManager when the student tab is selected. The window is sized from the display
 * metrics, the locale comes from a string resource, and the layout direction follows the language.
 */
package com.rentalio.kitaboocloud.views

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.rentalio.customui.interfaces.IUser
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.CustomViewPager
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import java.util.Locale

/**
 * This class aims at hosting tabs.
 */
open class TeacherReviewGenerateReport : FragmentActivity(),
    TabLayout.OnTabSelectedListener,
    SelectStudentFragment.ClickListener,
    SelectChapterFragment.ChapterListClickListener, View.OnClickListener {
    private var tabLayout: TabLayout? = null
    private var viewPager: CustomViewPager? = null

    private var mSelectStudentTextView: TextView? = null

    /**
     * Selected student IDs in click order. Single clicks append or remove entries, while
     * select-all and clear-all replace the whole list. A size above zero is what turns tab 1's
     * icon blue or green.
     */
    private var mSelectedUserIDs: ArrayList<Long> = ArrayList<Long>()
    /**
     * Declared nullable, but the shown code only ever assigns a non-null list, so every use
     * dereferences it with !!.
     */
    private var mSelectedChapterTitles: ArrayList<String>? = ArrayList<String>()

    private lateinit var mainparent: RelativeLayout
    private lateinit var rlHeaderLayout: RelativeLayout
    private lateinit var bottom_layout: RelativeLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide action-bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val lang = applicationContext.getString(R.string.language_code)
        val myLocale = Locale(lang) //Set Selected Locale
        Locale.setDefault(myLocale) //set new locale as default
        val config = Configuration()
        config.locale = myLocale //Set config locale
        // The locale is applied before setContentView, so the layout below inflates with strings
        // for that locale.
        resources.updateConfiguration(
            config,
            resources
                .displayMetrics
        ) //Update the config

        setContentView(R.layout.generate_report_layout)

        tabLayout = findViewById<View>(R.id.tabLayout) as TabLayout
        viewPager = findViewById<View>(R.id.pager) as CustomViewPager

        mSelectStudentTextView = findViewById<View>(R.id.select_student_text) as TextView?
        mSelectStudentTextView?.setTextColor(resources.getColor(R.color.kitaboo_main_color))

        // Tab and callback indices depend on this insertion order: page 0 is the chapter picker
        // and page 1 is the student picker.
        val adapter =
            TeacherReviewViewPageAdapter(supportFragmentManager, 1, this)
        adapter.addFragment(
            SelectChapterFragment(this, this, viewPager!!),
            resources.getString(R.string.generate_report_select_chapter)
        )
        adapter.addFragment(
            SelectStudentFragment(this, this),
            resources.getString(R.string.generate_report_select_student)
        )
        viewPager!!.adapter = adapter
        // With only two pages, a limit of 1 keeps both fragments alive when switching tabs.
        viewPager!!.offscreenPageLimit = 1
        tabLayout!!.setupWithViewPager(viewPager)
        tabLayout!!.setOnTabSelectedListener(this)

        val displaymetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displaymetrics)

        val height = displaymetrics.heightPixels
        val width = displaymetrics.widthPixels

        // The window width gets the display height and the window height gets half or all of the
        // display width. For a 1920x1080 landscape display this gives setLayout(1080, 960), and
        // for a 1080x1920 portrait display it gives setLayout(960, 1080).
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            window.setLayout(height, width / 2)
        else
            window.setLayout(height / 2, width)

        // set icon to TAB
        tabLayout!!.getTabAt(0)!!.setIcon(R.drawable.grey)
        // Both icons start grey because both selection lists start empty.
        tabLayout!!.getTabAt(1)!!.setIcon(R.drawable.grey_2)


        tabLayout!!.setTabTextColors(
            ColorStateList.valueOf(resources.getColor(R.color.grey)) // unselected color,
        )
        // Tab text defaults to grey, so the first tab's label is turned black here to mark it as
        // the starting tab.
        defaultSelectedTab(0)
        viewPager!!.setPagingEnabled(false)


        mainparent = findViewById<View>(R.id.Mainparent) as RelativeLayout
        rlHeaderLayout = findViewById<View>(R.id.rlHeaderLayout) as RelativeLayout
        bottom_layout = findViewById<View>(R.id.bottom_layout) as RelativeLayout

        val isrtlLayoutApplicable =
            Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)

        // right-to-left layout for Arabic and Hebrew
        if (isrtlLayoutApplicable) {
            mainparent.layoutDirection = View.LAYOUT_DIRECTION_RTL
            rlHeaderLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            bottom_layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            mainparent.layoutDirection = View.LAYOUT_DIRECTION_LTR
            rlHeaderLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            bottom_layout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

    }

    /**
     * Colours a tab's label black by walking TabLayout's internal views: child 0 is the tab strip,
     * the strip holds one LinearLayout per tab, and child 1 of that is taken to be the label. The
     * casts throw if that structure differs, and the !! throws for a position with no tab.
     */
    private fun defaultSelectedTab(tabPosition: Int) {

        val tab = tabLayout!!.getTabAt(tabPosition)
        val vg = tabLayout!!.getChildAt(0) as ViewGroup

        val tabs = vg.getChildAt(tab!!.position) as LinearLayout
        val tabLabel = tabs.getChildAt(1) as TextView
        tabLabel.setTextColor(resources.getColor(R.color.black))
    }


    /**
     * Switches the pager to the tapped tab and blackens its label. The icon turns blue only when
     * that tab's list is non-empty; otherwise the current icon stays.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        viewPager!!.currentItem = tab!!.position

        val vg = tabLayout!!.getChildAt(0) as ViewGroup

        val tabs = vg.getChildAt(tab.position) as LinearLayout
        val tabLabel = tabs.getChildAt(1) as TextView
        tabLabel.setTextColor(resources.getColor(R.color.black))
        if (tab.position == 0) {
            if (this.mSelectedChapterTitles!!.size > 0) {
                tabLayout!!.getTabAt(tab.position)!!.setIcon(R.drawable.blue)
                defaultSelectedTab(0)
            }
        } else {
            // Publishing happens on entering the student tab, so the globally stored titles
            // reflect the chapter picks made before the switch.
            GlobalDataManager.mInstance.setSelectedChapterTitles(this.mSelectedChapterTitles)
            if (this.mSelectedUserIDs.size > 0) {
                tabLayout!!.getTabAt(tab.position)!!.setIcon(R.drawable.blue_2)
                defaultSelectedTab(1)
            }
        }


    }

    /**
     * Greys the label of the tab being left. Its icon becomes green only if it has picks, so an
     * empty tab keeps whatever icon it had. For example, after picking two chapters and moving to
     * students, tab 0 shows green.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val vg = tabLayout!!.getChildAt(0) as ViewGroup

        val tabs = vg.getChildAt(tab!!.position) as LinearLayout
        val tabLabel = tabs.getChildAt(1) as TextView
        tabLabel.setTextColor(resources.getColor(R.color.grey))

        if (tab.position == 0) {
            if (this.mSelectedChapterTitles!!.size > 0) {
                tabLayout!!.getTabAt(tab.position)!!.setIcon(R.drawable.green)
            }
        } else {
            if (this.mSelectedUserIDs.size > 0 ) {
                tabLayout!!.getTabAt(tab.position)!!.setIcon(R.drawable.green_2)
            }
        }

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Handles a single student toggle. Adding appends without checking for an existing entry.
     * Removing checks that the ID is present and then drops its first occurrence, so an ID added
     * twice needs two removals.
     */
    override fun onItemClick(
        position: Int,
        mStudentList: IUser,
        addOrRemove: Boolean
    ) {
        if (addOrRemove) {
            this.mSelectedUserIDs.add(mStudentList.userID)
        } else {
            if (this.mSelectedUserIDs != null && !this.mSelectedUserIDs.isEmpty()) {
                for (i in this.mSelectedUserIDs.indices) {
                    if (this.mSelectedUserIDs[i] != null && this.mSelectedUserIDs[i] == mStudentList.userID) {
                        this.mSelectedUserIDs.remove(mStudentList.userID)
                        break
                    }
                }
            }
        }

        if (this.mSelectedUserIDs.size > 0 && this.mSelectedChapterTitles!!.size > 0) {
            // nothing to do when both students and chapters are selected
        }

        // Tab 1's icon is recomputed after every toggle: blue when at least one ID remains, grey
        // when the list is empty.
        if (this.mSelectedUserIDs.size > 0) {
            tabLayout!!.getTabAt(1)!!.setIcon(R.drawable.blue_2)
        } else {
            tabLayout!!.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        }

        defaultSelectedTab(1)

    }

    /**
     * Select-all rebuilds the list from every passed user, and the !! throws if any userID is
     * null. Clear-all just swaps in an empty list; the position argument is not used.
     */
    override fun onAllItemClick(
        position: Int,
        mStudentList: ArrayList<IUser>,
        addOrRemove: Boolean
    ) {

        if (addOrRemove) {

            this.mSelectedUserIDs = ArrayList<Long>()

            for (i in mStudentList.indices)
                this.mSelectedUserIDs.add(mStudentList[i].userID!!)
        } else {
            this.mSelectedUserIDs = ArrayList<Long>()
        }

        if (this.mSelectedUserIDs.size > 0) {
            tabLayout!!.getTabAt(1)!!.setIcon(R.drawable.blue_2)
        } else {
            tabLayout!!.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        }

        defaultSelectedTab(1)

    }

    /**
     * Chapter counterpart of onItemClick, keyed by title string. A title added twice stays once
     * after one removal, and tab 0's icon and label are refreshed afterwards.
     */
    override fun onChapterItemClick(
        _data: TableOfContentVO,
        addOrRemove: Boolean
    ) {
        if (addOrRemove) {
            // The selection holds chapter titles (picked, dropped and "all" alike).
            this.mSelectedChapterTitles!!.add(_data.title)
        } else {
            if (this.mSelectedChapterTitles != null && !this.mSelectedChapterTitles!!.isEmpty()) {
                for (i in this.mSelectedChapterTitles!!.indices) {
                    // String equals compares content, so removal matches by title text rather than
                    // by the TableOfContentVO instance.
                    if (this.mSelectedChapterTitles!![i].equals(_data.title)) {
                        this.mSelectedChapterTitles!!.remove(_data.title)
                        break
                    }
                }
            }
        }

        if (this.mSelectedChapterTitles!!.size > 0) {
            tabLayout!!.getTabAt(0)!!.setIcon(R.drawable.blue)
        } else {
            tabLayout!!.getTabAt(0)!!.setIcon(R.drawable.grey)
        }

        defaultSelectedTab(0)

    }

    override fun onAllChapterItemClick(
        tocdata: ArrayList<TableOfContentVO>?,
        addOrRemove: Boolean
    ) {
        if (addOrRemove) {

            // Selecting all replaces the list with one title per entry. A null tocdata
            // throws here.
            this.mSelectedChapterTitles = ArrayList()

            for (i in tocdata!!.indices)
                this.mSelectedChapterTitles!!.add(tocdata[i].title)
        } else {
            this.mSelectedChapterTitles = ArrayList()
        }

        if (this.mSelectedChapterTitles!!.size > 0 && this.mSelectedUserIDs.size > 0) {
            // nothing to do when both chapters and students are selected
        }

        // Tab 0 turns blue for any non-empty result and grey after clear-all or an empty tocdata.
        if (this.mSelectedChapterTitles!!.size > 0) {
            tabLayout!!.getTabAt(0)!!.setIcon(R.drawable.blue)
        } else {
            tabLayout!!.getTabAt(0)!!.setIcon(R.drawable.grey)
        }

        defaultSelectedTab(0)


    }

    /**
     * Fragments call this to close the whole activity.
     */
    override fun finishActivity() {
        finish()
    }

    // Multi language
    fun setLocale(lang: String?) {
        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val displaymetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displaymetrics)

        val height = displaymetrics.heightPixels
        val width = displaymetrics.widthPixels

        // Both flags read the same stored value, so when both are true setLocale runs twice with
        // the same language.
        if (resources.getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""))
        }
        if (resources.getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""))
        }

        // The window size is recomputed with the same rule as onCreate, using the new orientation
        // and metrics.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            window.setLayout(height, width / 2)
        else
            window.setLayout(height / 2, width)
    }

    override fun onClick(v: View) {

    }
}
