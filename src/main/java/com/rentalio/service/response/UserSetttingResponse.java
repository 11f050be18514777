/*
 * A plain holder for a UserSettingVO and the pen colours as a raw org.json array. Nothing here
 * reads the reply, so both stay null until set.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONArray;

/** Reply of fetchUserSetting: the user settings and pen colours. */
public class UserSetttingResponse extends BaseServiceResponse {

    private UserSettingVO settingVO;
    /**
     * Kept as a JSONArray, so callers read each colour entry themselves.
     */
    private JSONArray penColors;

    public UserSetttingResponse() {
        setResponseRequestType(SERVICETYPES.USER_SETTING_REQUEST);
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

}
