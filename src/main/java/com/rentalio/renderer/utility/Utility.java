/*
 * Passes both checks unchanged to the shared Utils class, so renderer code can call them from its
 * own package. It holds no state.
 */
package com.rentalio.renderer.utility;

import android.content.Context;

/** Utility of the renderer: device type and network checks. */
public class Utility {
    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isDeviceTypeMobile}. */
    public static boolean isDeviceTypeMobile(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isDeviceTypeMobile(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isOnline}. */
    public static boolean isOnline(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }
}
