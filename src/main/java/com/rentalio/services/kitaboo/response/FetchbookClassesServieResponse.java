/*
 * Parses the classes of a book into UserClassVO entries with their learners; fill runs the base
 * parse, then walks classList and, within each class, learnerList, skipping any entry that is not
 * an object at either level.
 */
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


    /** Reads each entry of the reply's "classList" (classID or id, name, roleID, learnerList) into a UserClassVO. */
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
            // Key presence decides: classID wins whenever it exists, else id, else the empty
            // string.
            vo.setID(item.has("classID") ? item.optString("classID") : item.optString("id"));
            vo.setName(item.optString("name"));
            vo.setRoleID(item.optString("roleID"));
            // The class's learners, as the analytics student picker reads them (AnalyticsDataVo, named by getName()).
            org.json.JSONArray learners = item.optJSONArray("learnerList");
            // Always set on the class, as an empty list when learnerList is absent.
            java.util.ArrayList<com.rentalio.kitaboocloud.interfaces.IUser> learnerList = new java.util.ArrayList<>();
            for (int j = 0; learners != null && j < learners.length(); j++) {
                org.json.JSONObject l = learners.optJSONObject(j);
                if (l == null) {
                    continue;
                }
                com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo learner = new com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo();
                // A missing userID reads as 0.
                learner.setUserID(l.optLong("userID"));
                learner.setFirstName(l.optString("firstName"));
                learner.setLastName(l.optString("lastName"));
                // Without displayName the name is built and trimmed: firstName "Ana" with no
                // lastName gives "Ana " and then "Ana"; with neither name it is the empty string.
                learner.setDisplayName(l.optString("displayName", (l.optString("firstName") + " " + l.optString("lastName")).trim()));
                // name mirrors the display name chosen on the line above, whether given or
                // derived.
                learner.setName(learner.getDisplayName());
                // The null default keeps a missing picture as null rather than an empty string.
                learner.setProfilePic(l.optString("profilePic", null));
                // Every learner read here gets the role LEARNER, whatever the reply says.
                learner.setRoleName("LEARNER");
                learnerList.add(learner);
            }
            vo.setLearnerList(learnerList);
            classesList.add(vo);
        }
    }
}
