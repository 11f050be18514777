package service;

import android.content.Context;
import com.rentalio.customui.interfaces.IClass;
import java.util.ArrayList;

/** Saves with which classes the user shares highlights in one book (saveHighlightSetting). */
public class HighlightSettingRequest extends PendingServiceRequest {

    public HighlightSettingRequest(Context context, String token, long bookId, ArrayList<IClass> classList) {
        throw new UnsupportedOperationException("not yet written");
    }
}
