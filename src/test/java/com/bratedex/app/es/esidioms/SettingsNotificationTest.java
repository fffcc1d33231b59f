/*
 * Robolectric tests cover the settings screen and dark theme, the daily reminder alarm and its
 * notification screen, and the proverb detail screen. Helpers reach screens as a user would:
 * openSettings through the drawer menu, tap by finding a preference's row in the settings list,
 * and pickTime through the time dialog. assertDaily reads the schedule from the shadow
 * AlarmManager. fireUntilNotified fires the alarm repeatedly, since a drawn id may yield no
 * notification, and openFromNotification builds the screen from the last intent of the
 * notification's content intent. page lays out a ViewPager so its first page can be inspected.
 */
package com.bratedex.app.es.esidioms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.Activity.SettingActivity;
import com.bratedex.app.es.esidioms.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.es.esidioms.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.es.esidioms.Activity.ShowProverbDetailActivity;
import com.bratedex.app.es.esidioms.Alarm.MyReceiver;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 to 16: settings and the dark theme, the daily notification and its screen, the proverb detail. */
public class SettingsNotificationTest extends AppTest {

    @Test
    public void darkThemeIsStoredRestartsTheAppAndEveryScreenThenOpensDark() throws Exception {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main);
        PreferenceFragment prefs = prefs(settings);
        // The theme summary starts as "Light".
        assertEquals("Light", prefs.findPreference("theme_preference_updated").getSummary());

        tap(prefs, "theme_preference_updated");
        List<Integer> exits = new ArrayList<>();
        // Picking Dark makes the app request a process exit; this manager records the status and
        // throws from checkExit, which keeps the test JVM running, and allows every other
        // permission.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Dark"
            idle();
        } finally {
            // Restored in finally, so later tests keep the previous manager even if the click
            // throws.
            System.setSecurityManager(previous);
        }
        // Exactly one exit was requested, with status 0.
        assertEquals(List.of(0), exits);
        // Dark, item 1 in the dialog, is stored as "2".
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("theme_preference_updated", null));

        // The MainActivity started after the theme change.
        MainActivity restarted = next(settings, MainActivity.class);
        ListView list = restarted.findViewById(R.id.list);
        View row = rows(list).get(0);
        // assertDark checks both the theme and that real text is drawn light on a dark background.
        assertDark(restarted, (TextView) row.findViewById(R.id.verb));
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        ShowPhraseActivityViewpager detail = next(restarted, ShowPhraseActivityViewpager.class);
        assertDark(detail, page(detail.findViewById(R.id.container)).findViewById(R.id.english_phrase));
        // The notification screen opens dark too.
        ShowPhraseActivityViewpagerFromNotification daily = openFromNotification();
        assertDark(daily, page(daily.findViewById(R.id.container)).findViewById(R.id.english_phrase));

        SettingActivity again = openSettings(restarted);
        // A reopened settings screen reads the stored value back as "Dark".
        assertEquals("Dark", prefs(again).findPreference("theme_preference_updated").getSummary());
    }

    @Test
    public void switchAndTimePickerKeepTheDailyAlarmAtTheStoredTime() throws Exception {
        PreferenceFragment prefs = prefs(openSettings(launch()));
        // The reminder switch is on by default.
        assertTrue(((SwitchPreference) prefs.findPreference("isEnableAlarm")).isChecked());
        tap(prefs, "isEnableAlarm");
        // The default passed is true, so reading false proves false was stored.
        assertFalse(PrefsUtil.getBoolean(app, "pref_enable_alrarmTOELF", true));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        for (int i = 0; i < 300; i++) // switched off, the broadcast posts nothing whatever id it draws
            new MyReceiver().onReceive(app, new Intent(app, MyReceiver.class));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        start(); // a later launch schedules nothing: only the first setup does
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The picker first opens at the default 8:00.
        pickTime(prefs, 8, 0, 14, 30);
        // Stored as "hour:minute" without zero padding, "7:5" further down, while the summary uses
        // padded 12-hour time.
        assertEquals("14:30", PrefsUtil.getString(app, "pref_alarm_timeTOELF", null));
        assertEquals("02:30 PM", prefs.findPreference("TimeAlarmSetting").getSummary());
        // Changing the time while switched off schedules nothing.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        tap(prefs, "isEnableAlarm");
        assertTrue(PrefsUtil.getBoolean(app, "pref_enable_alrarmTOELF", false));
        // Switching on schedules the alarm at the stored time.
        assertDaily(14, 30);
        pickTime(prefs, 14, 30, 7, 5);
        assertEquals("7:5", PrefsUtil.getString(app, "pref_alarm_timeTOELF", null));
        assertEquals("07:05 AM", prefs.findPreference("TimeAlarmSetting").getSummary());
        // A new time replaces the alarm, as assertDaily requires exactly one.
        assertDaily(7, 5);
    }

    @Test
    public void recreatedSettingsKeepOneFragment() {
        // setup runs the create, start and resume steps.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.recreate();
        // After recreate, one fragment shows that the restored fragment was not added a second
        // time.
        assertEquals(1, settings.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void dailyAlarmPostsARandomIdiomWhoseNotificationOpensItsScreen() throws Exception {
        launch();
        // The first launch schedules the alarm at the default 8:00.
        assertDaily(8, 0);
        // The alarm's PendingIntent targets MyReceiver.
        Intent fired = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());

        Notification notification = fireUntilNotified();
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents(); // the parent from the manifest, then the screen
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        Intent open = intents[1];
        assertEquals(ShowPhraseActivityViewpagerFromNotification.class.getName(), open.getComponent().getClassName());
        // -1 is returned if the extra is missing.
        int id = open.getIntExtra("VERB_ID", -1);
        String title = notification.extras.getString(Notification.EXTRA_TITLE);
        // The notification title is the keyword of the idiom whose id the intent carries.
        assertEquals(column(id, "keyword"), title);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals(R.mipmap.ic_notification_ll, notification.getSmallIcon().getResId());
        // sameAs compares the two bitmaps pixel by pixel.
        assertTrue(notification.getLargeIcon().getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher)));

        ShowPhraseActivityViewpagerFromNotification screen = openFromNotification();
        assertEquals("Daily Notification", text(screen.getWindow().getDecorView(), R.id.txtTitle));
        ViewGroup page = page(screen.findViewById(R.id.container));
        assertEquals(title, text(page, R.id.english_phrase));
        assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), text(page, R.id.local_phrase));
        // The bookmark tap sets flag to 1 and a second tap clears it; remember sets isremember to
        // 1.
        click(page, R.id.bookmark);
        assertEquals("1", column(id, "flag"));
        click(page, R.id.remember);
        assertEquals("1", column(id, "isremember"));
        click(page, R.id.bookmark);
        assertEquals("0", column(id, "flag"));

        click((ViewGroup) screen.getWindow().getDecorView(), R.id.btnReturn); // back to MainActivity under it
        assertTrue(screen.isFinishing());
    }

    @Test
    public void proverbDetailShowsTheIdiomAndStoresEachToggle() throws Exception {
        ListView list = launch().findViewById(R.id.list);
        View row = rows(list).get(0);
        // The list's item id serves as the idiom id passed in VERB_ID.
        int id = (int) list.getItemIdAtPosition(0);
        Intent intent = new Intent(app, ShowProverbDetailActivity.class).putExtra("VERB_ID", id);
        ShowProverbDetailActivity detail = Robolectric.buildActivity(ShowProverbDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals(text(row, R.id.verb), text(screen, R.id.txtTitle));
        assertEquals(text(row, R.id.verb), text(screen, R.id.phrase));
        assertEquals(text(row, R.id.verbtranslate), text(screen, R.id.description));
        Typeface font = Typeface.createFromAsset(app.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        assertEquals(font, ((TextView) detail.findViewById(R.id.description)).getTypeface());
        // Both icons start in the unset state.
        assertIcon(detail, R.id.btnFavorite, R.drawable.ic_star_border_white_36dp);
        assertIcon(detail, R.id.btnRemember, R.drawable.ic_not_remember_white);

        click((ViewGroup) screen, R.id.btnFavorite);
        assertEquals("1", column(id, "flag"));
        assertIcon(detail, R.id.btnFavorite, R.drawable.ic_star_white_36dp);
        // Each toggle updates both the database column and the button icon.
        click((ViewGroup) screen, R.id.btnRemember);
        assertEquals("1", column(id, "isremember"));
        assertIcon(detail, R.id.btnRemember, R.drawable.ic_rememberd_white);
        click((ViewGroup) screen, R.id.btnFavorite);
        assertEquals("0", column(id, "flag"));
        click((ViewGroup) screen, R.id.btnReturn);
        assertTrue(detail.isFinishing());
    }

    private static void assertIcon(Activity screen, int button, int drawable) {
        // getCreatedFromResId gives the resource the drawable was loaded from.
        assertEquals(drawable, shadowOf(((ImageButton) screen.findViewById(button)).getDrawable()).getCreatedFromResId());
    }

    /** Taps the time row, checks the picker opens at the stored time, and sets a new one. */
    private static void pickTime(PreferenceFragment prefs, int hour, int minute, int newHour, int newMinute) {
        tap(prefs, "TimeAlarmSetting");
        // Tapping the time row opens a TimePickerDialog, the latest dialog shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(hour, shadowOf(picker).getHourOfDay());
        assertEquals(minute, shadowOf(picker).getMinute());
        // updateTime alone stores nothing; the positive button applies it, and idle runs what that
        // posts.
        picker.updateTime(newHour, newMinute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The only alarm is MainActivity's, repeating daily from hour:minute. */
    private void assertDaily(int hour, int minute) {
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar at = Calendar.getInstance();
        // The trigger time is read in the default time zone, the same one the hour and minute are
        // checked in.
        at.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        // The same PendingIntent object as MainActivity's static field, so the alarm belongs to
        // MainActivity.
        assertEquals(MainActivity.alarmPendingIntent, scheduled.get(0).operation);
    }

    private static void assertDark(Activity screen, TextView text) {
        assertEquals(R.style.AppThemeDark, screen.getThemeResId());
        TypedValue background = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Luminance under 0.2 means a dark background; text over 0.6 means light text, and the
        // length check ensures there is text at all.
        assertTrue(Color.luminance(background.data) < 0.2f);
        assertTrue(text.getText().length() > 0);
        assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.6f);
    }

    private SettingActivity openSettings(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // Runs the menu item's action as a tap on it would.
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_setting, 0);
        return next(main, SettingActivity.class);
    }

    private static PreferenceFragment prefs(SettingActivity settings) {
        // The preference fragment is found by its container id in the layout.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.PrefsFragment);
    }

    /** Taps the row of the preference {@code key} in the settings list. */
    private static void tap(PreferenceFragment prefs, String key) {
        ListView list = prefs.getView().findViewById(android.R.id.list);
        List<View> rows = rows(list);
        // Rows are matched by identity against findPreference(key); if none matches, nothing is
        // tapped and the caller's later checks fail.
        for (int i = 0; i < rows.size(); i++)
            if (list.getItemAtPosition(i) == prefs.findPreference(key))
                list.performItemClick(rows.get(i), i, list.getItemIdAtPosition(i));
        idle();
    }

    private static ViewGroup page(ViewPager pager) {
        // Measuring and laying out make the pager create its page views; without this it has no
        // children to return.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        return (ViewGroup) pager.getChildAt(0);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Fires the daily alarm as AlarmManager does until a drawn id exists and a notification shows. */
    private Notification fireUntilNotified() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // At most 500 fires, stopping at the first notification; if none appears, get(0) fails.
        for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            alarms().fireAlarm(alarms().peekNextScheduledAlarm());
            idle();
        }
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private ShowPhraseActivityViewpagerFromNotification openFromNotification() {
        Intent[] intents = shadowOf(fireUntilNotified().contentIntent).getSavedIntents();
        // The last intent opens the screen; the one before it is the MainActivity parent.
        Intent intent = intents[intents.length - 1];
        ShowPhraseActivityViewpagerFromNotification screen =
                Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, intent).setup().get();
        // Lets work the screen posted during setup finish before the test inspects it.
        idle();
        return screen;
    }
}
