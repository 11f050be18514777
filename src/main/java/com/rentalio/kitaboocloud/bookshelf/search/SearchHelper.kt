/*
 * Keeps the bookshelf search state in one shared singleton, so every caller reads and changes the
 * same lists, maps and counters. Book hits are added to searchResultList, regrouped per category
 * from categoryMap, and turned into per-page chapter entries through chapterMap. Category
 * checkboxes are first built by createCategoryMap and then changed by updateCategorySelectionMap.
 * clear() resets the hits, maps and counters, but it leaves categorySelectionMap and
 * categorySelected as they are, so a later createCategoryMap still uses the last selection.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.response.bookshelfsearch.HighlightX
import com.rentalio.service.response.bookshelfsearch.HitX
import com.rentalio.service.response.bookshelfsearch.HitXX
import com.rentalio.service.response.bookshelfsearch.SourceX
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Highlight
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import java.util.HashMap
import java.util.TreeMap

public object SearchHelper {
    class SearchResult(val type: String, val book: HitX?)

    /**
     * Only foliono and searchText are filled by makeChapterWiseSearches; the other fields keep
     * their empty defaults until a caller sets them.
     */
    class ChapterSearches(
            val foliono: String,
            val searchText: String,
            var pagenoindex: String = "",
            var anchorpoint: String = "",
            var toctitle: String = "",
            var pagename: String = ""
    )

    var numberOfSearches = 0
    var searchResultFrom = 0

    var categorySelected = ""

    /**
     * A TreeMap compares folio keys as strings, so "10" comes before "2" when the map is walked.
     */
    var chapterMap = TreeMap<String, ArrayList<String>>()
    var searchResultList = ArrayList<HitX>()
    var categorySelectionMap = HashMap<String, Boolean>()
    var tempMap = TreeMap<String, Boolean>()
    /**
     * This object only reads and clears the category-to-hits map;
     * updateResultAsPerCategorySelected walks it in key order.
     */
    var categoryMap = TreeMap<String, ArrayList<HitX>>()
    var chapterLevelHits = ArrayList<Hit>()
    var indexForSelectedBook: Int = 0
    var numberOfChapterLevelSearches: Int = 0


    fun updateSearchResultList(searchResult: List<HitX>): ArrayList<HitX> {
        // When the stored list is empty, the passed list itself becomes the store through a cast,
        // so later addAll calls change the caller's list; a list that is not an ArrayList throws
        // ClassCastException. For example, a first call with 10 hits stores them and a second call
        // with 5 hits leaves 15.
        if (searchResultList.isNotEmpty()) {
            searchResultList.addAll(searchResult)

        } else {
            searchResultList = searchResult as ArrayList<HitX>
        }
        return searchResultList
    }

    /**
     * Sorts the list it gets, then marks both "all" entries true. The current category name is
     * used when categorySelected is empty, otherwise categorySelected is used. Picking a named
     * category clears both "all" entries and leaves only that category true.
     */
    fun createCategoryMap(context: Context) {

        var categoryList = GlobalDataManager.getInstance().getCategoryNameList()
        categorySelectionMap.clear()
        categoryList.sort()
        categorySelectionMap.put(context.getString(R.string.all_tab), true)
        categorySelectionMap.put(context.getString(R.string.all_category), true)

        if (categorySelected.length == 0) {
            for (category in categoryList) {
                if (GlobalDataManager.getInstance().getCurrentCategoryName().equals(context.getString(R.string.all_tab)) ||
                        GlobalDataManager.getInstance().getCurrentCategoryName().equals(context.getString(R.string.all_category))
                ) {
                    categorySelectionMap.put(category, true)
                } else {
                    categorySelectionMap.put(context.getString(R.string.all_tab), false)
                    categorySelectionMap.put(context.getString(R.string.all_category), false)
                    categorySelectionMap.put(category, (category.equals(GlobalDataManager.getInstance().getCurrentCategoryName())))
                }
            }
        } else {
            for (category in categoryList) {
                if (categorySelected.equals(context.getString(R.string.all_tab)) ||
                        categorySelected.equals(context.getString(R.string.all_category))
                ) {
                    categorySelectionMap.put(category, true)
                } else {
                    categorySelectionMap.put(context.getString(R.string.all_tab), false)
                    categorySelectionMap.put(context.getString(R.string.all_category), false)
                    categorySelectionMap.put(category, (category.equals(categorySelected)))
                }
            }
        }
    }

    fun getCategoryList(): ArrayList<UserCategoryVO> {
        val categoryVOList=GlobalDataManager.getInstance().getCateList()
        return categoryVOList
    }

    /**
     * A null argument throws at the !! below. The method adds up the sizes of the matching
     * categoryMap lists into numberOfSearches. For example, categories A with 3 hits and B with 2
     * hits give 5 results, and a book listed under both appears twice.
     */
    fun updateResultAsPerCategorySelected(categoryList: ArrayList<UserCategoryVO>?): ArrayList<HitX> {
        var searchResultsByCategory = ArrayList<HitX>()
        var categoryNameList = java.util.ArrayList<String>()

        for (category in categoryList!!) {
            categoryNameList.add(category.getCatagoryName())
        }
        numberOfSearches = 0

        for (key in categoryMap.keys) {
            if (categoryNameList.contains(key)) {
                var list = categoryMap.get(key)
                numberOfSearches += list!!.size
                for (searchedBook in list) {
                    searchResultsByCategory.add(searchedBook)
                }
            }
        }
        return searchResultsByCategory
    }

    /**
     * Hits are grouped by folio number. The first hit for a folio puts its own textData list into
     * the map, and later hits for that folio append to that list. chapterMap is not cleared here,
     * so the returned list holds every folio gathered since the last clear(), each entry labelled
     * with the page string and the converted folio.
     */
    fun makeChapterWiseSearches(context: Context, hits: List<HitXX>): ArrayList<ChapterSearches> {
        for (book in hits) {
            if (chapterMap.containsKey(book._source.foliono)) {
                var list = chapterMap.get(book._source.foliono)
                if (list != null) {
                    list.addAll(book.highlight.textData)
                }
            } else {
                chapterMap.put(book._source.foliono, book.highlight.textData as java.util.ArrayList<String>)
            }
        }
        var chapterSearches = ArrayList<ChapterSearches>()

        for (key in chapterMap.keys) {
            var conversion = SearchHelper.convertString(key)
            var list = chapterMap.get(key)
            for (string in list!!) {
                chapterSearches.add(ChapterSearches(context.getString(R.string.page) + " " + conversion, string))
            }
        }
        return chapterSearches
    }

    // Uses Arabic-Indic digits when the selected language is Arabic
    fun convertString(str: String): String {
        // The language check ignores case, so both "AR" and "ar" turn on the digit swap.
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", true)) {
            return str.replace("1", "١")
                    .replace("2", "٢")
                    .replace("3", "٣")
                    .replace("4", "٤")
                    .replace("5", "٥")
                    .replace("6", "٦")
                    .replace("7", "٧")
                    .replace("8", "٨")
                    .replace("9", "٩")
                    .replace("0", "٠")
        } else {
            return str
        }
    }

    /**
     * Remembers the chosen category and rebuilds both "all" entries before the loops run. Choosing
     * a named category leaves only keys that match it (ignoring case) set to true. Choosing either
     * "all" entry sets every key to checked. These puts only replace values of keys that already
     * exist, so changing the map while looping over its keys does not change its structure.
     */
    public fun updateCategorySelectionMap(
            context: Context,
            checked: Boolean,
            category: String
    ) {
        categorySelected=category
        categorySelectionMap.put(category, checked)
        // tempMap gets the clicked category here, and every key only when an "all" entry was
        // chosen.
        tempMap.put(category, checked)
        categorySelectionMap.remove(context.getString(R.string.all_tab))
        categorySelectionMap.remove(context.getString(R.string.all_category))

        if (category.equals(context.getString(R.string.all_tab)) && checked) {
            categorySelectionMap.put(context.getString(R.string.all_tab), true)
        } else {
            categorySelectionMap.put(context.getString(R.string.all_tab), false)
        }

        if (category.equals(context.getString(R.string.all_category)) && checked) {
            categorySelectionMap.put(context.getString(R.string.all_category), true)
        } else {
            categorySelectionMap.put(context.getString(R.string.all_category), false)
        }

        if (category.equals(context.getString(R.string.all_tab))) {
            for (key in categorySelectionMap.keys) {
                categorySelectionMap.put(key, checked)
                tempMap.put(key, checked)
            }
        } else {
            for (key in categorySelectionMap.keys) {
                categorySelectionMap.put(key, key.equals(category, true))
            }
        }

        // The two loops run in sequence; either "all" entry sets every key to the checked value
        // here, so picking the all-tab entry keeps the result of the loop above.
        if (category.equals(context.getString(R.string.all_tab)) ||
                category.equals(context.getString(R.string.all_category))) {
            for (key in categorySelectionMap.keys) {
                categorySelectionMap.put(key, checked)
                tempMap.put(key, checked)
            }
        } else {
            for (key in categorySelectionMap.keys) {
                categorySelectionMap.put(key, key.equals(category, true))
            }
        }
    }

    /**
     * categorySelectionMap and categorySelected are left as they are.
     */
    fun clear() {
        tempMap.clear()
        categoryMap.clear()
        searchResultList.clear()
        chapterMap.clear()
        numberOfSearches = 0
        searchResultFrom = 0
        chapterLevelHits.clear()
        indexForSelectedBook = 0
        numberOfChapterLevelSearches = 0
    }

    /**
     * The parameter categorySelected hides the object's property of the same name; the database
     * query uses the parameter.
     */
    fun offlineSearchByText(context: Context, searchText: String, searchField: String, categorySelected: String): ArrayList<HitX> {
        var booksList = DBController.getInstance(context).manager.searchByText(UserController.getInstance(context).getUserVO().userID, searchText, searchField, categorySelected)


        return changeListWithHitxObject(booksList)
    }

    /**
     * A null list throws at the !! below. Each IBook becomes a HitX with its null strings replaced
     * by empty ones, a score of 0.0, and a highlight that holds just the book title.
     */
    private fun changeListWithHitxObject(bookList: ArrayList<IBook>?): ArrayList<HitX> {
        var list = ArrayList<HitX>()
        for (book in bookList!!) {
            var highlightedTextData = ArrayList<String>()
            highlightedTextData.add(book.getBookTitle())
            val sourceX = SourceX(book.getIsReflowPrintEnable() ?: "", book.getBookISBN() ?: "", book.getAuthorName() ?: "", book.getBookID().toString(), book.getThumbURI() ?: "",
                    book.getBookTitle() ?: "", arrayListOf(book.getCategoryName() ?: ""), book.getCategoryID().toString(), book.getPublicationDate() ?: "",
                    "", book.getDescription() ?: "", "", "", book.getKeywords() ?: "", book.getLanguage() ?: "", book.getBookPages(), book.getClientPublisher() ?: "", book.getCopyRightYear() ?: "")
            val hitX = HitX(book.getBookID().toString(), "", 0.0, sourceX, book.getBookAssetType() ?: "", 0, HighlightX(highlightedTextData), 0)
            list.add(hitX)
        }
        return list
    }

    fun numberOfCategorySelected(): Int {
        // Both "all" entries count when they are true, so selecting everything gives more than the
        // number of real categories.
        return categorySelectionMap.filter { it.value }.keys.size;
    }

    // Splits each hit into one hit per highlighted text
    fun holdTheChapterLevelSearchList(hits: List<Hit>): List<Hit> {
        // chapterLevelHits is not emptied here, so hits from earlier calls stay until clear(), and
        // the returned value is that shared list. For example, a hit with 3 highlight strings adds
        // 3 hits, each holding one string.
        numberOfChapterLevelSearches = 0
        for (category in hits) {
            for (highlightString in category.highlight.textData) {
                // A fresh Highlight list keeps the original hit's textData unchanged when the
                // single string is added.
                var newHit = Hit(category._id, category._index, category._routing, category._score, category._source, category._type, Highlight(ArrayList<String>()))
                (newHit.highlight.textData as ArrayList<String>).add(highlightString)
                chapterLevelHits.add(newHit)
            }
        }
        return chapterLevelHits
    }
}
