/*
 * Turns a list of classes into a POST whose JSON body holds only their ids. The device id comes
 * from the reader utility and the book id is formatted into the URL, and the reply is the plain
 * base response.
 */
package service;

import android.content.Context;

import app.http.HttpMethod;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Saves with which classes the user shares highlights in one book (saveHighlightSetting): the ids
 * of those classes, an empty list when the user shares with none.
 */
public class HighlightSettingRequest extends JsonServiceRequest<BaseServiceResponse> {

    public HighlightSettingRequest(Context context, String token, long bookId, ArrayList<IClass> classList) {
        super(context, String.format(ServiceConstant.SERVICE_SHARE_RECIEVE_SETTING_SERVICE,
                com.rentalio.epubreader.Utility.Utils.getDeviceId(context), String.valueOf(bookId)),
                HttpMethod.POST, SERVICETYPES.HIGHLIGHT_SETTING);
        setUserToken(token);
        JSONArray classIds = new JSONArray();
        // A null list is read as empty, so the body becomes {"classIds":[]} rather than failing.
        // Ids are added in list order, duplicates included.
        for (IClass item : classList == null ? new ArrayList<IClass>() : classList) {
            classIds.put(item.getID());
        }
        // json wraps the array under one key; for example, two classes with ids 4 and 9 give a
        // classIds array holding 4 then 9.
        setJsonBody(json("classIds", classIds));
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
