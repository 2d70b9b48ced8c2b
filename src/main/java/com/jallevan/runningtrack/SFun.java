package com.jallevan.runningtrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's storage: values kept by name in its SharedPreferences.
 */
public class SFun {
    private SharedPreferences preferences;

    public SFun(Context ctx){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void setVar(String name, String value){
        preferences.edit().putString(name, value).apply();
    }
}
