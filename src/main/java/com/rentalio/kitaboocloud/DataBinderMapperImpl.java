/*
 * Maps data-binding layouts to their binding classes and translates between view tags, layout
 * resource ids and binding variable ids. In getDataBinder, a layout resource id is first reduced
 * to a small internal code through INTERNAL_LAYOUT_ID_LOOKUP. The view's string tag then picks the
 * binding class for that screen variant: default, sw600dp, sw720dp, or their landscape forms.
 * getLayoutId goes the other way, turning a tag back into a resource id through
 * InnerLayoutIdLookup, and convertBrIdToString names binding variables through InnerBrLookup. All
 * tables are static, filled once in static initializers and only read afterwards.
 */
package com.rentalio.kitaboocloud;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rentalio.kitaboocloud.databinding.ActivityBookshelfSearchBindingImpl;
import com.rentalio.kitaboocloud.databinding.ActivityBookshelfSearchBindingSw720dpImpl;
import com.rentalio.kitaboocloud.databinding.ActivityBookshelfSearchBindingSw720dpLandImpl;
import com.rentalio.kitaboocloud.databinding.BookshelfSearchCategoryItemBindingImpl;
import com.rentalio.kitaboocloud.databinding.BookshelfSearchCategoryItemBindingSw600dpImpl;
import com.rentalio.kitaboocloud.databinding.BookshelfSearchCategoryItemBindingSw720dpLandImpl;
import com.rentalio.kitaboocloud.databinding.BookshelfSearchFilterItemBindingImpl;
import com.rentalio.kitaboocloud.databinding.BookshelfSearchFilterItemBindingSw600dpImpl;
import com.rentalio.kitaboocloud.databinding.BookshelfSearchFilterLayoutBindingImpl;
import com.rentalio.kitaboocloud.databinding.FragmentBookAboutInfoBindingImpl;
import com.rentalio.kitaboocloud.databinding.LayoutBookshelfSearchItemBindingImpl;
import com.rentalio.kitaboocloud.databinding.LayoutBookshelfSearchItemBindingSw600dpImpl;
import com.rentalio.kitaboocloud.databinding.LayoutBookshelfSearchItemBindingSw720dpImpl;
import com.rentalio.kitaboocloud.databinding.LayoutChapterNameBindingImpl;
import com.rentalio.kitaboocloud.databinding.LayoutLastSearchItemBindingImpl;
import com.rentalio.kitaboocloud.databinding.SearchFilterDialogLayoutPortraitBindingImpl;
import com.rentalio.kitaboocloud.databinding.SearchFilterDialogLayoutPortraitBindingSw600dpImpl;
import com.rentalio.kitaboocloud.databinding.SearchInfoItemLayoutBindingImpl;
import com.rentalio.kitaboocloud.databinding.SearchInfoItemLayoutBindingSw600dpImpl;
import com.rentalio.kitaboocloud.databinding.SearchInfoItemLayoutBindingSw600dpLandImpl;
import com.rentalio.kitaboocloud.databinding.SearchInfoItemLayoutBindingSw720dpImpl;
import com.rentalio.kitaboocloud.databinding.SearchInfoItemLayoutBindingSw720dpLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so every instance reads the same static tables and gives the same
 * answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of these layouts"; keep new codes positive and distinct.
   */
  private static final int LAYOUT_ACTIVITYBOOKSHELFSEARCH = 1;

  private static final int LAYOUT_BOOKSHELFSEARCHCATEGORYITEM = 2;

  private static final int LAYOUT_BOOKSHELFSEARCHFILTERITEM = 3;

  private static final int LAYOUT_BOOKSHELFSEARCHFILTERLAYOUT = 4;

  private static final int LAYOUT_FRAGMENTBOOKABOUTINFO = 5;

  private static final int LAYOUT_LAYOUTBOOKSHELFSEARCHITEM = 6;

  private static final int LAYOUT_LAYOUTCHAPTERNAME = 7;

  private static final int LAYOUT_LAYOUTLASTSEARCHITEM = 8;

  private static final int LAYOUT_SEARCHFILTERDIALOGLAYOUTPORTRAIT = 9;

  private static final int LAYOUT_SEARCHINFOITEMLAYOUT = 10;

  /**
   * Sized for the ten layouts. It maps R.layout ids, which are arbitrary ints, to the dense codes
   * 1 to 10 that the switch in getDataBinder uses.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Only base layout names are registered. The sw600dp, sw720dp and landscape variants of a
    // layout share its one resource id, so they share one code and are told apart only by the
    // view's tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bookshelf_search, LAYOUT_ACTIVITYBOOKSHELFSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookshelf_search_category_item, LAYOUT_BOOKSHELFSEARCHCATEGORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookshelf_search_filter_item, LAYOUT_BOOKSHELFSEARCHFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookshelf_search_filter_layout, LAYOUT_BOOKSHELFSEARCHFILTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_book_about_info, LAYOUT_FRAGMENTBOOKABOUTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bookshelf_search_item, LAYOUT_LAYOUTBOOKSHELFSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_chapter_name, LAYOUT_LAYOUTCHAPTERNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_last_search_item, LAYOUT_LAYOUTLASTSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_filter_dialog_layout_portrait, LAYOUT_SEARCHFILTERDIALOGLAYOUTPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_info_item_layout, LAYOUT_SEARCHINFOITEMLAYOUT);
  }

  /**
   * Returns null for a layout id not registered here, which leaves the id to the mappers from
   * collectDependencies. For a registered id it requires a tag, and it throws instead of returning
   * null when the tag matches no known variant.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key yields 0, so the > 0 test below is the membership check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag has the form folder/layoutname_0 and names the resource folder whose variant was
      // actually inflated, which layoutId alone cannot reveal.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Within each case the tag is compared by exact string equality. The order of the tests does
      // not change the result, because at most one literal can equal a given tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOOKSHELFSEARCH: {
          if ("layout-sw720dp/activity_bookshelf_search_0".equals(tag)) {
            return new ActivityBookshelfSearchBindingSw720dpImpl(component, view);
          }
          if ("layout-sw720dp-land/activity_bookshelf_search_0".equals(tag)) {
            return new ActivityBookshelfSearchBindingSw720dpLandImpl(component, view);
          }
          if ("layout/activity_bookshelf_search_0".equals(tag)) {
            return new ActivityBookshelfSearchBindingImpl(component, view);
          }
          // Each new qualifier folder for this layout needs its own branch here and a matching key
          // in InnerLayoutIdLookup, or inflating that variant ends in this exception.
          throw new IllegalArgumentException("The tag for activity_bookshelf_search is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKSHELFSEARCHCATEGORYITEM: {
          if ("layout-sw720dp-land/bookshelf_search_category_item_0".equals(tag)) {
            return new BookshelfSearchCategoryItemBindingSw720dpLandImpl(component, view);
          }
          if ("layout-sw600dp/bookshelf_search_category_item_0".equals(tag)) {
            return new BookshelfSearchCategoryItemBindingSw600dpImpl(component, view);
          }
          if ("layout/bookshelf_search_category_item_0".equals(tag)) {
            return new BookshelfSearchCategoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookshelf_search_category_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKSHELFSEARCHFILTERITEM: {
          if ("layout-sw600dp/bookshelf_search_filter_item_0".equals(tag)) {
            return new BookshelfSearchFilterItemBindingSw600dpImpl(component, view);
          }
          if ("layout/bookshelf_search_filter_item_0".equals(tag)) {
            return new BookshelfSearchFilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookshelf_search_filter_item is invalid. Received: " + tag);
        }
        // Layouts with only one folder accept only the plain layout/ tag; any other tag throws.
        case  LAYOUT_BOOKSHELFSEARCHFILTERLAYOUT: {
          if ("layout/bookshelf_search_filter_layout_0".equals(tag)) {
            return new BookshelfSearchFilterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookshelf_search_filter_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKABOUTINFO: {
          if ("layout/fragment_book_about_info_0".equals(tag)) {
            return new FragmentBookAboutInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_book_about_info is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOOKSHELFSEARCHITEM: {
          if ("layout-sw600dp/layout_bookshelf_search_item_0".equals(tag)) {
            return new LayoutBookshelfSearchItemBindingSw600dpImpl(component, view);
          }
          if ("layout/layout_bookshelf_search_item_0".equals(tag)) {
            return new LayoutBookshelfSearchItemBindingImpl(component, view);
          }
          if ("layout-sw720dp/layout_bookshelf_search_item_0".equals(tag)) {
            return new LayoutBookshelfSearchItemBindingSw720dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bookshelf_search_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHAPTERNAME: {
          if ("layout/layout_chapter_name_0".equals(tag)) {
            return new LayoutChapterNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_chapter_name is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLASTSEARCHITEM: {
          if ("layout/layout_last_search_item_0".equals(tag)) {
            return new LayoutLastSearchItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_last_search_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHFILTERDIALOGLAYOUTPORTRAIT: {
          if ("layout/search_filter_dialog_layout_portrait_0".equals(tag)) {
            return new SearchFilterDialogLayoutPortraitBindingImpl(component, view);
          }
          if ("layout-sw600dp/search_filter_dialog_layout_portrait_0".equals(tag)) {
            return new SearchFilterDialogLayoutPortraitBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_filter_dialog_layout_portrait is invalid. Received: " + tag);
        }
        // Worked example: a view inflated from the sw600dp landscape folder carries
        // layout-sw600dp-land/search_info_item_layout_0. It fails the sw720dp test, matches the
        // second test and yields SearchInfoItemLayoutBindingSw600dpLandImpl.
        case  LAYOUT_SEARCHINFOITEMLAYOUT: {
          if ("layout-sw720dp/search_info_item_layout_0".equals(tag)) {
            return new SearchInfoItemLayoutBindingSw720dpImpl(component, view);
          }
          if ("layout-sw600dp-land/search_info_item_layout_0".equals(tag)) {
            return new SearchInfoItemLayoutBindingSw600dpLandImpl(component, view);
          }
          if ("layout-sw720dp-land/search_info_item_layout_0".equals(tag)) {
            return new SearchInfoItemLayoutBindingSw720dpLandImpl(component, view);
          }
          if ("layout/search_info_item_layout_0".equals(tag)) {
            return new SearchInfoItemLayoutBindingImpl(component, view);
          }
          if ("layout-sw600dp/search_info_item_layout_0".equals(tag)) {
            return new SearchInfoItemLayoutBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_info_item_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, because every registered
    // code has a case that either returns or throws.
    return null;
  }

  /**
   * Multi-view form of getDataBinder. A null or empty array yields null before any lookup. For a
   * registered layout id it only requires that views[0] has a tag; no case creates a binding, so
   * every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the rest of the array is not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag checks in getDataBinder: for example,
   * layout-sw600dp/bookshelf_search_filter_item_0 yields R.layout.bookshelf_search_filter_item.
   * Null and unknown tags both return 0, the same "not found" value the internal lookup uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key, and unboxing that null directly would throw
    // NullPointerException, so the null case maps to 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a numeric binding id; for example, 2 gives hit. Ids outside 0 to
   * 3 give null, since SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list with two new mapper instances on each call. The framework consults them for
   * layouts and ids this mapper does not recognise.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rentalio.epubreader.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id 0 is _all, the id data binding uses to signal that every bound property changed. Ids 1 to 3
   * name the variables category, hit and search.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "category");
      sKeys.put(2, "hit");
      sKeys.put(3, "search");
    }
  }

  /**
   * Holds one entry per layout variant, 22 in all, each mapping a full tag to its shared R.layout
   * id. The keys must match the literals in getDataBinder exactly, because both sides compare
   * plain strings.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Several tags map to one id. For example, all three activity_bookshelf_search variants
      // return the same resource id, so the id alone cannot recover which variant was inflated.
      sKeys.put("layout-sw720dp/activity_bookshelf_search_0", com.rentalio.kitaboocloud.R.layout.activity_bookshelf_search);
      sKeys.put("layout-sw720dp-land/activity_bookshelf_search_0", com.rentalio.kitaboocloud.R.layout.activity_bookshelf_search);
      sKeys.put("layout/activity_bookshelf_search_0", com.rentalio.kitaboocloud.R.layout.activity_bookshelf_search);
      sKeys.put("layout-sw720dp-land/bookshelf_search_category_item_0", com.rentalio.kitaboocloud.R.layout.bookshelf_search_category_item);
      sKeys.put("layout-sw600dp/bookshelf_search_category_item_0", com.rentalio.kitaboocloud.R.layout.bookshelf_search_category_item);
      sKeys.put("layout/bookshelf_search_category_item_0", com.rentalio.kitaboocloud.R.layout.bookshelf_search_category_item);
      sKeys.put("layout-sw600dp/bookshelf_search_filter_item_0", com.rentalio.kitaboocloud.R.layout.bookshelf_search_filter_item);
      sKeys.put("layout/bookshelf_search_filter_item_0", com.rentalio.kitaboocloud.R.layout.bookshelf_search_filter_item);
      sKeys.put("layout/bookshelf_search_filter_layout_0", com.rentalio.kitaboocloud.R.layout.bookshelf_search_filter_layout);
      sKeys.put("layout/fragment_book_about_info_0", com.rentalio.kitaboocloud.R.layout.fragment_book_about_info);
      sKeys.put("layout-sw600dp/layout_bookshelf_search_item_0", com.rentalio.kitaboocloud.R.layout.layout_bookshelf_search_item);
      sKeys.put("layout/layout_bookshelf_search_item_0", com.rentalio.kitaboocloud.R.layout.layout_bookshelf_search_item);
      sKeys.put("layout-sw720dp/layout_bookshelf_search_item_0", com.rentalio.kitaboocloud.R.layout.layout_bookshelf_search_item);
      sKeys.put("layout/layout_chapter_name_0", com.rentalio.kitaboocloud.R.layout.layout_chapter_name);
      sKeys.put("layout/layout_last_search_item_0", com.rentalio.kitaboocloud.R.layout.layout_last_search_item);
      sKeys.put("layout/search_filter_dialog_layout_portrait_0", com.rentalio.kitaboocloud.R.layout.search_filter_dialog_layout_portrait);
      sKeys.put("layout-sw600dp/search_filter_dialog_layout_portrait_0", com.rentalio.kitaboocloud.R.layout.search_filter_dialog_layout_portrait);
      sKeys.put("layout-sw720dp/search_info_item_layout_0", com.rentalio.kitaboocloud.R.layout.search_info_item_layout);
      sKeys.put("layout-sw600dp-land/search_info_item_layout_0", com.rentalio.kitaboocloud.R.layout.search_info_item_layout);
      sKeys.put("layout-sw720dp-land/search_info_item_layout_0", com.rentalio.kitaboocloud.R.layout.search_info_item_layout);
      sKeys.put("layout/search_info_item_layout_0", com.rentalio.kitaboocloud.R.layout.search_info_item_layout);
      sKeys.put("layout-sw600dp/search_info_item_layout_0", com.rentalio.kitaboocloud.R.layout.search_info_item_layout);
    }
  }
}
