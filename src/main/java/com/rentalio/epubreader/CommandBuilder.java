package com.rentalio.epubreader;

import org.json.JSONObject;

/**
 * Builds a JavaScript call "fn(arg1,arg2,...)" for the reader web views. Strings are quoted and
 * escaped, null becomes null, numbers and booleans are written as they are.
 */
public class CommandBuilder {
    public static String build(String function, Object... args) {
        StringBuilder sb = new StringBuilder(function).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                Object arg = args[i];
                if (arg == null) {
                    sb.append("null");
                } else if (arg instanceof Number || arg instanceof Boolean) {
                    sb.append(arg);
                } else {
                    sb.append(JSONObject.quote(String.valueOf(arg)));
                }
            }
        }
        return sb.append(')').toString();
    }
}
