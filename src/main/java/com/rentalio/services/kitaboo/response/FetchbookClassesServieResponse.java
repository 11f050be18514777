package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import java.util.ArrayList;

/** Reply of the classes of a book. */
public class FetchbookClassesServieResponse extends BaseServicesResponse {

    private ArrayList<IClass> classesList;

    public FetchbookClassesServieResponse() {
        setResponseRequestType(Constants.SERVICETYPES.FETCHBOOKCLASSES);
    }

    public ArrayList<IClass> getClassesList() {
        return classesList;
    }

    public void setClassesList(ArrayList<IClass> classesList) {
        this.classesList = classesList;
    }


    /** Reads each entry of the reply's "classList" (classID or id, name, roleID) into a UserClassVO. */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        classesList = new ArrayList<>();
        org.json.JSONArray list = reply.optJSONArray("classList");
        for (int i = 0; list != null && i < list.length(); i++) {
            org.json.JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            com.rentalio.kitaboocloud.datamodel.UserClassVO vo = new com.rentalio.kitaboocloud.datamodel.UserClassVO();
            vo.setID(item.has("classID") ? item.optString("classID") : item.optString("id"));
            vo.setName(item.optString("name"));
            vo.setRoleID(item.optString("roleID"));
            classesList.add(vo);
        }
    }
}
