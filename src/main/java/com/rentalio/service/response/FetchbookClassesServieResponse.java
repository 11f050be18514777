/*
 * Builds the class list from the reply. Each class becomes a UserClassVO, and its learners become
 * UserVO objects marked with the LEARNER role. Because the field starts as an empty list, calling
 * the getter before fill returns an empty list, not null.
 */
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

    /** Reads each entry of "classList" (classID or id, name, learnerList) into a {@link UserClassVO}. */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // The list is replaced on every fill, so a reply without classList leaves it empty.
        classesList = new ArrayList<>();
        JSONArray list = reply.optJSONArray("classList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped instead of failing the whole fill.
            if (item == null) {
                continue;
            }
            UserClassVO vo = new UserClassVO();
            // Prefers "classID" and falls back to "id". With neither key, the id is optString's
            // default.
            vo.setID(item.has("classID") ? item.optString("classID") : item.optString("id"));
            vo.setName(item.optString("name"));
            // The class's learners (the teacher review lists them).
            JSONArray learners = item.optJSONArray("learnerList");
            ArrayList<com.rentalio.customui.interfaces.IUser> learnerList = new ArrayList<>();
            for (int j = 0; learners != null && j < learners.length(); j++) {
                JSONObject l = learners.optJSONObject(j);
                // Learner entries that are not objects are skipped, in the same way as class
                // entries.
                if (l == null) {
                    continue;
                }
                com.rentalio.kitaboocloud.datamodel.UserVO learner = new com.rentalio.kitaboocloud.datamodel.UserVO();
                // optLong gives 0 when "userID" is missing or not a number.
                learner.setUserID(l.optLong("userID"));
                learner.setUserName(l.optString("userName"));
                learner.setFirstName(l.optString("firstName"));
                learner.setLastName(l.optString("lastName"));
                // Uses "displayName" when present. Otherwise it joins first and last name with a
                // space and trims the result, so "Ann" and "Lee" give "Ann Lee", and a missing
                // last name gives "Ann" rather than "Ann ".
                learner.setDisplayName(l.optString("displayName", (l.optString("firstName") + " " + l.optString("lastName")).trim()));
                // Every learner gets the LEARNER role, whatever the reply says.
                learner.setRoleName("LEARNER");
                learnerList.add(learner);
            }
            // The learner list is set even when learnerList is absent, so the class gets an empty
            // list rather than none.
            vo.setStudentList(learnerList);
            classesList.add(vo);
        }
    }

}
