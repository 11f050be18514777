package com.rentalio.services.background;

import android.content.Context;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.services.abstracts.SyncAdapterFinishListener;

import java.util.ArrayList;

/**
 * One background sync run: for each downloaded book of the signed-in user, sends the stored reading analytics and
 * pending notes/highlights through the service handler, then tells the finish listener.
 */
public final class SyncAdapter {

    private static SyncAdapterFinishListener finishListener;

    private SyncAdapter() {
    }

    /** The listener told after the next runs (null to stop). */
    public static synchronized void setFinishListener(SyncAdapterFinishListener listener) {
        finishListener = listener;
    }

    private static synchronized SyncAdapterFinishListener listener() {
        return finishListener;
    }

    /** Runs one sync on the calling (background) thread. */
    public static void performSync(Context context) {
        UserVO user = UserController.getInstance(context).getUserVO();
        if (user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            ArrayList<IBook> books = com.rentalio.database.controller.DBController.getInstance(context).getManager()
                    .getAllDownloadedBooksByUserID(user.getUserID());
            ServiceHandler handler = new ServiceHandler(context,
                    com.rentalio.commons.KitabooSDKModel.getInstance().getClientID());
            for (IBook book : books) {
                String analytics = DatabaseManager.getInstance(context).getAnalytics(user.getUserID(), book.getBookID());
                handler.sendServicesOnScheduler(book.getBookID(), user.getUserID(), book.getUpdatedBookVersion(), analytics);
            }
        }
        SyncAdapterFinishListener l = listener();
        if (l != null) {
            l.onSyncFinished();
        }
    }
}
