package com.rentalio.service.response;

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of fetchBookClassInfo: the classes the user has for the book (the reply's "classList"). */
public class FetchbookClassesServieResponse extends BaseServiceResponse {

    private ArrayList<IClass> classesList = new ArrayList<>();

    public FetchbookClassesServieResponse() {
        setResponseRequestType(SERVICETYPES.FETCHBOOKCLASSES);
    }

    public ArrayList<IClass> getClassesList() {
        return classesList;
    }

    public void setClassesList(ArrayList<IClass> classesList) {
        this.classesList = classesList;
    }

    /** Reads each entry of "classList" (classID or id, name) into a {@link UserClassVO}. */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        classesList = new ArrayList<>();
        JSONArray list = reply.optJSONArray("classList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            UserClassVO vo = new UserClassVO();
            vo.setID(item.has("classID") ? item.optString("classID") : item.optString("id"));
            vo.setName(item.optString("name"));
            classesList.add(vo);
        }
    }

}
