/*
 * Application subclass that installs MultiDex when its base context is attached. In onCreate it
 * publishes itself as the static context returned by getAppContext, then ends its own process if
 * it has no resources. A shared TextToSpeech reference can be swapped under a one-permit
 * semaphore.
 */
package com.bratedex.app.es.esidioms.Application;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDex;

import java.util.concurrent.Semaphore;

public class TitanApplication extends Application {
    private static Context appContext;
    private static TextToSpeech textToSpeech;
    static Semaphore ttsLock = new Semaphore(1);

    public static Context getAppContext() {
        return TitanApplication.appContext;
    }
String language="en";
    /**
     * Replaces the shared TextToSpeech while holding the lock and returns the field. If acquire is
     * interrupted, the field keeps its old value and that old value is returned.
     */
    public TextToSpeech setTextToSpeech(TextToSpeech textToSpeech1) {
        try {
            ttsLock.acquire();
            textToSpeech = textToSpeech1;
            ttsLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textToSpeech;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TitanApplication.appContext = this;
        killIfNoResources();
    }



    private void killIfNoResources() {
        if (this.getResources() == null) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }

}
