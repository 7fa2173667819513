/*
 * Reads and writes single values in one private SharedPreferences file named by
 * FBDROID_PREF_STORAGE, opening it again through the given Activity on each call. Every write uses
 * commit, which writes synchronously before returning, so a later read sees the new value.
 */
package com.facebook.android.freequizzz.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
    
    private String FBDROID_PREF_STORAGE = "FBDROID_PREFS_";
    private Activity activity;
    
    public Storage(Activity activity) {
        this.activity = activity;
    }
    
    public void storePreference(String key, String value) {
        SharedPreferences settings =
            activity.getSharedPreferences(FBDROID_PREF_STORAGE, Context.MODE_PRIVATE);    
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void storePreference(String key, boolean value) {
        SharedPreferences settings =
            activity.getSharedPreferences(FBDROID_PREF_STORAGE, Context.MODE_PRIVATE);    
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public String retrieveStringPreference(String key) {
        SharedPreferences settings =
            activity.getSharedPreferences(FBDROID_PREF_STORAGE, Context.MODE_PRIVATE);    
        // Null marks an absent key, and GameSession.isNewRecord treats it as no record yet.
        return settings.getString(key, null);
    }

    public boolean retrieveBooleanPreference(String key) {
        SharedPreferences settings =
            activity.getSharedPreferences(FBDROID_PREF_STORAGE, Context.MODE_PRIVATE);    
        // An absent key reads as true, so a flag counts as on until it is stored as false.
        return settings.getBoolean(key, true);
    }

    public void removePreference(String key) {
        SharedPreferences settings =
            activity.getSharedPreferences(FBDROID_PREF_STORAGE, Context.MODE_PRIVATE);    
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    
}
