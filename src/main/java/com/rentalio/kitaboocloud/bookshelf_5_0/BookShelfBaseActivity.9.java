package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for bookshelf screens. It turns server JSON into book objects and runs background helpers,
 * while subclasses supply the UI through the abstract hooks. The listener callbacks left empty
 * here do nothing unless a subclass overrides them.
 */
public abstract class BookShelfBaseActivity extends AppTouchActivity implements AccessCodeDialog.AccessCodeListner,
		DownloadCompleteListener, UserUpdatedListener,
		BookUpdatedListener, SettingUpdateListener,
		IServiceResponseListener, SignoutDialog.SignOutListner, OnDialogOkActionListner,
		OnDialogYesNoActionListner, ProfilePicStatus,UserExpiryListener, IDestroyable {
    private String RECENTLY_VIEWED_TIMESTAMP;
    private String EPUB_ENCR_TYPE;

    /**
     * Builds the list of recently viewed books from the "bookList" entry of the given JSON.
     * Parsing stops at the first JSON error and the books read so far are returned.
     */
    public ArrayList<IBook> getBookListVoRecently(JSONObject object) {
        ArrayList<IBook> bookList = new ArrayList<>();
        try {
            if (object.has("bookList")) {
                // The value is read as a string and parsed again. This works whether "bookList"
                // holds a JSON array or a string containing one.
                JSONArray bookArray = new JSONArray(object.getString("bookList"));
                for (int i = 0; i < bookArray.length(); i++) {
                    UserBookVO bookVO = new UserBookVO();
                    // The timestamp is taken from the top-level object, so every book in this
                    // response gets the same value.
                    if (object.has("timestamp")) {
                        bookVO.setBookTimestamp(object.getString("timestamp"));
                    }
                    JSONObject bookEntry = bookArray.getJSONObject(i);
                    if (bookEntry.has("encryption")) {
                        bookVO.setBookEncrypt(bookEntry.getBoolean("encryption"));
                    }
                    JSONObject bookJson = bookEntry.getJSONObject("book");
                    if (bookJson.has("id")) {
                        bookVO.setId(bookJson.getLong("id"));
                    }
                    if (bookJson.has("isbn")) {
                        bookVO.setBookISBN(bookJson.getString("isbn"));
                    }
                    if (bookJson.has("title")) {
                        bookVO.setBookTitle(bookJson.getString("title"));
                    }
                    if (bookJson.has("thumbURL")) {
                        bookVO.setThumbURI(bookJson.getString("thumbURL"));
                    }
                    if (bookJson.has("pages")) {
                        bookVO.setBookPages(bookJson.getInt("pages"));
                    }
                    if (bookJson.has("author")) {
                        bookVO.setAuthorName(bookJson.getString("author"));
                    }
                    if (bookJson.has(EPUB_ENCR_TYPE)) {
                        bookVO.setEpubEncryptionType(bookJson.getString(EPUB_ENCR_TYPE));
                    }
                    if (bookJson.has("formats")) {
                        // Only the first format counts. An empty "formats" array throws
                        // JSONException and stops parsing.
                        JSONObject formatJson = bookJson.getJSONArray("formats").getJSONObject(0);
                        if (formatJson.has("name")) {
                            // The literal string "null" leaves the book type unset, not DEFAULT.
                            // EBookType.valueOf throws IllegalArgumentException for an unknown
                            // name, and only JSONException is caught here, so that exception
                            // leaves the method.
                            if (!formatJson.getString("name").equals("null")) {
                                bookVO.setBookType(EBookType.valueOf(formatJson.getString("name")));
                            }
                        } else {
                            bookVO.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        bookVO.setBookType(EBookType.DEFAULT);
                    }
                    if (bookJson.has("description")) {
                        bookVO.setDescription(bookJson.getString("description"));
                    }
                    if (bookJson.has("category")) {
                        bookVO.setCategoryName(bookJson.getString("category"));
                    }
                    // Updated and previous versions are set equal, so a freshly parsed book never
                    // looks like it has a pending version update.
                    if (bookJson.has("version")) {
                        bookVO.setUpdatedBookVersion(bookJson.getString("version"));
                        bookVO.setPreviousBookVersion(bookJson.getString("version"));
                    }
                    // type 1 is a regular book, type 2 a prepacked one
                    if (bookJson.has("type")) {
                        int bookType = bookJson.getInt("type");
                        // Any type other than 1 or 2 leaves the prepacked flag at its default.
                        if (bookType == 1) {
                            bookVO.setPrepackedBook(false);
                        } else if (bookType == 2) {
                            bookVO.setPrepackedBook(true);
                        }
                    }
                    if (bookJson.has("classList")) {
                        JSONArray classArray = bookJson.getJSONArray("classList");
                        // The raw class JSON is kept even when the array is empty. The parsed
                        // class list is set only when it has at least one entry.
                        bookVO.setClassJsonList(classArray.toString());
                        ArrayList<IClass> classList = new ArrayList<>();
                        for (int j = 0; j < classArray.length(); j++) {
                            UserClassVO classVO = new UserClassVO();
                            JSONObject classJson = classArray.getJSONObject(j);
                            if (classJson.has("classID")) {
                                classVO.setID(classJson.getString("classID"));
                            }
                            if (classJson.has("roleID")) {
                                classVO.setRoleID(classJson.getString("roleID"));
                            }
                            if (classJson.has("roleName")) {
                                classVO.setRoleName(classJson.getString("roleName"));
                            }
                            if (classJson.has("suspendData")) {
                                classVO.setSuspendData(classJson.getString("suspendData"));
                            }
                            classList.add(classVO);
                        }
                        if (classList.size() > 0) {
                            bookVO.setClassList(classList);
                        }
                    }
                    if (bookJson.has("assetType")) {
                        bookVO.setBookAssetType(bookJson.getString("assetType"));
                    }
                    if (bookJson.has("collectionType")) {
                        bookVO.setBookCollectionType(bookJson.getString("collectionType"));
                    }
                    if (bookJson.has("collectionID")) {
                        bookVO.setBookCollectionID(bookJson.getInt("collectionID"));
                    } else {
                        // When no collection ID is given, the book ID stands in as its own
                        // collection, narrowed to int. For example, book id 5 becomes collection
                        // 5. This must stay after the id step so it sees the parsed ID.
                        bookVO.setBookCollectionID((int) bookVO.getBookID());
                    }
                    if (bookJson.has("collectionTitle")) {
                        bookVO.setBookCollectionTitle(bookJson.getString("collectionTitle"));
                    }
                    if (bookJson.has("collectionThumbnail")) {
                        bookVO.setBookCollectionThumbnail(bookJson.getString("collectionThumbnail"));
                    }
                    if (bookJson.has("clientBookMetaData")) {
                        JSONObject metaDataJson = bookJson.getJSONObject("clientBookMetaData");
                        // Metadata values spelled "null" in any letter case are skipped. Numeric
                        // fields go through Integer.parseInt, which throws NumberFormatException
                        // for non-numeric text, and that is not caught here.
                        if (metaDataJson.has("max-highlight")
                                && !metaDataJson.getString("max-highlight").equalsIgnoreCase("null")) {
                            bookVO.setMaxHighlight(Integer.parseInt(metaDataJson.getString("max-highlight")));
                        }
                        if (metaDataJson.has("max-selectable-words")
                                && !metaDataJson.getString("max-selectable-words").equalsIgnoreCase("null")) {
                            bookVO.setMaxWords(Integer.parseInt(metaDataJson.getString("max-selectable-words")));
                        }
                        if (metaDataJson.has("mathkeyboard")
                                && !metaDataJson.getString("mathkeyboard").equalsIgnoreCase("null")) {
                            bookVO.setMathkeyboardEnable(metaDataJson.getString("mathkeyboard"));
                        }
                        if (metaDataJson.has("protractor")
                                && !metaDataJson.getString("protractor").equalsIgnoreCase("null")) {
                            bookVO.setProtractorEnable(metaDataJson.getString("protractor"));
                        }
                        if (metaDataJson.has("courseId")
                                && !metaDataJson.getString("courseId").equalsIgnoreCase("null")) {
                            bookVO.setCourseID(metaDataJson.getLong("courseId"));
                        }
                        if (metaDataJson.has("Copyright-Year")
                                && !metaDataJson.getString("Copyright-Year").equalsIgnoreCase("null")) {
                            bookVO.setCopyRightYear(metaDataJson.getString("Copyright-Year"));
                        }
                        if (metaDataJson.has("Series-Title")
                                && !metaDataJson.getString("Series-Title").equalsIgnoreCase("null")) {
                            bookVO.setSeriesTitle(metaDataJson.getString("Series-Title"));
                        }
                        if (metaDataJson.has("Lexile-Measure")
                                && !metaDataJson.getString("Lexile-Measure").equalsIgnoreCase("null")) {
                            bookVO.setLexileMeasure(metaDataJson.getString("Lexile-Measure"));
                        }
                        if (metaDataJson.has("Interest-Level")
                                && !metaDataJson.getString("Interest-Level").equalsIgnoreCase("null")) {
                            bookVO.setInterestLevel(metaDataJson.getString("Interest-Level"));
                        }
                        if (metaDataJson.has("Publisher")
                                && !metaDataJson.getString("Publisher").equalsIgnoreCase("null")) {
                            bookVO.setPublisherName(metaDataJson.getString("Publisher"));
                        }
                        if (metaDataJson.has("Pages") && !metaDataJson.getString("Pages").equalsIgnoreCase("null")) {
                            bookVO.setMetaDataPages(metaDataJson.getString("Pages"));
                        }
                        // A lower-case "pages" in the metadata replaces the page count read from
                        // the book object. Capital "Pages" is stored separately as a string.
                        if (metaDataJson.has("pages") && !metaDataJson.getString("pages").equalsIgnoreCase("null")) {
                            bookVO.setBookPages(metaDataJson.getInt("pages"));
                        }
                        if (metaDataJson.has("subject")
                                && !metaDataJson.getString("subject").equalsIgnoreCase("null")) {
                            bookVO.setBookSubject(metaDataJson.getString("subject"));
                        }
                        if (metaDataJson.has("direction")
                                && !metaDataJson.getString("direction").equalsIgnoreCase("null")) {
                            bookVO.setDirection(metaDataJson.getString("direction"));
                        }
                        if (metaDataJson.has("locale") && !metaDataJson.getString("locale").equalsIgnoreCase("null")) {
                            bookVO.setLanguage(metaDataJson.getString("locale"));
                        }
                        // This runs after "locale", so "language" wins when both are present.
                        if (metaDataJson.has("language")
                                && !metaDataJson.getString("language").equalsIgnoreCase("null")) {
                            bookVO.setLanguage(metaDataJson.getString("language"));
                        }
                        if (metaDataJson.has("AR-Level")
                                && !metaDataJson.getString("AR-Level").equalsIgnoreCase("null")) {
                            bookVO.setARLevel(metaDataJson.getString("AR-Level"));
                        }
                        if (metaDataJson.has("book_cbm")
                                && !metaDataJson.getString("book_cbm").equalsIgnoreCase("null")) {
                            bookVO.setBookCbm(metaDataJson.getString("book_cbm"));
                        }
                        if (metaDataJson.has("sort_index")
                                && !metaDataJson.getString("sort_index").equalsIgnoreCase("null")) {
                            bookVO.setSortIndex(metaDataJson.getString("sort_index"));
                        }
                    }
                    // Both client flags must be true. The collection description then replaces the
                    // book description read above.
                    if (getResources().getBoolean(R.bool.is_LionsClub_Client)
                            && getResources().getBoolean(R.bool.is_Oup_client) && bookJson.has("collectionMetaData")) {
                        JSONObject collectionMetaDataJson = bookJson.getJSONObject("collectionMetaData");
                        if (collectionMetaDataJson.has("description")) {
                            bookVO.setDescription(collectionMetaDataJson.getString("description"));
                        }
                    }
                    // "classAssociation" is read without a has() check, so an entry lacking it
                    // throws JSONException and ends parsing at that book.
                    bookVO.setClassAssociated(bookEntry.getBoolean("classAssociation"));
                    // This runs after the entry-level "encryption" read, so a book-level value
                    // replaces the entry-level one when both exist.
                    if (bookJson.has("encryption")) {
                        bookVO.setBookEncrypt(bookJson.getBoolean("encryption"));
                    }
                    if (bookJson.has("bookCode")) {
                        // bookCode and ebookID arrive as strings and are parsed to long.
                        // Non-numeric text throws NumberFormatException.
                        bookVO.setBookCode(Long.parseLong(bookJson.getString("bookCode")));
                    }
                    if (bookJson.has("ebookID")) {
                        bookVO.setEbookID(Long.parseLong(bookJson.getString("ebookID")));
                    }
                    if (bookJson.has("hasPreview")) {
                        bookVO.setHasPreview(bookJson.getBoolean("hasPreview"));
                    }
                    if (bookJson.has("hasPrint")) {
                        bookVO.setHasPrint(bookJson.getBoolean("hasPrint"));
                    }
                    if (bookJson.has("favourite")) {
                        bookVO.setFavourite(bookJson.getString("favourite"));
                    }
                    if (bookJson.has("bookActive")) {
                        bookVO.setBookActive(bookJson.getBoolean("bookActive"));
                    }
                    if (bookJson.has("bookLikeCount")) {
                        bookVO.setBookLikeCount(bookJson.getString("bookLikeCount"));
                    }
                    if (bookJson.has("like")) {
                        bookVO.setBookLike(bookJson.getString("like"));
                    }
                    if (bookJson.has("expiryDate")) {
                        bookVO.setExpiryDate(bookJson.getString("expiryDate"));
                    } else {
                        // Expiry is the empty string, not null, when the server omits it.
                        bookVO.setExpiryDate("");
                    }
                    if (bookJson.has("testMode")) {
                        bookVO.setTestMode(bookJson.getString("testMode"));
                    }
                    if (bookJson.has("reflow")) {
                        bookVO.setReflow(bookJson.getString("reflow"));
                    }
                    if (bookJson.has("publisherLogo")) {
                        bookVO.setPublisherLogo(bookJson.getString("publisherLogo"));
                    }
                    if (bookJson.has("keywords")) {
                        bookVO.setKeywords(bookJson.getString("keywords"));
                    }
                    if (bookJson.has("assignedOn")) {
                        bookVO.setAssignedOn(bookJson.getString("assignedOn"));
                    }
                    if (bookJson.has(RECENTLY_VIEWED_TIMESTAMP)) {
                        bookVO.setRecentlyViewTimeStamp(bookJson.getString(RECENTLY_VIEWED_TIMESTAMP));
                    }
                    // Every book from this method is flagged as recently viewed and not from
                    // search, whatever the JSON says.
                    bookVO.setIsRecentlyViewed(true);
                    bookVO.setIsFromElasticSearch(false);
                    bookList.add(bookVO);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;
    }

protected abstract void updateBookAccordingToCategoryMapping();

public abstract void refreshBooksInUnDownloadAdapter();

public abstract void onInitializationOfBookshelfCompleted(Bundle savedInstanceState, int bookshelfFrameId);

public abstract void setThemeColor();

public abstract void onShelfUpdatedDelegate();

@Override
public void onNegativeClick(Object object) {}

@Override
public void onOKClick(View view) {}

@Override
public void destroy() {}

protected abstract void setListeners();

public abstract void showHelpScreen();

@SuppressLint("StaticFieldLeak")
private class startBackgroundSyncHandlerService extends AsyncTask<Boolean, Void, Void> {

	@Override
	protected Void doInBackground(Boolean... params) {

		try {
			// The broadcast is delayed by 4.5 seconds, and an interrupt during the wait is
			// ignored. The wait runs off the main thread because it is inside doInBackground.
			Thread.sleep(4500);
		} catch (Exception e) {
		}

		if(Constants.IS_DEBUG_ENABLED)
			Log.d("TESTSYNC", " startBackgroundSyncHandlerService 2");

		Intent i = new Intent();
		i.setAction("com.rentalio.kitaboo.cloudreader.UnboundedBackgroudSyncService");
		Bundle b = new Bundle();
		// The first argument is required. It tells the receiver whether to stop the service, and
		// calling execute with no argument throws ArrayIndexOutOfBoundsException.
		b.putBoolean("stopService", params[0]);

		i.putExtras(b);
		// The application context is used, so the broadcast does not depend on this activity still
		// being alive.
		getApplicationContext().sendBroadcast(i);

		return null;
	}

}

private void profilePicSetting() {}

protected void initializeCrittecism(){

}

/**
 * This asyncTask class gets the response in JSON from the specified URL
 */
private class JsonTask extends AsyncTask<String, String, String> {

	protected void onPreExecute() {
		super.onPreExecute();

	}

	protected String doInBackground(String... params) {

		HttpURLConnection connection = null;
		BufferedReader reader = null;

		try {
			URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			InputStream stream = connection.getInputStream();

			reader = new BufferedReader(new InputStreamReader(stream));

			StringBuffer buffer = new StringBuffer();
			String line;

			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is added back after each line.
				buffer.append(line+"\n");
			}

			return buffer.toString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Any failure returns null, which onPostExecute treats as "store nothing".
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

	if (result != null) {

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);

				// The value is turned into a string by concatenation, so numbers are stored as
				// text, for example 30 becomes "30". A missing "timeInterval" throws
				// JSONException, and nothing is stored.
				Utils.insertSharedPrefernceStringValues(getApplicationContext(),
						"myPrefs",
						"time_interval", "" + jsonObject.get("timeInterval"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		super.onPostExecute(result);
	}
}

protected abstract void activitysetting();

protected abstract void userSetting(boolean isFromSwitch);

protected abstract void setInnerBook(IBook iBookObj);

protected abstract void setRootBook(IBook bookObj);

protected abstract void refreshAdapters();

public abstract void initialization();

public abstract void setBookShelfLogo();

protected abstract void jumpToBookForBookId(Intent mIntent);

public abstract void onProfilePicUploadStatus();

public abstract void setDeletedCollectionBook(ArrayList<IBook> bookList,
                                              boolean isRootBook);

public abstract void exitBookshelfSearchEditMode();

/**
 * Loads the current user's books from the database into the book manager off the main thread.
 */
private static class FillBooksFromDbAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * A weak reference lets the activity be collected while the task is still running.
     */
    private WeakReference<BookShelfBaseActivity> activityWeakReference;

    public FillBooksFromDbAsyncTask(BookShelfBaseActivity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The user ID comes from the current user, so the books of the signed-in user are the ones
        // loaded.
        ArrayList<IBook> booksList = DBController.getInstance(activityWeakReference.get()).
                getManager().getAllBooksByUserID(UserController.
                getInstance(activityWeakReference.get()).getUserVO().getUserID());
        // This must follow the query, since it fills the in-memory book manager from that result.
        UserController.getInstance(activityWeakReference.get()).getBookManager().fillBooksFromDB(booksList);
        return null;
    }
}

public abstract void setUpIconFonts();
}
