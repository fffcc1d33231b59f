/*
 * On each broadcast it receives, posts a random phrase notification through AlarmScheduler and
 * logs any exception rather than propagating it.
 */
package com.bratedex.app.es.esidioms.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AlarmScheduler.showRandomPhraseNotification(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
