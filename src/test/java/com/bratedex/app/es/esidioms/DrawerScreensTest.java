/*
 * Robolectric tests that reach the screens behind the main screen's navigation drawer and check
 * both what they show and what they write to the database. Each test launches with storage
 * allowed, sets bookmark flags through the EsidiomDao singleton, and opens screens through drawer:
 * Home opens the drawer, an item is picked, and the started activity is built. Paging, popups and
 * the drawer slide finish on the main looper, so helpers advance its clock before rows are read.
 * Rows exist only after rows lays the list out. Expected keywords are queried from the same
 * database with keywords, kw and number.
 */
package com.bratedex.app.es.esidioms;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.bratedex.app.es.esidioms.Activity.*;
import com.bratedex.app.es.esidioms.util.EsidiomDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import androidx.test.platform.app.InstrumentationRegistry;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 11 and 17: the drawer, bookmarks, review, review group, info and other apps. */
public class DrawerScreensTest extends AppTest {
    static final EsidiomDao DAO = EsidiomDao.getInstance();
    /**
     * Expected review-list row names in order; the first carries a trailing space exactly as the
     * screen shows it.
     */
    static final List<String> GROUPS = asList("Bookmark Idioms ", "Idioms 1 to 10", "Idioms 11 to 20",
            "Idioms 21 to 30", "Idioms 31 to 40", "Idioms 41 to 50", "Idioms 51 to 60");

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = launch();
        int[] items = {R.id.navigation_item_bookmark, R.id.navigation_item_otherenapp, R.id.navigation_item_info,
                R.id.navigation_item_review, R.id.navigation_item_setting, R.id.navigation_item_test};
        Class<?>[] screens = {YourWordActivity.class, AdsLearnEnglishActivity.class, InfoActivity.class,
                ReviewActivity.class, SettingActivity.class, PractiveActivityHome.class};
        // items[i] pairs with screens[i]; getNextStartedActivity consumes each start, so every
        // pass sees only the activity its own pick started.
        for (int i = 0; i < items.length; i++) {
            openDrawerItem(main, items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bookmarksPageByTwelveWithStarAndMenu() throws Exception {
        MainActivity main = launch();
        // Thirteen bookmarks fill one page of twelve and leave one for a second, short page.
        for (int id = 1; id <= 13; id++)
            DAO.setFlagById(id, true);
        YourWordActivity screen = drawer(main, R.id.navigation_item_bookmark, YourWordActivity.class);
        ListView list = screen.findViewById(R.id.listWord);
        waitPage();
        assertEquals(keywords(1, 12), texts(list, R.id.verb)); // laid out to its end: the next page is asked for
        // A footer row means the screen still expects another page.
        assertEquals(1, list.getFooterViewsCount());
        waitPage();
        assertEquals(keywords(1, 13), texts(list, R.id.verb));
        assertEquals(0, list.getFooterViewsCount()); // a short page was the last

        ImageView star = rows(list).get(0).findViewById(R.id.bookmark);
        assertTrue(shows(star.getDrawable(), R.drawable.ic_star_black_38dp));
        // Unbookmarking id 1 removes its row, so the list becomes ids 2 to 13 and row 1 now holds
        // id 3.
        star.performClick();
        assertEquals(keywords(2, 13), texts(list, R.id.verb));
        assertFalse(DAO.isFlagged(1));
        // Row 1 is id 3 here; a detail opened from the bookmark screen carries REQUEST_FROM 1.
        menu(rows(list).get(1), R.id.id_detail);
        assertDetail(screen, 3, 1);
        menu(rows(list).get(1), R.id.id_copy);
        ClipData clip = app().getSystemService(ClipboardManager.class).getPrimaryClip();
        // The copied text is the keyword, a newline, " - ", then the meaning.
        assertTrue(clip.getItemAt(0).getText().toString().startsWith(kw(3) + "\n - "));
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());
        menu(rows(list).get(1), R.id.id_remember);
        assertEquals(1, number("SELECT isremember FROM esidioms WHERE _id = 3"));
        menu(rows(list).get(1), R.id.id_bookmark);
        assertFalse(DAO.isFlagged(3));
        // Ids 2 to 13 made twelve rows; dropping id 3 leaves 11.
        assertEquals(11, texts(list, R.id.verb).size());
    }

    @Test
    public void unbookmarkedInDetailGoesOnReturnAndClearEmpties() throws Exception {
        MainActivity main = launch();
        for (int id = 1; id <= 3; id++)
            DAO.setFlagById(id, true);
        YourWordActivity screen = drawer(main, R.id.navigation_item_bookmark, YourWordActivity.class);
        ListView list = screen.findViewById(R.id.listWord);
        waitPage();
        // Row 1 of the bookmarks ids 1 to 3 is id 2.
        ShowPhraseActivityViewpager detail = openRow(screen, list, 1, ShowPhraseActivityViewpager.class);
        ViewGroup pager = detail.findViewById(R.id.container);
        // The pager keeps several pages as children, so the page showing kw(2) is found by its
        // text, not by its index.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.english_phrase).equals(kw(2)))
                pager.getChildAt(i).findViewById(R.id.bookmark).performClick();
        click(root(detail), R.id.btnReturn);
        // The bookmark screen is expected to reload when it resumes and drop id 2, which the
        // detail page unbookmarked.
        returnTo(screen);
        assertEquals(asList(kw(1), kw(3)), texts(list, R.id.verb));

        click(root(screen), R.id.btnClear);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Recent Words", shadowOf(dialog).getTitle().toString());
        // Confirming clears every flag; idle lets the reload reach the list and its empty view.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, number("SELECT count(*) FROM esidioms WHERE flag = 1"));
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void reviewGroupsTurnGreenWhenDone() throws Exception {
        MainActivity main = launch();
        // Bookmarks on ids 4 and 7 become the contents of the first review group.
        DAO.setFlagById(4, true);
        DAO.setFlagById(7, true);
        ReviewActivity review = drawer(main, R.id.navigation_item_review, ReviewActivity.class);
        ListView list = review.findViewById(R.id.listview);
        assertEquals(GROUPS, texts(list, R.id.tv_item_name));
        ReviewPhraseActivity group = openRow(review, list, 0, ReviewPhraseActivity.class);
        waitPage();
        assertEquals("Bookmark", text(root(group), R.id.txtTitle));
        assertEquals(asList(kw(4), kw(7)), texts(group.findViewById(R.id.list), R.id.your_lang));

        // Row 2 is "Idioms 11 to 20"; the plain circle marks a group not yet done.
        assertTrue(shows(rows(list).get(2).findViewById(R.id.grammar_image).getBackground(), R.drawable.circle));
        group = openRow(review, list, 2, ReviewPhraseActivity.class);
        assertEquals("Idioms 11 to 20", text(root(group), R.id.txtTitle));
        click(root(group), R.id.btnIsDone);
        // The done state of this group is row 2 of practice1, read straight from the database.
        assertEquals(1, number("SELECT flag FROM practice1 WHERE _id = 2"));
        click(root(group), R.id.btnReturn);
        returnTo(review);
        assertTrue(shows(rows(list).get(2).findViewById(R.id.grammar_image).getBackground(), R.drawable.circle_green));
        click(root(openRow(review, list, 2, ReviewPhraseActivity.class)), R.id.btnIsDone); // opens done: a tap undoes
        assertEquals(0, number("SELECT flag FROM practice1 WHERE _id = 2"));
    }

    @Test
    public void reviewGroupTooltipAndToggle() throws Exception {
        ReviewPhraseActivity group = openGroup(launch(), 1);
        assertEquals("Idioms 1 to 10", text(root(group), R.id.txtTitle));
        ListView list = group.findViewById(R.id.list);
        assertEquals(keywords(1, 10), texts(list, R.id.your_lang));
        // The tooltip on the first row shows that idiom's meaning, which is not empty and matches
        // none of the 60 keywords.
        String meaning = tooltip(list);
        assertFalse(meaning.isEmpty() || keywords(1, 60).contains(meaning));
        // After four seconds of looper time the tooltip is expected to have closed by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        // The toggle swaps the two texts: rows show meanings and the tooltip shows the keyword.
        click(root(group), R.id.btnTogleLanguage);
        assertEquals("Meaning", text(root(group), R.id.btnTogleLanguage));
        assertEquals(meaning, texts(list, R.id.your_lang).get(0));
        assertEquals(kw(1), tooltip(list));
    }

    @Test
    public void reviewGroupFiltersStarAndMenu() throws Exception {
        ReviewPhraseActivity group = openGroup(launch(), 1);
        ListView list = group.findViewById(R.id.list);
        View more = group.findViewById(R.id.btnMoreSetting);
        // The test expects no idiom of this group to be studied yet, so the studied filter shows
        // an empty list and its own message.
        menu(more, R.id.id_show_remembered);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, group.findViewById(R.id.empty_list).getVisibility());
        assertEquals("No phrases marks as \"STUDIED\" ", text(root(group), R.id.empty_list));
        menu(more, R.id.id_show_not_remembered);
        assertEquals("No Phrases marks as \"not STUDIED\"", text(root(group), R.id.empty_list));
        // Row 2 is id 3; once studied it leaves the not-studied list, so 10 rows become 9.
        menu(rows(list).get(2), R.id.id_remember); // studied now, so it leaves this list
        assertEquals(9, texts(list, R.id.your_lang).size());
        menu(more, R.id.id_show_remembered);
        // Id 3 is now the group's only studied idiom.
        assertEquals(asList(kw(3)), texts(list, R.id.your_lang));
        menu(more, R.id.id_show_all);
        assertEquals(keywords(1, 10), texts(list, R.id.your_lang));
        assertEquals("No Phrases", text(root(group), R.id.empty_list));

        // Row 4 is id 5; the star bookmarks it and the menu's bookmark item removes the flag
        // again.
        rows(list).get(4).findViewById(R.id.bookmark).performClick();
        assertTrue(DAO.isFlagged(5));
        menu(rows(list).get(4), R.id.id_bookmark);
        assertFalse(DAO.isFlagged(5));
        menu(rows(list).get(6), R.id.id_detail);
        // Row 6 is id 7; a detail opened from a review group carries REQUEST_FROM 4 and the
        // group's GROUP_ID.
        assertEquals(1, assertDetail(group, 7, 4).getIntExtra("GROUP_ID", 0));
    }

    @Test
    public void infoAndOtherApps() throws Exception {
        MainActivity main = launch();
        InfoActivity info = drawer(main, R.id.navigation_item_info, InfoActivity.class);
        assertEquals(asList(info.getString(R.string.app_name), "Version 1.0"), texts(info.findViewById(R.id.listview), android.R.id.text1));
        click(root(info), R.id.btnReturn);
        assertTrue(info.isFinishing());

        AdsLearnEnglishActivity apps = drawer(main, R.id.navigation_item_otherenapp, AdsLearnEnglishActivity.class);
        ListView list = apps.findViewById(R.id.listview);
        assertEquals(asList(apps.getResources().getStringArray(R.array.ads_titles)), texts(list, R.id.appName));
        View row = rows(list).get(0);
        ImageView arrow = row.findViewById(R.id.img_narrow);
        // The first tap expands the description and shows the up arrow; the second collapses it
        // and shows the down arrow.
        for (int visible : new int[]{View.VISIBLE, View.GONE}) {
            arrow.performClick();
            assertEquals(visible, row.findViewById(R.id.appDes).getVisibility());
            assertTrue(shows(arrow.getDrawable(), visible == View.GONE ? R.drawable.narrow_down : R.drawable.narrow_up));
        }
        click(root(apps), R.id.btnReturn);
        assertTrue(apps.isFinishing());
    }

    /** Home opens the drawer; the item opens its screen and closes the drawer. */
    static void openDrawerItem(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // android.R.id.home is the toolbar's Home button, which opens the drawer.
        shadowOf(main).clickMenuItem(android.R.id.home);
        frame(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        frame(main);
        // isDrawerVisible checks that the drawer is fully gone, not just starting to close.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    static <T extends Activity> T drawer(MainActivity main, int item, Class<T> screen) {
        openDrawerItem(main, item);
        return next(main, screen);
    }

    /** The drawer slides on the display's frames: its time passes, then the screen is drawn once. */
    static void frame(Activity activity) {
        // One second of looper time lets the slide run; the decor must already have a size, since
        // createBitmap throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    static void waitPage() {
        // 200 ms of looper time is expected to cover the screens' paging and reload delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static <T extends Activity> T openRow(Activity from, ListView list, int position, Class<T> screen) {
        // The position also serves as the item id passed to the click listener.
        list.performItemClick(rows(list).get(position), position, position);
        return next(from, screen);
    }

    static ReviewPhraseActivity openGroup(MainActivity main, int row) {
        ReviewActivity review = drawer(main, R.id.navigation_item_review, ReviewActivity.class);
        ReviewPhraseActivity group = openRow(review, review.findViewById(R.id.listview), row, ReviewPhraseActivity.class);
        waitPage();
        return group;
    }

    /** The user came back to {@code screen}: it pauses and resumes as the system does. */
    static void returnTo(Activity screen) {
        // Pause then resume, through the instrumentation, runs the screen's resume-time reload as
        // a real return does.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        idle();
    }

    /** Taps a row's ⋮ (or a menu button), then the popup menu's item; lists reload. */
    static void menu(View anchor, int itemId) {
        (anchor.findViewById(R.id.threedot) != null ? anchor.findViewById(R.id.threedot) : anchor).performClick();
        // The popup menu's content is a ListView whose items are MenuItems; the item is picked by
        // id, not by position.
        ListView items = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId)
                items.performItemClick(null, i, i);
        waitPage();
    }

    static Intent assertDetail(Activity from, int id, int requestFrom) {
        // Consumes the next started activity, so a later call sees the start after it.
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("VERB_ID", 0));
        assertEquals(requestFrom, detail.getIntExtra("REQUEST_FROM", 0));
        return detail;
    }

    static String tooltip(ListView list) {
        list.performItemClick(rows(list).get(0), 0, 0);
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        // The tooltip text is read from the latest popup's own content view.
        return text(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.tooltip_text);
    }

    static ViewGroup root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Same pixels as the resource. */
    static boolean shows(Drawable drawable, int res) {
        // Drawables loaded separately are different objects, so they are compared by their
        // rendered 40x40 pixels; sameAs also checks size and config.
        return pixels(drawable).sameAs(pixels(app().getDrawable(res)));
    }

    static Bitmap pixels(Drawable drawable) {
        // A new drawable from the constant state is drawn so that setBounds leaves the one on
        // screen untouched.
        Drawable copy = drawable.getConstantState().newDrawable();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        copy.setBounds(0, 0, 40, 40);
        copy.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static List<String> keywords(int from, int to) {
        List<String> keywords = new ArrayList<>();
        // BETWEEN is inclusive and ordered by _id, so keywords(1, 12) gives twelve keywords in id
        // order.
        try (Cursor c = DAO.getDatabase().rawQuery("SELECT keyword FROM esidioms WHERE _id BETWEEN ? AND ? ORDER BY _id",
                new String[]{"" + from, "" + to})) {
            while (c.moveToNext())
                keywords.add(c.getString(0));
        }
        return keywords;
    }

    static String kw(int id) {
        // Throws IndexOutOfBoundsException when no idiom has this id.
        return keywords(id, id).get(0);
    }

    static int number(String sql) {
        // Returns the first column of the first row; the caller writes the whole SQL.
        try (Cursor c = DAO.getDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
