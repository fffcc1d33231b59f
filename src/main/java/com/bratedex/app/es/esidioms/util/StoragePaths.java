/*
 * Builds fixed absolute paths under the device's external storage root: the app's data folder and
 * its database file, a recording folder, and a second data folder with its TenseLocal subfolder.
 */
package com.bratedex.app.es.esidioms.util;

import android.os.Environment;

public class StoragePaths {

    /**
     * Evaluated once when the class loads, so a later change in the storage root is not picked up.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().toString();
    public static final String appDataRoot = externalStorageRoot + "/.AcmeSoft/Acme/es/esidioms/data/";
    public static final String dbFile = appDataRoot + "esidioms_new1.db";

    public static final String recordDir = externalStorageRoot +"/.AcmeSoft/App/EnglishPhrasalVerb/record/";

    public static final String englishDataRoot = externalStorageRoot + "/.AcmeSoft/Acme/english/esidioms/data/";
    public static final String tenseLocalDir = englishDataRoot + "TenseLocal";



}
