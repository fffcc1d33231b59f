package com.bratedex.app.es.esidioms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.util.EsidiomDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does, on the bundled database, for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTasks work at once; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() {
        // The DAO is a singleton that outlives the test; the next test reopens the database.
        if (EsidiomDao.getInstance().getDatabase() != null)
            EsidiomDao.getInstance().getDatabase().close();
    }

    /** The launcher's start: the MAIN/LAUNCHER activity, without answering the storage prompt. */
    protected MainActivity start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> main = Class.forName(launcher.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(main.asSubclass(Activity.class), launcher).setup().get();
    }

    /** Starts the app and answers Allow to the storage prompt, which extracts the database. */
    protected MainActivity launch() throws Exception {
        MainActivity main = start();
        answer(main, true);
        return main;
    }

    protected void answer(MainActivity main, boolean allow) {
        int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (allow)
            shadowOf(app).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(0, STORAGE, new int[]{result, result});
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Lays out a list so that it makes its rows, and returns its row views. */
    protected static List<View> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list))
            if (row.findViewById(id) != null)
                texts.add(text(row, id));
        return texts;
    }

    /** One column of the idiom {@code id} as the database holds it now. */
    protected static String column(int id, String name) {
        try (Cursor c = EsidiomDao.getInstance().getDatabase().rawQuery("SELECT " + name + " FROM esidioms WHERE _id = ?", new String[]{"" + id})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    protected static void click(ViewGroup root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
