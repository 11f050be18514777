package com.rentalio.kitaboocloud.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Utils of the bookshelf: book sorting, profile picture files, screen helpers, and the shared helpers of {@link
 * com.rentalio.kitaboo.constants.utils.Utils}.
 */
public class Utils {
    public static void backupPreviousProfilePic(Context context) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The bitmap as PNG bytes in Base64 text. */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#checkInternetConnection}. */
    public static boolean checkInternetConnection(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.checkInternetConnection(context);
    }

    public static void deleteProfilePic(Context context0, boolean value1) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#emailValidator}. */
    public static boolean emailValidator(String email) {
        return com.rentalio.kitaboo.constants.utils.Utils.emailValidator(email);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getScreenOrientation}. */
    public static int getScreenOrientation(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.getScreenOrientation(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#hideKeyboard}. */
    public static void hideKeyboard(Context context, View view) {
        com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(context, view);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isOnline}. */
    public static boolean isOnline(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }

    /** Keeps the activity's screen on (or lets it turn off again). */
    public static void keepScreenAwake(boolean awake, Context context) {
        if (context instanceof Activity) {
            if (awake) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /** The app's external files folder (where the books folder lives). */
    public static String pathdata(Context context) {
        File dir = context.getExternalFilesDir("");
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    public static com.rentalio.kitaboocloud.enums.EBookType readBookTypeFromXMLFile(String value) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void restorePreviousProfilePic(Context context) {
        throw new UnsupportedOperationException("not yet written");
    }

    /**
     * Stores the user in the database; when {@code loggedIn} is set the user is also marked as the signed-in one.
     */
    public static void insertUserInDB(boolean loggedIn, Context context, UserVO user) {
        if (user == null) {
            return;
        }
        IDBManager manager = DBController.getInstance(context).getManager();
        manager.insertUser(user);
        if (loggedIn) {
            manager.logInUserByID(user.getUserID());
        }
    }

    /** Adds the books bundled with the app (prepackaged builds) to the user's shelf in the database. */
    public static void insertPrepackagBookInDBForUser(Context context, UserVO user) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The books found on the device's storage (prepackaged / side-loaded books), as shelf books. */
    public static List<IBook> getBookDAOsOfSdcardBooks(Context context) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void saveBitmap(Bitmap bitmap0, Context context1) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void sortBooksBy(Context context0, ArrayList<? extends IBook> arrayList1) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void sortBooksByCollectionOrder(Context context0, ArrayList<? extends IBook> arrayList1, boolean value2) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void sortBooksBySortIndex(Context context0, ArrayList<? extends IBook> arrayList1) {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void sortBooksBySortIndex(Context context0, ArrayList<? extends IBook> arrayList1, boolean value2) {
        throw new UnsupportedOperationException("not yet written");
    }
}
