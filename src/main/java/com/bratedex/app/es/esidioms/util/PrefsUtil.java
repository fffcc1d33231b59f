/*
 * Static getters and setters for string, int and boolean values in one private shared-preferences
 * file named IT_GRAMMAR. Each call looks up that file through the given context, and getters
 * return the caller's default when the key is absent. Every method is synchronized on the class,
 * so reads and writes from different threads run one at a time.
 */
package com.bratedex.app.es.esidioms.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {


    public static synchronized String getString(Context context, String key,String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("IT_GRAMMAR", Context.MODE_PRIVATE);
        return preferences.getString(key,defaultValue);
    }

    public static synchronized void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("IT_GRAMMAR", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        // commit writes synchronously before returning, so the value is stored once the call ends,
        // at the cost of blocking the calling thread.
        edit.commit();
    }

    public static synchronized boolean getBoolean(Context context, String key,boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("IT_GRAMMAR", Context.MODE_PRIVATE);
        return preferences.getBoolean(key,defaultValue);
    }

    public static synchronized int getInt(Context context, String key,int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("IT_GRAMMAR", Context.MODE_PRIVATE);
        return preferences.getInt(key,defaultValue);
    }

    public static synchronized void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("IT_GRAMMAR", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static synchronized void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("IT_GRAMMAR", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }




}
