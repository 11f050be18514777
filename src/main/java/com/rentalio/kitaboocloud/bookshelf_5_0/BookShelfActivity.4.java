package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener,
        CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener,
        IBookLoadedListener {
    private TextView mAcesCodeIcon;
    private TextView mSearchIcon;
    private TextView mProfilePicIcon;
    private TextView mSortByIconTab, mCategorySortByIconTab;
    private int notificationBarHeight;
    private ArrayList<HelpVo> _collOfHelp;

    /**
     * Collects the on-screen position and size of each shelf toolbar icon for the help overlay.
     * Entries are added when each view's first global layout fires, so the list fills after this
     * method returns.
     */
    public void showHelpScreenNew() {
        // A fresh list per call, so entries from an earlier call never count toward the thresholds
        // below.
        _collOfHelp = new ArrayList<>();
        mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mSearchIcon.getLocationOnScreen(location);
                        // The list order follows the order in which layout callbacks fire, not the
                        // order of registration below. Consumers of the list should not rely on
                        // the position of an entry.
                        _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(),
                                mSearchIcon.getY(), location[0], location[1] - notificationBarHeight,
                                mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                        // Tablets register five views (search, profile, access code and the two
                        // sort tabs) and phones register three. The help screen starts on
                        // whichever callback adds the last expected entry. The check is == rather
                        // than >=, so it fires only once per list; a sixth entry would not start
                        // it again.
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }
                        // The listener is removed after its first layout so this icon is recorded
                        // once per call rather than on every relayout.
                        mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mProfilePicIcon.getLocationOnScreen(location);
                        // Academic builds describe the profile icon with the profile, settings and
                        // app-info string. Other builds use the plain profile string with a
                        // different icon text on phone and tablet.
                        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
                            _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(),
                                    mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON : ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON,
                                    mSearchIcon.getTextSize(), false, true));
                        } else {
                            _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(),
                                    mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT,
                                    mSearchIcon.getTextSize(), false, true));
                        }
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }
                        mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mAcesCodeIcon.getLocationOnScreen(location);
                        _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(),
                                mAcesCodeIcon.getY(), location[0], location[1] - notificationBarHeight,
                                mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }
                        mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Only tablets show the two sort tabs. That is why the phone threshold is three entries
        // and the tablet threshold is five.
        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
            //mSortByIconTab
            mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mSortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(),
                                    mSortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                    mSortByIconTab.getWidth(), mSortByIconTab.getHeight(),
                                    ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSortByIconTab.getTextSize(), false, true));
                            // Only the tablet threshold is checked, because this listener is
                            // registered only when the device is not a phone.
                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            // The listener is removed from this view's own observer, so the sort
                            // tab is recorded only once.
                            mSortByIconTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mCategorySortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(),
                                    mCategorySortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                    mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(),
                                    ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));
                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            // The listener is removed after the first layout so the category sort
                            // entry is added once.
                            mCategorySortByIconTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    /**
     * Landscape variant of the help overlay. Each view is registered only if non-null. If a view
     * is null, its entry is never added, and the list cannot reach the count that starts the help
     * screen.
     */
    public void showHelpScreenNewLandScape() {
        _collOfHelp = new ArrayList<>();
        // Each registration is guarded because these views may not be set in the landscape layout.
        if (mProfilePicIcon != null) {
            mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mProfilePicIcon.getLocationOnScreen(location);
                            if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
                                _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(),
                                        mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON : ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON,
                                        mSearchIcon.getTextSize(), false, true));
                            } else {
                                _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(),
                                        mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT,
                                        mSearchIcon.getTextSize(), false, true));
                            }
                            // The same thresholds apply as in the portrait method: five entries on
                            // a tablet and three on a phone.
                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }
                            mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        if (mAcesCodeIcon != null) {
            mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mAcesCodeIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(),
                                    mAcesCodeIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }
                            mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        // The sort tabs are registered only inside this block. If the search icon is null, no
        // sort-tab entries are added either.
        if (mSearchIcon != null) {
            mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mSearchIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(),
                                    mSearchIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }
                            mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            // The sort tabs are tablet-only, matching the portrait method.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
                if (mSortByIconTab != null) {
                    //mSortByIconTab
                    mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mSortByIconTab.getLocationOnScreen(location);
                                    _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(),
                                            mSortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                            mSortByIconTab.getWidth(), mSortByIconTab.getHeight(),
                                            ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                                    // The phone branch below cannot be true here, because this
                                    // code runs only when the device is not a phone. The tablet
                                    // threshold is the one that starts the help screen.
                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }
                                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                }
                if (mCategorySortByIconTab != null) {
                    mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mCategorySortByIconTab.getLocationOnScreen(location);
                                    _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(),
                                            mCategorySortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                            mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(),
                                            ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));
                                    // Whichever of the five tablet callbacks runs last triggers
                                    // the help screen.
                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }
                                    // The listener is removed from this tab's own observer so the
                                    // category sort entry is recorded once.
                                    mCategorySortByIconTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                }
            }
        }
    }

}
