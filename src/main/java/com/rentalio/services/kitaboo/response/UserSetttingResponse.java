/*
 * Reads a user-settings reply in two parts: the settings object, which JsonMapper builds from the
 * reply text and the stored Context, and the penColors array, kept as raw JSON.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of the user settings. */
public class UserSetttingResponse extends BaseServicesResponse {

    private UserSettingVO settingVO;
    private JSONArray penColors;

    /**
     * Null when the object is built with the no-argument constructor; fill then passes null to the
     * mapper.
     */
    private transient android.content.Context context;

    /** A reply read with the given context (used to read the settings). */
    public UserSetttingResponse(android.content.Context context) {
        this();
        this.context = context;
    }

    public UserSetttingResponse() {
        setResponseRequestType(Constants.SERVICETYPES.USER_SETTING_REQUEST);
    }

    public UserSettingVO getSettingVO() {
        return settingVO;
    }

    public void setSettingVO(UserSettingVO settingVO) {
        this.settingVO = settingVO;
    }

    public JSONArray getPenColors() {
        return penColors;
    }

    public void setPenColors(JSONArray penColors) {
        this.penColors = penColors;
    }


    /** Reads the settings (see app.json.JsonMapper.toSettingVO) and penColors[]. */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        settingVO = app.json.JsonMapper.toSettingVO(context, reply.toString());
        // optJSONArray gives null when penColors is missing or not an array, so getPenColors may
        // return null.
        penColors = reply.optJSONArray("penColors");
    }
}
