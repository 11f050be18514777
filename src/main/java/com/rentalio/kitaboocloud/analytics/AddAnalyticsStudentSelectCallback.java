/*
 * One-method callback that passes a picker's choice to its listener in a single call.
 */
package com.rentalio.kitaboocloud.analytics;

import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;

/**
 * Told (through GlobalDataManager.updateAnalyticData) which student or class the user picked in the analytics
 * student picker; implemented by AnalyticsActivity.
 */
public interface AddAnalyticsStudentSelectCallback {
    /**
     * The URL, the user data, the class and both flags all arrive in this one call.
     */
    void onStudentSelected(String url, AnalyticsDataVo analyticsUserData, IClass selectedClass, boolean isAllStudent, boolean isCallback);
}
