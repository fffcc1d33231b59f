/*
 * Posts a notification for one randomly chosen esidioms row, with its keyword as title and its
 * decoded meaning as text. A fixed integer list is handed to TextCipher before any decoding, then
 * a random id in 0..1360 is drawn. Nothing is posted if the enabling preference is false or no row
 * has that id. Tapping the notification opens ShowPhraseActivityViewpagerFromNotification for that
 * id on top of its declared parent stack.
 */
package com.bratedex.app.es.esidioms.Alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.TextCipher;

import java.util.ArrayList;
import java.util.Random;

public class AlarmScheduler {
    /**
     * Used both to create the channel and to build the notification on Android O and later.
     */
    static String channelId = "channel notification English Phrase verb";

    public static void showRandomPhraseNotification(Context context) {
        ArrayList<Integer> idSequence = new ArrayList<>();
        idSequence.add(8794);
        idSequence.add(643);
        idSequence.add(1364);

        idSequence.add(1236);
        idSequence.add(9874);
        idSequence.add(645);
        idSequence.add(687);
        idSequence.add(5854);
        idSequence.add(324);
        idSequence.add(879);
        idSequence.add(56);
        idSequence.add(373);
        idSequence.add(9765);
        idSequence.add(138);
        idSequence.add(1787);
        // Set on every call, before decrypt is used below.
        TextCipher.getInstance().setIds(idSequence);
        int verbId;
        Random rand = new Random();
        // nextInt(1361) returns 0 to 1360 inclusive, so verbId covers that whole range.
        verbId = 0 + rand.nextInt((1360 - 0) + 1);
        // Defaults to true, so notifications stay on unless this preference was saved as false.
        if (!PrefsUtil.getBoolean(context, "pref_enable_alrarmTOELF", true))
            return;

        Cursor cursor = null;
        try {
            PreferenceManager.getDefaultSharedPreferences(context);
            SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
            String sql = "SELECT * FROM  esidioms where _id = " + verbId;
            cursor = db.rawQuery(sql, null);
            // An id with no matching row yields no notification.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // the channel is named after its id; the resource string is only read
                    CharSequence name = channelId;
                    context.getString(R.string.notify_channel_name);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                    // Runs for every notification; Android keeps one channel per id, so this does
                    // not add duplicates.
                    notificationManager.createNotificationChannel(mChannel);
                }
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O a builder needs the channel id, or the notification is not
                    // shown.
                    builder = new Notification.Builder(context.getApplicationContext(), channelId)
                            .setContentTitle(cursor.getString(cursor.getColumnIndex("keyword")))
                            .setContentText(TextCipher.getInstance().decrypt(MainActivity.run((cursor.getBlob(cursor.getColumnIndex("meaning"))))));
                } else {
                    builder = new Notification.Builder(context)
                            .setSmallIcon(R.mipmap.ic_notification)
                            .setContentTitle(cursor.getString(cursor.getColumnIndex("keyword")))
                            .setContentText(TextCipher.getInstance().decrypt(MainActivity.run((cursor.getBlob(cursor.getColumnIndex("meaning"))))));

                }
                // This icon replaces the one set on the pre-O builder, so the SDK level decides
                // the final small icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.mipmap.ic_notification_ll);
                } else {
                    builder.setSmallIcon(R.mipmap.ic_notification);
                }
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                Intent resultIntent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
                Bundle bundle = new Bundle();
                bundle.putInt("VERB_ID", verbId);
                bundle.putInt("REQUEST_FROM", 2);
                resultIntent.putExtras(bundle);
                // addParentStack adds the activities declared as parents in the manifest, so Back
                // from the opened screen goes to them rather than leaving the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(ShowPhraseActivityViewpagerFromNotification.class);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent pendingIntent =
                        stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

                // Notification id 0 makes each new phrase replace the previous notification.
                notificationManager.notify(0, builder.build());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The cursor is closed here too because an exception skips the close in the try block.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
