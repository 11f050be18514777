package com.rentalio.kitaboocloud.bookshelf_5_0;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for bookshelf screens. It builds book value objects from the server JSON and
 * receives the callbacks of the interfaces listed.
 */
public abstract class BookShelfBaseActivity extends AppTouchActivity implements AccessCodeDialog.AccessCodeListner, DownloadCompleteListener, UserUpdatedListener, BookUpdatedListener, SettingUpdateListener, IServiceResponseListener, SignoutDialog.SignOutListner, OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus, UserExpiryListener, IDestroyable {

    private String EPUB_ENCR_TYPE;

    /**
     * Converts the JSON description of a user's books into a list of book value
     * objects, including their metadata, class assignments and default state.
     */
    private ArrayList<IBook> getBookListVo(JSONObject doc) {
        ArrayList<IBook> bookVoList = new ArrayList<IBook>();

        // One try block covers the whole loop. A JSONException on any book, such as a missing
        // "book", "classAssociation" or "collectionType", or an empty "formats" array, ends
        // parsing there. The books already added are still returned, so a bad third entry yields a
        // list of two.
        try {
            if (doc.has("bookList")) {

                // The value is read as a string and parsed again. This accepts "bookList" either
                // as a nested array or as a string that holds array JSON.
                String arrayValue = doc.getString("bookList");
                JSONArray jsArrayBookVo = new JSONArray(arrayValue);
                for (int cntr = 0; cntr < jsArrayBookVo.length(); cntr++) {
                    UserBookVO userBookVO = new UserBookVO();

                    // The timestamp comes from the top-level document, so every book in one
                    // response gets the same value.
                    if (doc.has("timestamp")) {
                        userBookVO.setBookTimestamp(doc.getString("timestamp"));
                    }
                    // This entry-level flag is a first guess only. A book-level "encryption" read
                    // further down overwrites it when present.
                    if (jsArrayBookVo.getJSONObject(cntr).has("encryption")) {
                        userBookVO.setBookEncrypt(jsArrayBookVo.getJSONObject(cntr).getBoolean("encryption"));
                    }
                    JSONObject jObj = jsArrayBookVo.getJSONObject(cntr).getJSONObject("book");

                    if (jObj.has("id")) {
                        userBookVO.setId(jObj.getLong("id"));

                    }
                    if (jObj.has("isbn")) {
                        userBookVO.setBookISBN(jObj.getString("isbn"));
                    }
                    if (jObj.has("title")) {

                        userBookVO.setBookTitle(jObj.getString("title"));
                    }
                    if (jObj.has("thumbURL")) {
                        userBookVO.setThumbURI(jObj.getString("thumbURL"));

                    }
                    if (jObj.has("pages")) {
                        userBookVO.setBookPages(jObj.getInt("pages"));
                    }
                    if (jObj.has("author")) {
                        userBookVO.setAuthorName(jObj.getString("author"));
                    }
                    if (jObj.has(EPUB_ENCR_TYPE)) {
                        userBookVO.setEpubEncryptionType(jObj.getString(EPUB_ENCR_TYPE));
                    }
                    if (jObj.has("formats")) {
                        // Only the first format is used, and any others are ignored. An empty
                        // "formats" array throws and ends parsing.
                        JSONObject format = jObj.getJSONArray("formats").getJSONObject(0);
                        if (format.has("name")) {
                            // The literal string "null" leaves the book type unset rather than
                            // DEFAULT. A missing "name" or a missing "formats" gives DEFAULT.
                            // valueOf throws IllegalArgumentException for a name that is not an
                            // EBookType constant, and the catch below does not handle that.
                            if (!format.getString("name").equals("null")) {
                                userBookVO.setBookType(EBookType.valueOf(format.getString("name")));
                            }
                        } else {
                            userBookVO.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        userBookVO.setBookType(EBookType.DEFAULT);
                    }
                    if (jObj.has("description")) {
                        userBookVO.setDescription(jObj.getString("description"));
                    }

                    if (jObj.has("category")) {
                        userBookVO.setCategoryName(jObj.getString("category"));

                    }

                    // Updated and previous versions start out equal, so a freshly parsed book
                    // shows no pending version change.
                    if (jObj.has("version")) {
                        userBookVO.setUpdatedBookVersion(jObj.getString("version"));
                        userBookVO.setPreviousBookVersion(jObj.getString("version"));
                    }

                    // Type 1 means not prepacked and 2 means prepacked. Any other value leaves the
                    // prepacked flag at its default.
                    if (jObj.has("type")) {

                        int isPrePackedBook = jObj.getInt("type");
                        if (isPrePackedBook == 1) {
                            userBookVO.setPrepackedBook(false);

                        } else if (isPrePackedBook == 2) {
                            userBookVO.setPrepackedBook(true);
                        }
                    }

                    if (jObj.has("classList")) {
                        JSONArray arrayClassList = jObj.getJSONArray("classList");
                        // The raw class JSON is kept even when the array is empty, while the
                        // parsed list below is set only if it has entries.
                        userBookVO.setClassJsonList(arrayClassList.toString());
                        ArrayList<IClass> classList = new ArrayList<IClass>();
                        for (int i = 0; i < arrayClassList.length(); i++) {
                            UserClassVO userClassVO = new UserClassVO();
                            if (arrayClassList.getJSONObject(i).has("classID")) {
                                userClassVO.setID(arrayClassList.getJSONObject(i).getString("classID"));
                            }
                            if (arrayClassList.getJSONObject(i).has("roleID")) {
                                userClassVO.setRoleID(arrayClassList.getJSONObject(i).getString("roleID"));
                            }
                            if (arrayClassList.getJSONObject(i).has("roleName")) {
                                userClassVO.setRoleName(arrayClassList.getJSONObject(i).getString("roleName"));
                            }
                            if (arrayClassList.getJSONObject(i).has("suspendData")) {
                                userClassVO.setSuspendData(arrayClassList.getJSONObject(i).getString("suspendData"));
                            }
                            classList.add(userClassVO);
                        }
                        if (classList.size() > 0) {
                            userBookVO.setClassList(classList);
                        }
                    }

                    if (jObj.has("assetType")){
                        userBookVO.setBookAssetType(jObj.getString("assetType"));
                    }

                    // When the insight bookshelf flag is on, every book goes into the default
                    // collection. When it is off, "collectionType" is required, and its absence
                    // throws and ends parsing.
                    if(getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)){
                        userBookVO.setBookCollectionType("DEFAULT_COLLECTION");
                    }else{
                        userBookVO.setBookCollectionType(jObj.getString("collectionType"));
                    }

                    // Books without a collection form their own collection keyed by book id. The
                    // id is narrowed to int, so ids above 2147483647 wrap. This fallback depends
                    // on the id being parsed earlier in this loop.
                    if (jObj.has("collectionID")){
                        userBookVO.setBookCollectionID(jObj.getInt("collectionID"));
                    }else {
                        userBookVO.setBookCollectionID((int)userBookVO.getBookID());
                    }

                    if (jObj.has("collectionTitle")){
                        userBookVO.setBookCollectionTitle(jObj.getString("collectionTitle"));
                    }

                    if (jObj.has("collectionThumbnail")){
                        userBookVO.setBookCollectionThumbnail(jObj.getString("collectionThumbnail"));
                    }

                    // Each metadata key is skipped when absent or when it holds the text "null" in
                    // any letter case.
                    if (jObj.has("clientBookMetaData")) {
                        JSONObject jbookMetaDataObj = jObj.getJSONObject("clientBookMetaData");

                        if (jbookMetaDataObj.has("max-highlight") && !jbookMetaDataObj.getString("max-highlight").equalsIgnoreCase("null")) {
                            // parseInt throws NumberFormatException on non-numeric text such as
                            // "10.5". That exception is not a JSONException and is not caught
                            // here.
                            userBookVO.setMaxHighlight(Integer.parseInt(jbookMetaDataObj.getString("max-highlight")));
                        }
                        if (jbookMetaDataObj.has("max-selectable-words") && !jbookMetaDataObj.getString("max-selectable-words").equalsIgnoreCase("null")) {
                            userBookVO.setMaxWords(Integer.parseInt(jbookMetaDataObj.getString("max-selectable-words")));
                        }

                        if (jbookMetaDataObj.has("mathkeyboard") && !jbookMetaDataObj.getString("mathkeyboard").equalsIgnoreCase("null")) {
                            userBookVO.setMathkeyboardEnable(jbookMetaDataObj.getString("mathkeyboard"));
                        }
                        if (jbookMetaDataObj.has("protractor") && !jbookMetaDataObj.getString("protractor").equalsIgnoreCase("null")) {
                            userBookVO.setProtractorEnable(jbookMetaDataObj.getString("protractor"));
                        }

                        if (jbookMetaDataObj.has("courseId") && !jbookMetaDataObj.getString("courseId").equalsIgnoreCase("null")) {
                            // courseId is checked as a string but read with getLong, which fails
                            // for non-numeric text and ends parsing.
                            userBookVO.setCourseID(jbookMetaDataObj.getLong("courseId"));
                        }

                        if (jbookMetaDataObj.has("Enableprint") && !jbookMetaDataObj.getString("Enableprint").equalsIgnoreCase("null")) {
                            userBookVO.setPrintPageList(jbookMetaDataObj.getString("Enableprint"));
                        }
                        if (jbookMetaDataObj.has("Enableprint_reflow") && !jbookMetaDataObj.getString("Enableprint_reflow").equalsIgnoreCase("null")) {
                            userBookVO.setReflowPrintEnable(jbookMetaDataObj.getString("Enableprint_reflow"));
                        }

                        if (jbookMetaDataObj.has("Copyright-Year") && !jbookMetaDataObj.getString("Copyright-Year").equalsIgnoreCase("null")) {
                            userBookVO.setCopyRightYear(jbookMetaDataObj.getString("Copyright-Year"));
                        }

                        if (jbookMetaDataObj.has("Series-Title") && !jbookMetaDataObj.getString("Series-Title").equalsIgnoreCase("null")) {
                            userBookVO.setSeriesTitle(jbookMetaDataObj.getString("Series-Title"));
                        }

                        if (jbookMetaDataObj.has("Lexile-Measure") && !jbookMetaDataObj.getString("Lexile-Measure").equalsIgnoreCase("null")) {
                            userBookVO.setLexileMeasure(jbookMetaDataObj.getString("Lexile-Measure"));
                        }
                        if (jbookMetaDataObj.has("Interest-Level") && !jbookMetaDataObj.getString("Interest-Level").equalsIgnoreCase("null")) {
                            userBookVO.setInterestLevel(jbookMetaDataObj.getString("Interest-Level"));
                        }

                        if (jbookMetaDataObj.has("Publisher") && !jbookMetaDataObj.getString("Publisher").equalsIgnoreCase("null")) {
                            userBookVO.setPublisherName(jbookMetaDataObj.getString("Publisher"));
                        }
                        if (jbookMetaDataObj.has("Pages") && !jbookMetaDataObj.getString("Pages").equalsIgnoreCase("null")) {
                            userBookVO.setMetaDataPages(jbookMetaDataObj.getString("Pages"));
                        }
                        // The metadata "pages" overrides the "pages" value read from the book
                        // object. It is distinct from "Pages", which is stored as a separate
                        // string.
                        if (jbookMetaDataObj.has("pages") && !jbookMetaDataObj.getString("pages").equalsIgnoreCase("null")) {
                            userBookVO.setBookPages(jbookMetaDataObj.getInt("pages"));
                        }
                        if (jbookMetaDataObj.has("subject") && !jbookMetaDataObj.getString("subject").equalsIgnoreCase("null")) {
                            userBookVO.setBookSubject(jbookMetaDataObj.getString("subject"));
                        }
                        if (jbookMetaDataObj.has("direction") && !jbookMetaDataObj.getString("direction").equalsIgnoreCase("null")) {
                            userBookVO.setDirection(jbookMetaDataObj.getString("direction"));
                        }
                        if (jbookMetaDataObj.has("locale") && !jbookMetaDataObj.getString("locale").equalsIgnoreCase("null")) {
                            userBookVO.setLanguage(jbookMetaDataObj.getString("locale"));
                        }
                        // "language" is checked after "locale", so it wins when both are present.
                        if (jbookMetaDataObj.has("language") && !jbookMetaDataObj.getString("language").equalsIgnoreCase("null")) {
                            userBookVO.setLanguage(jbookMetaDataObj.getString("language"));
                        }
                        if (jbookMetaDataObj.has("AR-Level") && !jbookMetaDataObj.getString("AR-Level").equalsIgnoreCase("null")) {
                            userBookVO.setARLevel(jbookMetaDataObj.getString("AR-Level"));
                        }
                        if (jbookMetaDataObj.has("publication_date") && !jbookMetaDataObj.getString("publication_date").equalsIgnoreCase("null")) {
                            userBookVO.setPublicationDate(jbookMetaDataObj.getString("publication_date"));
                        }
                        if (jbookMetaDataObj.has("book_cbm") && !jbookMetaDataObj.getString("book_cbm").equalsIgnoreCase("null")) {
                            userBookVO.setBookCbm(jbookMetaDataObj.getString("book_cbm"));
                        }
                        if (jbookMetaDataObj.has("sort_index") && !jbookMetaDataObj.getString("sort_index").equalsIgnoreCase("null")) {
                            userBookVO.setSortIndex(jbookMetaDataObj.getString("sort_index"));
                        }
                    }

                    // Collection order is read only for the client enabled by this resource flag,
                    // and is ignored otherwise.
                    if(getResources().getBoolean(R.bool.is_LionsClub_Client)){
                        if (jObj.has("collectionMetaData")) {
                            JSONObject collectionMetaDataObject = jObj.getJSONObject("collectionMetaData");

                            if (collectionMetaDataObject.has("collectionOrder")) {
                                userBookVO.setCollectionOrder(collectionMetaDataObject.getString("collectionOrder"));
                            }
                        }
                    }



                    // "classAssociation" is required on every entry, and its absence ends parsing.
                    userBookVO.setClassAssociated(jsArrayBookVo.getJSONObject(cntr).getBoolean("classAssociation"));
                    // The book-level encryption flag takes precedence over the entry-level one
                    // read earlier.
                    if (jObj.has("encryption")) {
                        userBookVO.setBookEncrypt(jObj.getBoolean("encryption"));
                    }
                    if (jObj.has("bookCode")) {
                        // bookCode and ebookID arrive as strings. parseLong throws
                        // NumberFormatException, which is not caught here, for empty or
                        // non-numeric values.
                        userBookVO.setBookCode(Long.parseLong(jObj.getString("bookCode")));
                    }
                    if (jObj.has("ebookID")) {
                        userBookVO.setEbookID(Long.parseLong(jObj.getString("ebookID")));
                    }
                    if (jObj.has("hasPreview")) {
                        userBookVO.setHasPreview(jObj.getBoolean("hasPreview"));
                    }
                    if (jObj.has("hasPrint")) {
                        userBookVO.setHasPrint(jObj.getBoolean("hasPrint"));
                    }
                    if (jObj.has("favourite")) {
                        userBookVO.setFavourite(jObj.getString("favourite"));
                    }
                    if (jObj.has("expiryDate")) {
                        userBookVO.setExpiryDate(jObj.getString("expiryDate"));
                    }
                    if (jObj.has("bookActive")) {
                        userBookVO.setBookActive(jObj.getBoolean("bookActive"));
                    }

                    if (jObj.has("bookLikeCount")) {
                        userBookVO.setBookLikeCount(jObj.getString("bookLikeCount"));
                    }
                    if (jObj.has("like")) {
                        userBookVO.setBookLike(jObj.getString("like"));
                    }
                    // This repeats the expiryDate read above with the same result.
                    if (jObj.has("expiryDate")) {
                        userBookVO.setExpiryDate(jObj.getString("expiryDate"));
                    }
                    if (jObj.has("testMode")) {
                        userBookVO.setTestMode(jObj.getString("testMode"));
                    }
                    if (jObj.has("reflow")) {
                        userBookVO.setReflow(jObj.getString("reflow"));
                    }

                    if (jObj.has("publisherLogo")) {
                        userBookVO.setPublisherLogo(jObj.getString("publisherLogo"));
                    }

                    if (jObj.has("keywords")) {
                        userBookVO.setKeywords(jObj.getString("keywords"));
                    }

                    if (jObj.has("assignedOn")) {
                        userBookVO.setAssignedOn(jObj.getString("assignedOn"));
                    }
                    //storing default state as not started state
                    userBookVO.setCurrentState(BookState.NOT_STARTED);
                    //storing default state as not recently view
                    userBookVO.setIsRecentlyViewed(false);
                    // Books built here come from the bookshelf response, not from search results.
                    userBookVO.setIsFromElasticSearch(false);
                    // The favourite flag is always forced to "1", so the "favourite" value read
                    // above never survives.
                    userBookVO.setFavourite("1");
                    bookVoList.add(userBookVO);
                }
            }
        } catch (JSONException e) {
            // The failure is only logged. The caller cannot tell a partial list from a complete
            // one.
            e.printStackTrace();
        }
        return bookVoList;
	}

}
