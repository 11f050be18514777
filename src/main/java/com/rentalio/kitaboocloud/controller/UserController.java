/*
 * Keeps one shared instance, made on the first getInstance call and dropped by destroy; the next
 * call after destroy makes a fresh one. The user object is filled by copying into it, so
 * references to it stay current until destroy replaces it. The settings object is instead replaced
 * by the one read from the database. Both kinds of fill end by telling their listeners, and a
 * failed sign-in request tells the user listeners false.
 */
package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUser;

/**
 * The signed-in user's state for the whole app: the user, the user's settings, the books in memory and the book
 * being opened. Filled from the sign-in response or from the database; {@link #destroy()} forgets it on sign-out.
 */
public class UserController implements IDestroyable {

    private static UserController instance;

    private final Context context;
    private UserVO userVO = new UserVO();
    private UserSettingVO userSettings = new UserSettingVO();
    private final BookManager bookManager = new BookManager();
    private final BookController bookController = new BookController();
    private IBook selectedBook;

    private UserController(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context counts, and its application context is preferred so that no
     * screen is held. A null context on that first call leaves the instance with a null context.
     */
    public static synchronized UserController getInstance(Context context) {
        if (instance == null) {
            instance = new UserController(context == null ? null
                    : context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public UserVO getUserVO() {
        return userVO;
    }

    public UserSettingVO getUserSettings() {
        return userSettings;
    }

    public BookManager getBookManager() {
        return bookManager;
    }

    public BookController getBookController() {
        return bookController;
    }

    public IBook getSelectedBook() {
        return selectedBook;
    }

    public void setSelectedBook(IBook book) {
        this.selectedBook = book;
    }

    /** Takes the user read from the database as the signed-in user. */
    public void fillUserVOFromDB(UserVO fromDB) {
        if (fromDB != null) {
            // Unlike the response path, this neither normalizes the user nor marks it logged in.
            // Listeners are called with (true, false), where the response path passes (true,
            // true).
            userVO.copyFrom(fromDB);
            userVO.notifyUserUpdated(true, false);
        }
    }

    /** Takes the user of a sign-in (or token) response as the signed-in user. */
    public void fillUserVOFromResponse(IUser fromService) {
        if (fromService == null) {
            return;
        }
        if (fromService instanceof UserVO) {
            userVO.copyFrom((UserVO) fromService);
        } else {
            userVO.setUserID(fromService.getUserID());
            userVO.setUserServerID(fromService.getUserServerID());
            userVO.setToken(fromService.getToken());
            userVO.setFirstName(fromService.getFirstName());
            userVO.setLastName(fromService.getLastName());
            userVO.setDisplayName(fromService.getDisplayName());
            userVO.setProfilePic(fromService.getProfilePic());
            userVO.setRoleName(fromService.getRoleName());
        }
        userVO.normalize();
        userVO.setLoggedIn(true);
        userVO.notifyUserUpdated(true, true);
    }

    /**
     * Takes the settings read from the database (the server's), keeping the theme's colours and fonts the shelf gave
     * the settings before (BookShelfBaseActivity.setDefaultThemeColor); tells the settings listeners when asked.
     */
    public void fillUserSettingsFromDB(UserSettingVO fromDB, boolean notify) {
        if (fromDB != null) {
            // The old settings' delegates and theme move to the new object first, so registered
            // listeners keep hearing and the theme survives the swap. Anyone holding the old
            // settings object keeps the stale one.
            fromDB.takeDelegatesFrom(userSettings);
            fromDB.takeThemeFrom(userSettings);
            userSettings = fromDB;
        }
        // With a null fromDB the current settings stay, and they are still announced if notify is
        // true.
        if (notify) {
            userSettings.notifySettingsUpdated(true);
        }
    }

    /** A failed sign-in request: the user listeners are told that nothing changed. */
    public void requestErrorOccured(Constants.SERVICETYPES type, Exception error) {
        userVO.notifyUserUpdated(false, true);
    }

    /** Forgets the signed-in user, the settings and the books (sign-out). */
    @Override
    public void destroy() {
        // This takes the class lock, the same lock the static synchronized getInstance takes, so
        // no instance is created halfway through the reset.
        synchronized (UserController.class) {
            bookManager.clear();
            selectedBook = null;
            userVO = new UserVO();
            userSettings = new UserSettingVO();
            instance = null;
        }
    }
}
