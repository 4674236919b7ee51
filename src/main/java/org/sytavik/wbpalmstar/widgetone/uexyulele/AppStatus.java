/*
 * Keeps two boolean flags, started and notice-sent, in the appstatus preferences file through
 * PrefsHelper. Either flag reads false until it is set.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

/**
 * 记录应用当前状态跟消息推送相关
 */
public class AppStatus {
    private PrefsHelper prefs;
    private String statusPrefsName = "appstatus"; //状态
    private String startKey = "appstart";
    private String noticeKey = "appnoticesucess";

    public AppStatus() {
        prefs = new PrefsHelper();
    }

    public void clearStarted() {
        prefs.putBoolean(statusPrefsName, startKey, false);
    }

    /**
     * The flags persist across process restarts. clearStarted resets only the started flag, and
     * nothing here resets notice-sent.
     */
    public void markStarted() {
        prefs.putBoolean(statusPrefsName, startKey, true);
    }

    public boolean isStarted() {
        return prefs.getBoolean(statusPrefsName, startKey);
    }

    public boolean isNoticeSent() {
        return prefs.getBoolean(statusPrefsName, noticeKey);
    }

    public void markNoticeSent() {
        prefs.putBoolean(statusPrefsName, noticeKey, true);
    }

}
