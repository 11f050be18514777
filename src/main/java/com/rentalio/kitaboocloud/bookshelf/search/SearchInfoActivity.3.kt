package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Screen that shows the details of one book found by search, tinted from the global search and
 * about-this theme.
 */
class SearchInfoActivity : AppTouchActivity(), View.OnClickListener, IServiceResponseListener,
  OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
  BookShelfViewHelper.OnDeleteFinishListener,
  DownloadCompleteListener, DownloadPreviewListener,
  com.rentalio.service.Interface.IServiceResponseListener,
  SearchInfoAdapter.OnSearchPageClicked {
  private lateinit var mTxtBookTitle: TextView
  private var mTxtSize: TextView ?  = null
  lateinit var mBtnBookStatus: TextView

  private lateinit var mTxtBookDescription: TextView
  private lateinit var mTxtAuthorName: TextView
  private lateinit var mCategoryName: TextView
  private lateinit var back: TextView
  private lateinit var mDownloadprogressbaritem: TextView
  private lateinit var mTextBookType: TextView
  private lateinit var mTextISBN: TextView
  var mDownloadBookcontainer: RelativeLayout? = null

  /**
   * Every color comes from GlobalDataManager's theme as a string, and Color.parseColor throws
   * IllegalArgumentException on a value it cannot parse, so one bad theme entry aborts the whole
   * method. The views must already be bound before this runs, or the lateinit fields throw.
   */
  private fun setThemeColor() {
    back.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.iconsColor))
    mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.title))
    tvNumberOfSearches.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.iconsColor))
    mTextBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.aboutThis.title))
    tvBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.searchTextLabel))
    tvBookIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.searchTextLabel))
    mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.aboutThis.title))
    // mTxtSize is nullable, but here it is forced, so it must be bound before this call.
    mTxtSize!!.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.aboutThis.title))
    mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.title))
    mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.categoryText))
    mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title))
    back.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.iconsColor))
    mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.readnowButtonText))
    mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.readnowButtonText))
    // Unlike mTxtSize, a missing container is skipped without error.
    mDownloadBookcontainer?.setBackgroundColor(Color.parseColor(
            GlobalDataManager.getInstance()
                    .theme.bookshelf.search.readnowButtonBackground))
  }


  // Arabic and Hebrew locales lay the text out right-to-left
  fun setCustomTextDirection(mContext: Context?, Textview: TextView) {
    // The stored locale defaults to an empty string, which matches neither code, so left-to-right
    // is the fallback.
    val language = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "")
    // The codes are compared ignoring case, so "AR" or "Hb" also switch to right-to-left.
    if (language.equals("ar", ignoreCase = true) || language.equals("hb", ignoreCase = true)) {
      Textview.textDirection = View.TEXT_DIRECTION_ANY_RTL
      Textview.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
      Textview.gravity = Gravity.END
    } else {
      // Only the right-to-left branch sets textAlignment, so whatever alignment the view already
      // had is kept here.
      Textview.textDirection = View.TEXT_DIRECTION_LTR
      Textview.gravity = Gravity.START
    }
  }
}
