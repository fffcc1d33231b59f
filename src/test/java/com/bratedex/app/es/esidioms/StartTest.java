/*
 * Robolectric tests of the main activity's first-run path: the storage permission request,
 * extraction of the bundled database, and the idiom list it fills. Each test starts the activity
 * through base-class helpers, answers or inspects the permission request, then checks files,
 * preferences, dialogs or list rows. The truncated-archive and second-launch tests depend on the
 * extraction flag kept in shared preferences and on the database file staying in place between
 * launches.
 */
package com.bratedex.app.es.esidioms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.task.UnzipTask;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.StoragePaths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the first launch extracts the bundled database and shows the idiom list. */
public class StartTest extends AppTest {

    @Test
    public void allowExtractsTheDatabaseAndListsEveryIdiomSortedWithItsMeaning() throws Exception {
        MainActivity main = start();
        // The first launch must ask for exactly the STORAGE permissions before anything can be
        // extracted.
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        answer(main, true);

        assertTrue(new File(StoragePaths.dbFile).exists());
        ListView list = main.findViewById(R.id.list);
        // getCount counts adapter entries, so idioms scrolled off screen are included in the 60.
        assertEquals(60, list.getCount());
        List<String> keywords = texts(list, R.id.verb);
        List<String> sorted = new ArrayList<>(keywords);
        // Sorting a copy case-insensitively and comparing it with the original proves the list
        // already arrives in that order.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, keywords);
        assertEquals("A caballo regalado no se le mira el diente", keywords.get(0));
        assertEquals("Don't look a gift horse in the mouth.", text(rows(list).get(0), R.id.verbtranslate));
    }

    @Test
    public void denyExplainsThenOkAsksAgainAndCancelCloses() throws Exception {
        MainActivity main = start();
        answer(main, false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("The application need extract offline data"));

        // Keeping the first request lets the later assertNotSame prove that OK issues a fresh
        // request rather than leaving the old one.
        Object firstRequest = shadowOf(main).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(firstRequest, shadowOf(main).getLastRequestedPermission());
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertFalse(main.isFinishing());

        answer(main, false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBrokenArchiveIsNotMarkedExtractedSoTheNextLaunchExtractsAgain() throws Exception {
        byte[] zip = app.getResources().openRawResource(R.raw.esidioms_new1).readAllBytes();
        MainActivity main = start();
        // Half the bytes of the raw zip cut the archive short, so this unzip cannot finish.
        new UnzipTask(new ByteArrayInputStream(Arrays.copyOf(zip, zip.length / 2)), StoragePaths.appDataRoot, main).execute();
        idle();
        // With a default of true, false comes back only if the flag was written as false, so the
        // failed unzip must have recorded it.
        assertFalse(PrefsUtil.getBoolean(app, "PREF_EXTRACT_DB_FINISH_NEW_1", true));

        // Because the flag stayed false, a fresh launch extracts again and still shows all 60
        // idioms.
        assertEquals(60, ((ListView) launch().findViewById(R.id.list)).getCount());
    }

    @Test
    public void aSecondLaunchKeepsTheExtractedDatabase() throws Exception {
        launch();
        // Flagging idiom 3 marks the database, so finding the flag after relaunch shows the file
        // was not replaced.
        EsidiomDao.getInstance().setFlagById(3, true);
        Dialog extracting = ShadowDialog.getLatestDialog();

        MainActivity again = start();
        // The latest dialog is still the first launch's, so the relaunch opened no new dialog.
        assertSame(extracting, ShadowDialog.getLatestDialog());
        assertTrue(EsidiomDao.getInstance().isFlagged(3));
        assertEquals(60, ((ListView) again.findViewById(R.id.list)).getCount());
    }
}
