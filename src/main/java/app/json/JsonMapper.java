/*
 * Converts server JSON for the request classes: toMap hands off to ServiceConstant, and
 * toSettingVO fills a UserSettingVO by matching reply keys to its setters through reflection.
 */
package app.json;

import android.content.Context;

import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the request classes: a JSON object as a map (the same as
 * ServiceConstant.jsontoMap), and the user settings reply as a UserSettingVO.
 * util.JsonMapper and a1.JsonMapper are this class under other names.
 */
public class JsonMapper {

    /** A JSON object as a map: nested objects become maps, arrays lists. */
    @SuppressWarnings("rawtypes")
    public static Map toMap(JSONObject json) throws JSONException {
        return ServiceConstant.jsontoMap(json);
    }

    /**
     * The fetchUserSetting reply as the user's settings: each key of the settings object
     * ("userSetting", "userSettings" or "settings" in the reply, else the reply itself) goes to the
     * UserSettingVO setter of the same name (case ignored), String or boolean. Unknown keys are
     * skipped; a body that is not JSON gives null.
     */
    public static UserSettingVO toSettingVO(Context context, String responseBody) {
        JSONObject reply;
        try {
            reply = new JSONObject(responseBody);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
        JSONObject settings = reply;
        // The first of these names holding an object is used, so {"settings":{...}} unwraps to the
        // inner object, while a reply with none of them is read as flat settings.
        for (String key : new String[]{"userSetting", "userSettings", "settings"}) {
            if (reply.optJSONObject(key) != null) {
                settings = reply.optJSONObject(key);
                break;
            }
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method method : UserSettingVO.class.getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
                // Setters are keyed by lower-cased name without "set": setFontSize becomes
                // "fontsize", so reply keys "fontSize" and "FONTSIZE" both reach it.
                setters.put(method.getName().substring(3).toLowerCase(Locale.ROOT), method);
            }
        }
        UserSettingVO vo = new UserSettingVO();
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Locale.ROOT keeps the lower-casing the same on every device locale, Turkish
            // included.
            Method setter = setters.get(key.toLowerCase(Locale.ROOT));
            if (setter == null) {
                continue;
            }
            Object value = settings.opt(key);
            try {
                Class<?> type = setter.getParameterTypes()[0];
                // Setters taking any type other than String or boolean are skipped silently.
                if (type == String.class) {
                    // JSON null gives null; numbers and nested values are passed as text, so 14
                    // becomes "14".
                    setter.invoke(vo, value == JSONObject.NULL ? null : String.valueOf(value));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Only the text "true", in any case, sets true; 1, "yes" or null give false.
                    setter.invoke(vo, Boolean.parseBoolean(String.valueOf(value)));
                }
            } catch (ReflectiveOperationException e) {
                // A setter that cannot be called stops the whole conversion instead of skipping
                // that key.
                throw new IllegalStateException("cannot set " + key, e);
            }
        }
        return vo;
    }
}
