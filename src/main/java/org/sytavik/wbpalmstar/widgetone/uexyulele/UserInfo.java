/*
 * Stores the logged-in user's JSON and login type as strings in the usreinfo preferences file
 * through PrefsHelper. Both getters return an empty string until saveLoginInfo has run.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

public class UserInfo {
    private PrefsHelper prefs;
    private String userInfoPrefsName = "usreinfo";
    private String loginInfoKey = "logininfo";
    private String loginTypeKey = "logintype";

    public UserInfo() {
        prefs = new PrefsHelper();
    }

    public String getLoginType() {
        return prefs.getString(userInfoPrefsName, loginTypeKey);
    }

    /**
     * Each call overwrites both stored values, as two separate commits.
     */
    public void saveLoginInfo(String userJson, String userType) {
        prefs.putString(userInfoPrefsName, loginInfoKey, userJson);
        prefs.putString(userInfoPrefsName, loginTypeKey, userType);
    }

    public String getLoginInfo() {
        return prefs.getString(userInfoPrefsName, loginInfoKey);
    }
}
