/*
 * Reports whether Wi-Fi or mobile data is connected, using the ConnectivityManager of the CQApp
 * singleton.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private static final byte[] ffPair = {(byte) 0xff, (byte) 0xff};
    private static int counter = 0;
    private static byte[] buffer2 = new byte[2];
    private static byte[] buffer4 = new byte[4];

    /**
     * Checks Wi-Fi first and queries the mobile network only when Wi-Fi is absent or not
     * CONNECTED. A null NetworkInfo counts as unavailable, and intermediate states such as
     * CONNECTING return false.
     */
    public static synchronized boolean isNetworkAvailable() {
        ConnectivityManager conManager = (ConnectivityManager) CQApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean available = false;
        if ((net != null && net.getState() == NetworkInfo.State.CONNECTED)) {
            available = true;
        } else {
            net = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 返回mobile信息验证
            available = (net == null ? false : net.getState() == NetworkInfo.State.CONNECTED);
        }
        return available;
    }
}
