/*
 * Loads every highlight for the id passed as the task's first argument through SDKManager, off the
 * main thread, and turns each into a JSON object. doInBackground returns the whole array as a
 * string. For each item it marks whether the highlight belongs to another user, picking the
 * read-only color resource for those and the item's own color otherwise, and it forces white text.
 * Items that throw while being built are printed and skipped. onPostExecute adds nothing, so the
 * result reaches a caller only through a subclass override or AsyncTask.get().
 */
package app.highlight;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighlightJsonTask extends AsyncTask<String, Void, String> {

    private Context context;
    /**
     * Refilled on the background thread on each run and read only inside doInBackground.
     */
    private ArrayList<HighlightVO> highlights;

    public HighlightJsonTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is required, so execute with no arguments throws
        // ArrayIndexOutOfBoundsException. A null list yields the string [].
        highlights = SDKManager.getInstance().getAllHighlightVO(strings[0]);
        JSONArray jsonArray = new JSONArray();
        if (highlights != null) {
            for (HighlightVO highlight : highlights) {
                try {
                    JSONObject object = new JSONObject();

                    object.put("mUSerShareColl", highlight.getUserShareColl());
                    object.put("mNoteData", highlight.getNoteData());
                    object.put("mMode", highlight.getActionTakenStatus());
                    object.put("mHighlightedText", highlight.getHighlightedText());
                    object.put("mChapterName", highlight.getChapterName());
                    object.put("mColor", highlight.getColor());
                    object.put("mCommentVos", highlight.getCommentVos());
                    object.put("mCreatedByUserVO", highlight.getCreatedByUserVO());
                    object.put("mDateTime", highlight.getDateTime());
                    object.put("mFolioID", highlight.getFolioID());
                    object.put("mEndWordId", highlight.getEndWordId());
                    object.put("mUgcID", highlight.getUGCID());
                    object.put("mIsImportant", highlight.isImportant());
                    object.put("mIsSharedDataChanged", highlight.isSharedDataChanged());

                    String backgroundcolor = "";
                    // Ownership decides both isNoteShared and the background color. For highlights
                    // of other users a # is prepended to the resource string.
                    if (highlight.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance().getUserVO().getUserID()) {
                        object.put("isNoteShared", true);
                        backgroundcolor = "#" + context.getResources().getString(R.string.highlight_read_only_color);
                    } else {
                        object.put("isNoteShared", false);
                        backgroundcolor = highlight.getColor();
                    }
                    String rgbColor = "#ffffff";
                    // This changes the HighlightVO itself, not just the JSON; the textColor entry
                    // below reads back this value.
                    highlight.setTextColor(rgbColor);

                    object.put("mIsSynced", highlight.getSyncStatus());
                    object.put("id", highlight.getLocalID());
                    object.put("mStartWordId", highlight.getStartWordId());
                    object.put("mChapterId", highlight.getChapterId());
                    object.put("firstHighlightNote", highlight.isFirstHighlightNote());
                    object.put("mXPos", highlight.getX());
                    object.put("mYPos", highlight.getY());

                    object.put("textColor", highlight.getTextColor());
                    object.put("backgroundColor", backgroundcolor);

                    // A null note or null highlighted text throws here, and the catch then drops
                    // that item as well.
                    if (!highlight.getNoteData().isEmpty() && highlight.getHighlightedText().isEmpty()) {
                        // notes without highlighted text are left out
                    } else {
                        jsonArray.put(object);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
