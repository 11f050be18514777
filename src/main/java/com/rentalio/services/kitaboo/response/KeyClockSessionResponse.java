/*
 * Holds the signed-in user for the mobile session request; nothing in this class reads the reply,
 * so userVO is only what a caller sets through setUserVO.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the Key-Clock mobile session: the signed-in user. */
public class KeyClockSessionResponse extends BaseServicesResponse {

    private UserVO userVO;

    public KeyClockSessionResponse() {
        setResponseRequestType(Constants.SERVICETYPES.KEY_CLOCK_SESSION_LOGIN);
    }

    public UserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(UserVO userVO) {
        this.userVO = userVO;
    }

}
