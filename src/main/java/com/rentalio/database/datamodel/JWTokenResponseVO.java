package com.rentalio.database.datamodel;

/** Details carried by the JW token a reader session was opened with (account type and reader modes). */
public class JWTokenResponseVO {
    private String userType;
    private String readerReadingMode;
    private String readerScrollingMode;
    private String token;
    private long userID;

    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getReaderReadingMode() { return readerReadingMode; }
    public void setReaderReadingMode(String readerReadingMode) { this.readerReadingMode = readerReadingMode; }
    public String getReaderScrollingMode() { return readerScrollingMode; }
    public void setReaderScrollingMode(String readerScrollingMode) { this.readerScrollingMode = readerScrollingMode; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public long getUserID() { return userID; }
    public void setUserID(long userID) { this.userID = userID; }

}
