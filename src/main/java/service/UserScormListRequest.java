/*
 * Builds the POST that uploads one SCORM record. The save URL is filled with this device's id, the
 * book id and the SCO id. The body wraps the JSON from record() in a scormData array, and the
 * reply is parsed into a plain BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves one SCORM record of a book (saveScormDataForBook for the book and the activity, where
 * fetchScormDataForBook reads it back): {"scormData":[record]}.
 */
public class UserScormListRequest extends JsonServiceRequest<BaseServiceResponse> {

    public UserScormListRequest(String token, Context context, ScormVO scormVO) {
        super(context, String.format(ServiceConstant.SERVICE_SCORM_SAVE, com.rentalio.epubreader.Utility.Utils.getDeviceId(context),
                String.valueOf(scormVO.getmBOOK_ID()), scormVO.getmSCO_ID()), HttpMethod.POST, SERVICETYPES.USER_SCORM_LIST);
        setUserToken(token);
        // The array always holds exactly one record in this request.
        setJsonBody(json("scormData", new JSONArray().put(record(scormVO))));
    }

    /** A SCORM record as the server keeps it. */
    public static JSONObject record(com.rentalio.database.datamodel.ScormVO vo) {
        try {
            // Each getter's value is stored under the key the server uses, for example
            // getmSCO_ID() under scoID and getmScormData() under scormData, so the record reads
            // back with the same names.
            return new JSONObject().put("scoID", vo.getmSCO_ID()).put("bookID", vo.getmBOOK_ID()).put("userID", vo.getmUser_ID())
                    .put("suspendData", vo.getmSuspendData()).put("lessonStatus", vo.getmLessonStatus())
                    .put("score", vo.getmScore()).put("lessonLocation", vo.getmLessonLocation())
                    .put("totalTime", vo.getmTotalTime()).put("dateTime", vo.getmDateTime()).put("scormData", vo.getmScormData());
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked, which lets the constructor
            // call record() without declaring it.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
