/*
 * Keeps a mutable pair of login and expiry times inside an outer holder that starts empty.
 */
package com.rentalio.kitaboocloud.model;

/** The stored login time and expiry time of the signed-in user (millis; expiry 0 = not set yet). */
public class UserExpiryDTO {

    /** The pair of times as stored. */
    public static class LoginNExpiryData {
        /**
         * Both times are plain longs with no range checks, and the setters let a caller change one
         * time without rebuilding the pair.
         */
        private long userLoginDate;
        private long userExpiryDate;

        public LoginNExpiryData(long userLoginDate, long userExpiryDate) {
            this.userLoginDate = userLoginDate;
            this.userExpiryDate = userExpiryDate;
        }

        public long getUserLoginDate() { return userLoginDate; }
        public void setUserLoginDate(long userLoginDate) { this.userLoginDate = userLoginDate; }
        public long getUserExpiryDate() { return userExpiryDate; }
        public void setUserExpiryDate(long userExpiryDate) { this.userExpiryDate = userExpiryDate; }
    }

    /**
     * Null until setLoginNExpiryData is called, so readers must check it before asking for either
     * time.
     */
    private LoginNExpiryData loginNExpiryData;

    public LoginNExpiryData getLoginNExpiryData() { return loginNExpiryData; }
    public void setLoginNExpiryData(LoginNExpiryData data) { this.loginNExpiryData = data; }
}
