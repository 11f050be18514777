/*
 * Parses the categories reply into UserCategoryVO entries in reply order, after the base fields.
 */
package com.rentalio.services.kitaboo.response;

import org.json.JSONArray;
import org.json.JSONObject;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the category list: the user's bookshelf categories. */
public class FetchCategoryResponse extends BaseServicesResponse {

    private ArrayList<UserCategoryVO> categoryObjList;

    public FetchCategoryResponse() {
        setResponseRequestType(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST);
    }

    public ArrayList<UserCategoryVO> getCategoryObjList() {
        return categoryObjList;
    }

    public void setCategoryObjList(ArrayList<UserCategoryVO> categoryObjList) {
        this.categoryObjList = categoryObjList;
    }


    /** Reads categories[] ({id, name}) into the category list. */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // Rebuilt on each fill; an absent or non-array categories key gives an empty list.
        categoryObjList = new ArrayList<>();
        JSONArray categories = reply.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            // getJSONObject throws on an entry that is not an object, failing the whole fill
            // rather than skipping that entry.
            JSONObject item = categories.getJSONObject(i);
            UserCategoryVO vo = new UserCategoryVO();
            // A missing id becomes 0 and a missing name becomes the empty string.
            vo.setCategoryId(item.optInt("id"));
            vo.setCategoryName(item.optString("name", ""));
            // parentName is set only when the key exists; otherwise the VO keeps its own default.
            if (item.has("parentName")) {
                vo.setParentName(item.optString("parentName"));
            }
            categoryObjList.add(vo);
        }
    }
}
