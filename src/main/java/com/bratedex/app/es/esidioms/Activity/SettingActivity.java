/*
 * Shows the settings screen. The activity sets up a title bar with a back button and, on first
 * creation, adds a preference fragment that does the work. The fragment loads the preference XML,
 * fills the summaries for theme, record time and alarm time from stored values, and listens for
 * changes. Turning the alarm switch on, or picking a time while the alarm is on, cancels and
 * re-sets a daily repeating alarm through MainActivity's static alarmManager and
 * alarmPendingIntent. Choosing a theme restarts the app. The static alarmEnabled flag links the
 * switch listener to the time picker callback.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.util.PrefsUtil;

import java.util.Calendar;

public class SettingActivity extends Activity {
    /**
     * Set from the stored switch value in onActivityCreated and updated by the switch listener;
     * the time picker callback reads it to decide whether to reschedule.
     */
    static boolean alarmEnabled = false;
    /**
     * Application context kept statically so the fragment's change listener can store the switch
     * state through PrefsUtil.
     */
    static Context appContext ;
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
         appContext = getApplicationContext();

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Setting");

        backButton = findViewById(R.id.btnReturn);

        ImageButton btnRefresh  = findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(R.id.PrefsFragment, settingsFragment).commit();
        }

    }


    /**
     * A static nested class, so the framework can recreate the fragment without an outer activity
     * instance; its state is rebuilt from stored preferences in onActivityCreated.
     */
    public static class SettingsFragment  extends PreferenceFragment {
         SharedPreferences sharedPrefs ;
        ListPreference themePreference ;
        private Preference alarmPreference;
        private SwitchPreference enableAlarmPreference;
        static SharedPreferences phrasePrefs;

        private Activity hostActivity;

        /**
         * Hour and minute of the alarm, re-read from the stored "H:M" string before each use; the
         * initial 7:00 is overwritten in onActivityCreated.
         */
        int alarmHour = 7;
        int alarmMinute = 0;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onAttach(Context appContext) {
            super.onAttach(appContext);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Null when the fragment is destroyed before onActivityCreated ran, in which case no
            // listener was registered.
            if (sharedPrefs != null) {
                sharedPrefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
            }
        }

        /**
         * A key with no matching preference is ignored rather than failing.
         */
        private void setPreferenceSummary(String prefKey, String summary) {
            Preference preference = findPreference(prefKey);
            if (preference != null) {
                preference.setSummary(summary);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Preferences are added here rather than in onCreate, so every findPreference call
            // below depends on this running first.
            addPreferencesFromResource(R.xml.setting_preference);

            sharedPrefs = getPreferenceManager().getSharedPreferences();

            hostActivity = getActivity();

            String keyphrasePrefs = "pref_englishphraseTOELF";


           phrasePrefs = hostActivity.getSharedPreferences(keyphrasePrefs, Context.MODE_PRIVATE);


            // Finds the stored theme value in ThemeTypeAlias and shows the ThemeType name at the
            // same index. If nothing matches, the loop ends at the array length and is pulled back
            // to the last index; with two aliases, an unknown value shows the second name. An
            // empty alias array gives -1, which throws and is caught below.
            themePreference = (ListPreference) findPreference("theme_preference_updated");
            String themeIndex = sharedPrefs.getString("theme_preference_updated", "1" );
            String[] themeTypeAlias = getResources().getStringArray(R.array.ThemeTypeAlias);
            int i = 0 ;
            for (i = 0; i < themeTypeAlias.length; i++) {
                if (themeTypeAlias[i].equals(themeIndex)) {
                    break;
                }
            }
            if (i == themeTypeAlias.length) {
                i = i -1 ;
            }
            try {
                String[] themeType = getResources().getStringArray(R.array.ThemeType);
                themePreference.setSummary(themeType[i]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }



            alarmPreference = findPreference("TimeAlarmSetting");
            enableAlarmPreference = (SwitchPreference) findPreference("isEnableAlarm");



            enableAlarmPreference.isChecked();

            // The switch takes the value stored under PrefsUtil's key, defaulting to on, instead
            // of the preference's own persisted state.
            alarmEnabled = PrefsUtil.getBoolean(hostActivity, "pref_enable_alrarmTOELF", true);
            enableAlarmPreference.setChecked(SettingActivity.alarmEnabled);

            int maxRecordTime = PrefsUtil.getInt(hostActivity, "pref_maxrecord_timeTOELF", 7);
            setPreferenceSummary("record_time", String.valueOf(maxRecordTime) + " seconds");

            // Stored as "H:M" without padding: "7:5" parses to hour 7 and minute 5, and the
            // default is 8:00.
            String hmAlarm =  PrefsUtil.getString(hostActivity, "pref_alarm_timeTOELF", "08:00");
            String []hmAlarmArr = hmAlarm.split(":");
            alarmHour = Integer.parseInt(hmAlarmArr[0]);
            alarmMinute = Integer.parseInt(hmAlarmArr[1]);
            // 0–11 gets AM; from noon the hour is shown in 12-hour form, so 12:00 shows "12:00 PM"
            // and 14:30 shows "02:30 PM".
            if (alarmHour >= 0 && alarmHour < 12 ) {
                setPreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour)  + ":" + String.format("%02d",alarmMinute) + " AM");
            }
            else {
                setPreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour == 12 ? 12 : alarmHour - 12)  + ":" + String.format("%02d",alarmMinute) + " PM");
            }

            alarmPreference.setOnPreferenceClickListener( alarmClickListener);

            // Registered last, after setChecked and the summaries, so setting up the screen does
            // not fire the change listener.
            sharedPrefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        }

        // Relaunches the app so that a new theme takes effect.
        private void restartApp() {
            try {

                Intent restartIntent = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartIntent);
                // Ending the process after starting the launch intent makes the app start fresh,
                // so its activities apply the newly stored theme in onCreate. A null launch intent
                // makes addFlags throw, and the catch only prints it.
                System.exit(0);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

          /**
           * Kept in a field because SharedPreferences holds its change listeners weakly; a
           * listener created inline could be collected and stop firing.
           */
          SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                // The key is mapped back to its Preference on this screen; a key without one gives
                // null and matches neither branch below.
                Preference pref = findPreference(key);

                if (pref instanceof ListPreference) {
                    ListPreference themeList = (ListPreference) pref;

                    sharedPrefs.edit().putString("theme_preference_updated", key);
                    sharedPrefs.edit().commit();
                    // The summary shows the raw value of the selected list entry.
                    pref.setSummary(themeList.getValue());

                    restartApp();

                }


                if (pref instanceof SwitchPreference) {
                    SwitchPreference alarmSwitch = (SwitchPreference) pref;
                    // Turning the switch on cancels any pending alarm first, so only one daily
                    // schedule stays active, and then schedules from the stored time. This relies
                    // on MainActivity's static alarm fields already being set.
                    if (alarmSwitch.isChecked()) {
                        MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                        String hmAlarm =  PrefsUtil.getString(hostActivity, "pref_alarm_timeTOELF", "08:00");
                        String []hmAlarmArr = hmAlarm.split(":");
                        alarmHour = Integer.parseInt(hmAlarmArr[0]);
                        alarmMinute = Integer.parseInt(hmAlarmArr[1]);

                        // This uses today's date at the stored time, or tomorrow's if that time
                        // has already passed, so the alarm does not fire at once.
                        Calendar nextNotifyTime = Calendar.getInstance();
                        nextNotifyTime.set(Calendar.HOUR_OF_DAY, alarmHour);
                        nextNotifyTime.set(Calendar.MINUTE, alarmMinute);
                        nextNotifyTime.set(Calendar.SECOND, 0);
                        if (nextNotifyTime.before(Calendar.getInstance()))
                            nextNotifyTime.add(Calendar.DATE, 1);


                       // Repeats daily. RTC does not wake a sleeping device.
                       MainActivity.alarmManager.setRepeating(AlarmManager.RTC, nextNotifyTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, MainActivity.alarmPendingIntent);
                        alarmEnabled = true;

                    }
                    else {
                        MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                        alarmEnabled = false;
                    }

                    // Stored under its own key, which onActivityCreated reads back to set the
                    // switch.
                    PrefsUtil.putBoolean(appContext,"pref_enable_alrarmTOELF", alarmEnabled );

                }
            }
        };





        Preference.OnPreferenceClickListener alarmClickListener = new   Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog opens at the stored time, so "21:30" opens at 21:30, shown in 12- or
                // 24-hour form according to the device setting.
                String hmAlarm =  PrefsUtil.getString(hostActivity, "pref_alarm_timeTOELF", "08:00");
                String hmAlarmArr[] = hmAlarm.split(":");
                int storedHour = Integer.parseInt(hmAlarmArr[0]);
                int storedMinute =  Integer.parseInt(hmAlarmArr[1]);

                final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
                {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                       // Saved without zero padding, so 9 and 5 become "9:5"; readers split on ':'
                       // and parse each part.
                       String hm =hourOfDay + ":" + minute;
                        PrefsUtil.putString(hostActivity, "pref_alarm_timeTOELF", hm);

                        String summaryAlarm= "";
                        if (hourOfDay >= 0 && hourOfDay < 12 ) {
                            summaryAlarm = String.format("%02d", hourOfDay)  + ":" + String.format("%02d",minute) + " AM";
                        }
                        else {
                            summaryAlarm = String.format("%02d", hourOfDay == 12 ? 12 : hourOfDay - 12)  + ":" + String.format("%02d",minute) + " PM";
                        }


                        setPreferenceSummary("TimeAlarmSetting", summaryAlarm);

                        // Only an enabled alarm is moved. When the alarm is off, the new time is
                        // just stored and is used the next time the switch is turned on.
                        if (alarmEnabled) {

                                MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                                // Reads back the value just saved, so the schedule matches the
                                // summary shown above.
                                String hmAlarm =  PrefsUtil.getString(hostActivity, "pref_alarm_timeTOELF", "08:00");
                                String []hmAlarmArr = hmAlarm.split(":");
                                alarmHour = Integer.parseInt(hmAlarmArr[0]);
                                int savedMinute = Integer.parseInt(hmAlarmArr[1]);
                                Calendar nextNotifyTime = Calendar.getInstance();
                                nextNotifyTime.set(Calendar.HOUR_OF_DAY, alarmHour);
                                nextNotifyTime.set(Calendar.MINUTE, savedMinute);
                                nextNotifyTime.set(Calendar.SECOND, 0);
                                if (nextNotifyTime.before(Calendar.getInstance()))
                                    nextNotifyTime.add(Calendar.DATE, 1);
                                MainActivity.alarmManager.setRepeating(AlarmManager.RTC, nextNotifyTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, MainActivity.alarmPendingIntent);

                        }
                    }
                };

                TimePickerDialog tpd = new TimePickerDialog(hostActivity, timeSetListener, storedHour, storedMinute, DateFormat.is24HourFormat(hostActivity))
                {
                };
                tpd.show();

                // Returning false leaves the preference's default click handling to run as well.
                return false;
            }
        };
    }

}
