/*
 * Loads typefaces from the app's assets by path and keeps each one in a static map, so repeated
 * requests reuse one Typeface. The whole lookup runs under the map's lock. A path that fails to
 * load returns null and is not stored, so it is tried again on the next call.
 */
package com.bratedex.app.es.esidioms.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String path) {
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(path)) {
                Typeface t;

                try {
                    t = Typeface.createFromAsset(context.getAssets(), path);
                } catch (Exception e) {
                    return null;
                }

                typefaceCache.put(path, t);
            }

            return typefaceCache.get(path);
        }
    }

}
