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

/**
 * Builds and posts one notification for a randomly chosen esidioms row.
 */
public class AlarmScheduler {
    /**
     * Used both as the channel id and as its user-visible name on Android O and later.
     */
    static String channelId = "channel notification English Phrase verb";

    public static void showRandomPhraseNotification(Context context) {
        ArrayList<Integer> pictureIds = new ArrayList<>();
        pictureIds.add(8794);
        pictureIds.add(643);
        pictureIds.add(1364);

        pictureIds.add(1236);
        pictureIds.add(9874);
        pictureIds.add(645);
        pictureIds.add(687);
        pictureIds.add(5854);
        pictureIds.add(324);
        pictureIds.add(879);
        pictureIds.add(56);
        pictureIds.add(373);
        pictureIds.add(9765);
        pictureIds.add(138);
        pictureIds.add(1787);
        // Set before any decrypt call in this method.
        TextCipher.getInstance().setIds(pictureIds);
        int verbId;
        Random rand = new Random();
        // nextInt(1361) gives 0 to 1360 inclusive. If no row has that _id, nothing is shown.
        verbId = 0 + rand.nextInt((1360 - 0) + 1);
        // Checked after the pick. When disabled, it returns without touching the database. The
        // default true means the notification is enabled if the preference was never set.
        if (!PrefsUtil.getBoolean(context, "pref_enable_alrarmTOELF", true))
            return;

        Cursor cursor2 = null;
        try {
            PreferenceManager.getDefaultSharedPreferences(context);
            SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
            String sql = "SELECT * FROM  esidioms where _id = " + verbId;
            cursor2 = db.rawQuery(sql, null);
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist only from API 26. Creating one again with the same id does not
                // duplicate it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // the channel is named after its id; the resource string is only read
                    CharSequence name = channelId;
                    context.getString(R.string.notify_channel_name);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                    notificationManager.createNotificationChannel(mChannel);
                }
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context.getApplicationContext(), channelId)
                            .setContentTitle(cursor2.getString(cursor2.getColumnIndex("keyword")))
                            .setContentText(TextCipher.getInstance().decrypt(MainActivity.run((cursor2.getBlob(cursor2.getColumnIndex("meaning"))))));
                } else {
                    builder = new Notification.Builder(context)
                            .setSmallIcon(R.mipmap.ic_notification)
                            .setContentTitle(cursor2.getString(cursor2.getColumnIndex("keyword")))
                            .setContentText(TextCipher.getInstance().decrypt(MainActivity.run((cursor2.getBlob(cursor2.getColumnIndex("meaning"))))));

                }
                // This overrides the icon set in the pre-O branch above.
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
                // MainActivity is added as the parent, so Back from the detail screen lands inside
                // the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(ShowPhraseActivityViewpagerFromNotification.class);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent pendingIntent =
                        stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

                // The fixed id 0 makes each notification replace the previous one instead of
                // stacking.
                notificationManager.notify(0, builder.build());
            }
            cursor2.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor2 != null) {
                cursor2.close();
            }
        }

    }

}
