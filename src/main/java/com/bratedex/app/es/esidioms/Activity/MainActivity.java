/*
 * Main screen of an idiom list: it makes sure a zipped SQLite database has been extracted to
 * storage, then lists the rows of table esidioms, filtered by a starting letter and a studied or
 * not-studied preference. Control runs from onCreate to the storage permission check, then to
 * extractDatabase, then to initialize and setupUi, and finally to loadWordList, which builds the
 * list adapter. After that, filterWords re-queries the list whenever a letter arrives by local
 * broadcast, the filter menu changes pref_display_type_deverb, or the activity resumes. The shared
 * state is the current groupLetter and the static appContext. Taps on list rows and on search
 * suggestions open the phrase viewer; the screen also schedules a daily reminder alarm and keeps a
 * banner ad in sync with the keyboard.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratedex.app.es.esidioms.Alarm.MyReceiver;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.adapter.SearchCursorAdapter;
import com.bratedex.app.es.esidioms.adapter.SlangListAdapter;
import com.bratedex.app.es.esidioms.adapter.VerbCursorAdapter;
import com.bratedex.app.es.esidioms.task.UnzipTask;
import com.bratedex.app.es.esidioms.util.ArrayUtils;
import com.bratedex.app.es.esidioms.util.AdManager;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.KeyboardDetector;
import com.bratedex.app.es.esidioms.util.KeyboardListener;
import com.bratedex.app.es.esidioms.util.KeyboardUtils;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.StoragePaths;
import com.bratedex.app.es.esidioms.util.TextCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, KeyboardListener {
    /**
     * Public and static, so other classes can read it; onCreate fills it from the bytes returned
     * by the native run1 call.
     */
    public static String decodedText = "";
    /**
     * Set to this activity in onCreate, so the static handlers and the navigation and dialog
     * callbacks can use it as a Context or cast it to Activity.
     */
    static Context appContext;
    /**
     * Requested together under request code 0, the code that onRequestPermissionsResult matches.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The three public alarm statics are created in setupUi before scheduleAlarm reads them, so
     * scheduleAlarm must not run before setupUi.
     */
    public static AlarmManager alarmManager;
    public static PendingIntent alarmPendingIntent;
    public static Intent alarmIntent;
    Handler handler;
    SearchView searchView;
    SearchCursorAdapter suggestionAdapter;
    ListView wordList;
    VerbCursorAdapter wordAdapter;
    private View coordinatorView;
    private ProgressBar progressBar;
    Object lock = new Object();
    private FrameLayout adContainer;
    /**
     * Receives "BROADCAST_COLOR" local broadcasts. The "_slangid" extra is lowercased and passed
     * to filterWords as the new group letter.
     */
    private BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String word = intent.getStringExtra("_slangid");
            filterWords(word.toLowerCase());
        }
    };
    /**
     * Numbers are appended in a fixed order, six in onCreate and nine in setupUi, and the whole
     * list goes to TextCipher.setIds at the end of setupUi, so adding, removing or reordering any
     * add changes what TextCipher receives.
     */
    ArrayList<Integer> idSequence = new ArrayList<>();
    /**
     * Stays empty until loadWordList sets it to "*"; filterWords("xxx") re-queries using whatever
     * value it holds.
     */
    private String groupLetter = "";
    private FirebaseAnalytics analytics;

    static {
        // Loads the native library in the static initializer, so run, run1 and run2 are bound
        // before onCreate can call them.
        System.loadLibrary("idioms");

    }

    /**
     * Builds a query on esidioms from two inputs: the letter, and pref_display_type_deverb (2
     * shows all rows, 1 shows isremember = 0, 0 shows isremember = 1). It then swaps the result
     * into wordAdapter. The special value "xxx" means keep the current group letter and only
     * re-apply the preference.
     */
    private void filterWords(String newText) {
        try {
            Cursor cursor = null;
            String sql = "";
            // Any value other than "xxx" becomes the new group letter. For example, "b" with
            // preference 1 runs the isremember = 0 query with the argument "b%".
            if (!newText.equals("xxx")) {
                //filter with letter
                setGroupLetter(newText);
                // "*" is the all-letters group, so no LIKE argument is bound.
                if (newText.equals("*")) {
                    switch (PrefsUtil.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 2:
                            sql = "SELECT * FROM  esidioms  ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 1:
                            sql = "SELECT * FROM  esidioms where  (isremember = 0) ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 0:
                            sql = "SELECT * FROM  esidioms where  (isremember = 1) ORDER BY keyword COLLATE NOCASE";
                            break;
                    }
                    cursor = EsidiomDao.getInstance().getDatabase().rawQuery(sql, null);
                } else {
                    switch (PrefsUtil.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 2:
                            sql = "SELECT * FROM  esidioms WHERE keyword like ?  ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 1:
                            sql = "SELECT * FROM  esidioms WHERE (isremember = 0)  and keyword like ?  ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 0:
                            sql = "SELECT * FROM  esidioms WHERE (isremember = 1)  and keyword like ?  ORDER BY keyword COLLATE NOCASE";
                            break;
                    }
                    // The letter goes in as a bound argument with a trailing % wildcard, so only
                    // keywords that start with it match.
                    cursor = EsidiomDao.getInstance().getDatabase().rawQuery(sql, new String[]{getGroupLetter() + "%"});
                }
                if (cursor != null) {
                    if (wordAdapter != null) {
                        wordAdapter.changeCursor(cursor);
                        wordAdapter.setGroupLetter(getGroupLetter());
                    }
                }
                // Only a real letter change jumps back to the top of the list. The "xxx" path
                // below keeps the scroll position.
                wordList.setSelectionAfterHeaderView();
            } else {
                //filter with option
                if (getGroupLetter().equals("*")) {
                    switch (PrefsUtil.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 2:
                            sql = "SELECT * FROM  esidioms ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 1:
                            sql = "SELECT * FROM  esidioms  where  (isremember = 0) ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 0:
                            sql = "SELECT * FROM  esidioms  where  (isremember = 1) ORDER BY keyword COLLATE NOCASE";
                            break;
                    }
                    cursor = EsidiomDao.getInstance().getDatabase().rawQuery(sql, null);
                } else {
                    switch (PrefsUtil.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 2:
                            sql = "SELECT * FROM  esidioms where keyword like ? ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 1:
                            sql = "SELECT * FROM  esidioms where (isremember = 0) and  keyword like ? ORDER BY keyword COLLATE NOCASE";
                            break;
                        case 0:
                            sql = "SELECT * FROM  esidioms where (isremember = 1) and  keyword like ? ORDER BY keyword COLLATE NOCASE";
                            break;
                    }
                    cursor = EsidiomDao.getInstance().getDatabase().rawQuery(sql, new String[]{getGroupLetter() + "%"});
                }
                if (cursor != null) {
                    if (wordAdapter != null) {
                        wordAdapter.changeCursor(cursor);
                        wordAdapter.setGroupLetter(getGroupLetter());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while querying leaves the previous cursor and list unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the banner each time it is called. The old AdView is detached and destroyed before
     * a new smart-size banner is built, added to adContainer and loaded with the test-device
     * request.
     */
    private void refreshAd() {
        // Load ads into Banner Ads.
        try {
            if (adView != null) {
                adContainer.removeView(adView);
                adView.destroy();
            }
            adView = new AdView(appContext);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adContainer.addView(adView);
            adView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.TestDID)).build();
            adView.loadAd(adRequest);
            // adListener makes adContainer visible once an ad loads or opens.
            adView.setAdListener(adListener);
            adView.setAdListener(adListener);
        } catch (Exception s) {

        }
    }

    private void prepareStorage() {
    }

    /**
     * Runs once the database is ready. It creates the alarm objects, wires the toolbar and the
     * navigation drawer, finishes idSequence and hands it to TextCipher, then schedules the alarm
     * and loads the word list.
     */
    private void setupUi() {
        alarmIntent = new Intent(appContext, MyReceiver.class);
        alarmManager = (AlarmManager) appContext.getApplicationContext().getSystemService(ALARM_SERVICE);
        // Request code 0 and flags 0. scheduleAlarm fires this broadcast to MyReceiver.
        alarmPendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), 0, alarmIntent, 0);


        idSequence.add(687);
        idSequence.add(5854);
        idSequence.add(324);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar home button shows the menu icon; onOptionsItemSelected maps
        // android.R.id.home to opening the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        idSequence.add(879);
        idSequence.add(56);
        idSequence.add(373);
        // Each drawer item closes the drawer, hides the keyboard and starts the matching activity.
        // Returning false in every case means the tapped item is not left shown as selected.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        drawerLayout.closeDrawers();
                        Intent intent = null;
                        KeyboardUtils.hideKeyboard((Activity) MainActivity.appContext);
                        switch (id) {
                            case R.id.navigation_item_bookmark:
                                intent = new Intent(MainActivity.appContext, YourWordActivity.class);
                                break;
                            case R.id.navigation_item_otherenapp:
                                intent = new Intent(MainActivity.appContext, AdsLearnEnglishActivity.class);
                                break;
                            case R.id.navigation_item_info:
                                intent = new Intent(MainActivity.appContext, InfoActivity.class);
                                break;
                            case R.id.navigation_item_review:
                                intent = new Intent(MainActivity.appContext, ReviewActivity.class);
                                break;
                            case R.id.navigation_item_setting:
                                intent = new Intent(MainActivity.appContext, SettingActivity.class);
                                break;
                            case R.id.navigation_item_test:
                                intent = new Intent(MainActivity.appContext, PractiveActivityHome.class);
                                break;
                        }
                        if (intent != null)
                            startActivity(intent);
                        else
                            return false;

                        return false;
                    }
                });


        idSequence.add(9765);
        idSequence.add(138);
        idSequence.add(1787);
        // Must come after every idSequence.add above and the ones in onCreate, because TextCipher
        // receives the list as it stands at this point.
        TextCipher.getInstance().setIds(idSequence);

        progressBar.setVisibility(View.VISIBLE);
        scheduleAlarm();
        // Runs on the calling thread, so the progress bar is shown and hidden around the load
        // without a frame drawn in between.
        loadWordList();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns quietly unless extraction was recorded as finished and the database file exists.
     * Otherwise it binds all rows, sorted by keyword case-insensitively, to a new
     * VerbCursorAdapter and sets the group to "*".
     */
    private void loadWordList() {
        try {

            File dbFile = new File(StoragePaths.dbFile);
            if (!PrefsUtil.getBoolean(this, "PREF_EXTRACT_DB_FINISH_NEW_1", false))
                return;
            if (!dbFile.exists())
                return;
            wordList = findViewById(R.id.list);
            View emptyView = findViewById(R.id.empty);
            wordList.setEmptyView(emptyView);
            // Stored in the activity's cursor field. The adapter takes it over, and onDestroy
            // closes the adapter's current cursor.
            cursor = EsidiomDao.getInstance().getDatabase().rawQuery("SELECT *  FROM  esidioms ORDER BY keyword COLLATE NOCASE ", null);


            if (cursor != null) {
                if (cursor.getCount() > 0)
                    cursor.moveToFirst();
                wordAdapter = new VerbCursorAdapter(MainActivity.this, cursor, 0, "");
                wordList.setAdapter(wordAdapter);
                setGroupLetter("*");
                wordAdapter.setGroupLetter(getGroupLetter());


                // Opens the phrase viewer with the row's _id, REQUEST_FROM 3, the list position
                // and the current group letter.
                wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            Cursor c = (Cursor) adapterView.getItemAtPosition(position);
                            int vId = c.getInt(c.getColumnIndex("_id"));

                            Intent intent = new Intent(appContext, ShowPhraseActivityViewpager.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("VERB_ID", vId);
                            bundle.putInt("REQUEST_FROM", 3);
                            bundle.putInt("LISTPOSITION", position);
                            bundle.putString("GROUP_LETTER", getGroupLetter());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });


                // Hides the soft keyboard on any touch of the list. Returning false lets scrolling
                // and item clicks go ahead as usual.
                wordList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Hide soft keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager)
                                getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                view.getWindowToken(), 0
                        );
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        progressBar.setVisibility(View.GONE);
    }

    /**
     * Unzips the raw esidioms_new1 archive into appDataRoot when the completion flag is unset or
     * the file is missing. Otherwise it goes straight to initialize, so setupUi runs right away
     * only in the already-extracted case.
     */
    private void extractDatabase() {
        //prepare database

        File dbFile = new File(StoragePaths.dbFile);
        if (!PrefsUtil.getBoolean(this, "PREF_EXTRACT_DB_FINISH_NEW_1", false) || !dbFile.exists()) {

            UnzipTask unzipTask = new UnzipTask(getResources().openRawResource(R.raw.esidioms_new1), StoragePaths.appDataRoot, this);
            unzipTask.execute();
        } else {
            initialize();
        }
    }

    /**
     * Native entry points bound from the idioms library; onCreate calls run2 and run1.
     */
    public static native byte[] run(byte[] bytes);

    public static native byte[] run1(byte[] bytes);

    public static native byte[] run2(byte[] bytes);

    public String getGroupLetter() {

        return groupLetter;
    }

    public synchronized void setGroupLetter(String letter) {

        this.groupLetter = letter;
    }

    /**
     * The KeyboardDetector callback: true hides the banner while the keyboard is open, and false
     * shows it again and reloads it through refreshAd.
     */
    @Override
    public void onKeyboardStateChanged(boolean state) {
        if (state) {
            if (adView != null)
                adView.setVisibility(View.GONE);
        } else if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            refreshAd();
        }
    }

    public void initialize() {
        setupUi();
    }

    /**
     * Up alarm at appropriate time for appropriate interval
     */
    void scheduleAlarm() {
        // This flag defaults to true and is written false at once, so the alarm is set on the
        // first run only and later launches skip this block.
        if (PrefsUtil.getBoolean(appContext, "pref_enable_alarm_defaultTOELF", true)) {

            //set alarm for toefl
            PrefsUtil.putBoolean(appContext, "pref_enable_alarm_defaultTOELF", false);
            if (PrefsUtil.getBoolean(appContext, "pref_enable_alrarmTOELF", true)) {
                // Writes the default true back so the stored preference exists from now on.
                PrefsUtil.putBoolean(appContext, "pref_enable_alrarmTOELF", true);
                // The time is stored as "HH:mm". The default "08:00" splits into h = 8 and m = 0.
                String timeTxt = PrefsUtil.getString(appContext, "pref_alarm_timeTOELF", "08:00");
                String currentTimeTxt[] = timeTxt.split(":");
                int h = Integer.parseInt(currentTimeTxt[0]);
                int m = Integer.parseInt(currentTimeTxt[1]);

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, h);
                calendar.set(Calendar.MINUTE, m);
                calendar.set(Calendar.SECOND, 0);
                // Example: at 09:30 today's 08:00 is already past, so one day is added and the
                // first trigger is tomorrow at 08:00.
                if (calendar.before(Calendar.getInstance()))
                    calendar.add(Calendar.DATE, 1);

                // The alarm repeats daily. If today's time has already passed, the first trigger
                // is tomorrow's. RTC does not wake the device.
                alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmPendingIntent);
            }
        }
    }

    Cursor cursor = null;

    /**
     * A second Back press within three seconds finishes the activity. The first press only sets
     * the flag and shows a toast.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Clears the flag after 3 * 1000 ms, so a later press starts the two-press cycle
                // again.
                backPressedOnce = false;
            }
        }, 3 * 1000);

    }

    private Boolean backPressedOnce = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Reloads the interstitial and rebuilds the banner, so the smart banner is sized for the new
     * screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().requestAd(this);
        refreshAd();
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }

        }
    };
    AdView adView;

    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter recyclerAdapter;
    NavigationView navigationView;

    /**
     * The theme must be set before setContentView. The dark theme also picks its own layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        int layout = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // "2" selects the dark theme; any other stored value, including the default "1", uses the
        // light theme.
        String themePreference = sp.getString("theme_preference_updated", "1");
        if (themePreference.equals("2")) {
            setTheme(R.style.AppThemeDark);
            layout = R.layout.activity_main_layout_theme_dark;
        } else {
            setTheme(R.style.AppTheme);
            layout = R.layout.activity_main_layout;
        }
        setContentView(layout);

        appContext = this;
        adContainer = findViewById(R.id.mAdFrameLayout);
        adContainer.setVisibility(View.VISIBLE);


        try {
            analytics = FirebaseAnalytics.getInstance(this);
            analytics.setCurrentScreen(this, "MainActivity", null /* class override */);
        } catch (Exception e) {
        }

        idSequence.add(8794);
        idSequence.add(643);
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        handler = new Handler();
        // This activity registers itself, so onKeyboardStateChanged receives keyboard open and
        // close events.
        KeyboardDetector.addKeyboardListener(this, this);

        idSequence.add(1364);
        idSequence.add(1236);

        refreshAd();

        idSequence.add(9874);
        idSequence.add(645);


        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().requestAd(this);


        coordinatorView = findViewById(R.id.coordinator);
        // Registered here and unregistered in onDestroy. The letter strip's selections reach
        // filterWords through this receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                colorReceiver, new IntentFilter("BROADCAST_COLOR")
        );

        //create recycleview

        recyclerView = findViewById(R.id.recycler_view);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // The strip starts with "*" for all letters, followed by the entries of R.array.index in
        // resource order.
        List<String> groups = new ArrayList<>();
        groups.add("*");

        String[] index = getResources().getStringArray(R.array.index);
        for (int i = 0; i < index.length; i++) {
            groups.add(index[i]);
        }

        recyclerAdapter = new SlangListAdapter(getApplicationContext(), groups);
        recyclerView.setAdapter(recyclerAdapter);

        byte[] gcm_key = new byte[30];
        for (int i = 0, j = 0; i < gcm_key.length; i++, j++)
            gcm_key[i] = (byte) (i << j);

        // Both native calls receive the same array. decodedText keeps the result of run1, which is
        // assigned last.
        decodedText = new String(MainActivity.run2(gcm_key));
        decodedText = new String(MainActivity.run1(gcm_key));


        // Because && binds tighter than ||, this reads as: below API 23, or both storage
        // permissions granted. Either case goes straight to extraction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { // Call the desired callback or method
            prepareStorage();

            //call method to extract database
            extractDatabase();
        } else {
            // Request permission. The result will be received in onRequestPermissionResult().
            // Must ensure that the context implements OnRequestPermissionsResultCallback.
            requestStoragePermissions(); // Method that requests the permission.
        }
    }

    /**
     * If the system says a rationale should be shown, a lasting Snackbar asks first and its OK
     * button makes the request. Otherwise the request is made directly. Both use request code 0.
     */
    private void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(coordinatorView, "Storage permissions are needed to access to extract data in to SDCARD",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(MainActivity.this, storagePermissions,
                                    0);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 0);
        }
    }

    /**
     * Sets up the search view and its suggestions, and checks the filter item that matches
     * pref_display_type_deverb, so the menu reflects the stored choice.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_1, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem itemSearch = menu.findItem(R.id.action_search);

        // Assumes current activity is the searchable activity
        searchView = (SearchView) itemSearch.getActionView();
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        int id = 0;
        MenuItem menuItem = null;

        switch (PrefsUtil.getInt(appContext, "pref_display_type_deverb", 2)) {
            case 2:
                id = R.id.id_show_all;
                menuItem = menu.findItem(id);

                menuItem.setChecked(true);
                break;
            case 0:
                id = R.id.id_show_remembered;
                menuItem = menu.findItem(id);

                menuItem.setChecked(true);
                break;
            case 1:
                id = R.id.id_show_not_remembered;
                menuItem = menu.findItem(id);
                menuItem.setChecked(true);
                break;
        }


        // Looks up the search text field by resource name in the app package, so its threshold can
        // be changed.
        int searchAutoCompleteId = getResources().getIdentifier("search_src_text",
                "id", getPackageName());
        AutoCompleteTextView searchAutoComplete = searchView.findViewById(searchAutoCompleteId);

        // Suggestions start after one typed character.
        searchAutoComplete.setThreshold(1);
        // Starts with no cursor; search results are supplied to it after creation.
        suggestionAdapter = new SearchCursorAdapter(MainActivity.this, null);
        searchView.setSuggestionsAdapter(suggestionAdapter);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning true marks the selection as handled, so SearchView does not rewrite
                // the query text on focus.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                try {
                    Cursor c = searchView.getSuggestionsAdapter().getCursor();
                    c.moveToPosition(position);
                    // Opens the phrase viewer with REQUEST_FROM 2 and no group letter, unlike a
                    // list tap, which sends 3 and the letter.
                    int vId = c.getInt(c.getColumnIndex("_id"));

                    Intent intent = new Intent(appContext, ShowPhraseActivityViewpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("VERB_ID", vId);
                    bundle.putInt("REQUEST_FROM", 2);
                    bundle.putInt("LISTPOSITION", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        });

        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                colorReceiver);
        // Closes the cursor the adapter currently holds, which is the last one given by
        // loadWordList or filterWords.
        if (wordAdapter != null && wordAdapter.getCursor() != null) {
            wordAdapter.getCursor().close();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.id_show_remembered:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);


                PrefsUtil.putInt(appContext, "pref_display_type_deverb", 0);
                filterWords("xxx");
                Toast.makeText(appContext, "only show STUDIED ", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.id_show_not_remembered:
                // check for selection state
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);


                PrefsUtil.putInt(appContext, "pref_display_type_deverb", 1);
                filterWords("xxx");
                Toast.makeText(appContext, "only show NOT STUDIED ", Toast.LENGTH_SHORT).show();

                return true;

            // Unlike the two cases above, this one breaks and falls through to the super call
            // rather than returning true.
            case R.id.id_show_all:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);


                PrefsUtil.putInt(appContext, "pref_display_type_deverb", 2);
                filterWords("xxx");
                Toast.makeText(appContext, "Show ALL", Toast.LENGTH_SHORT).show();
                break;


            case android.R.id.home:
                KeyboardUtils.hideKeyboard((Activity) MainActivity.appContext);
                // Opens the navigation drawer from the home icon set up in setupUi.
                drawerLayout.openDrawer(Gravity.START);
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean result = super.onPrepareOptionsMenu(menu);

        // Always true, so the menu is shown whatever the superclass returns.
        return result | true; //make sure result is true
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // PERMISSION_GRANTED is 0, so an all-zero grantResults means every requested
            // permission was granted.
            if (ArrayUtils.isAllZero(grantResults)) {
                // We can now safely use the API we requested access to
                Snackbar.make(coordinatorView, "Storage permission already granted",
                        Snackbar.LENGTH_SHORT).show();

                prepareStorage();
                //call method to extract database
                extractDatabase();
            } else {
                // Permission was denied or request was cancelled
                new AlertDialog.Builder(this)
                        .setMessage("The application need extract offline data to your SDCard then this permission is requires. Press OK to grant storage permission now, otherwise the application will be exited" +
                                "The application need extract offline data to your SDCard then it require to access your internal/external storage devices. Press OK to grant storage permission and data will be extracted now, otherwise the application will be exited.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions((Activity) MainActivity.appContext,
                                        storagePermissions,
                                        0);
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        }).show();


                Snackbar.make(coordinatorView, "not grant",
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Once the database is ready, re-runs the current filter so the list matches the database as
     * it now stands. Before extraction it returns without querying.
     */
    @Override
    protected void onResume() {
        super.onResume();
        File dbFile = new File(StoragePaths.dbFile);
        if (!PrefsUtil.getBoolean(this, "PREF_EXTRACT_DB_FINISH_NEW_1", false) || !dbFile.exists()) {
            return;
        }
        filterWords("xxx");
    }


}
