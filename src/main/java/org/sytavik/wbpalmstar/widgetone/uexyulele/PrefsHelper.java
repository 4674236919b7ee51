/*
 * Stateless wrapper over SharedPreferences. Every call opens the named private preferences file
 * through CQApp.getInstance(), so it only works after CQApp.onCreate has set the instance. Missing
 * keys read as false or as an empty string.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public void putString(String name, String key, String value) {
        SharedPreferences prefs = CQApp.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public void putBoolean(String name, String key, boolean value) {
        SharedPreferences prefs = CQApp.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String name, String key) {
        SharedPreferences prefs = CQApp.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public String getString(String name, String key) {
        SharedPreferences prefs = CQApp.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }
}
