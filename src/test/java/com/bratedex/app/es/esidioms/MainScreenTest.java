/*
 * Robolectric tests of the main screen, driven the way a person reaches each control. Each test
 * launches with storage granted, then taps letter cards in the bar, toolbar menu items, the search
 * view's suggestion drop-down, row stars, ⋮ popup menus and the detail pager. Helpers lay out the
 * bar and lists before reading their children, and advance the main looper so queries, popups and
 * page scrolls settle before assertions. Database effects are checked through column and
 * EsidiomDao, saved filters through PrefsUtil.
 */
package com.bratedex.app.es.esidioms;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 7 and 18: the main screen's letter bar, studied filter, search, row actions, detail pager and Back. */
public class MainScreenTest extends AppTest {
    /**
     * Letter A's idioms in list order; later checks take them by index, and A.get(2) is the one
     * studied in the filter test.
     */
    private static final List<String> A = asList("A caballo regalado no se le mira el diente", "a la chita callando",
            "Agua pasada no mueve molino", "Al mal tiempo, buena cara", "Andar con pies de plomo");
    /**
     * Letter D's idioms in list order; row 1 is id 32.
     */
    private static final List<String> D = asList("Dar en el clavo", "De tal palo, tal astilla", "Dormirse en los laureles");

    @Test
    public void aLetterShowsOnlyItsIdiomsAndIsHighlightedThenStarShowsAllAgain() throws Exception {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        List<String> letters = new ArrayList<>();
        for (View card : cards(main))
            letters.add(text(card, R.id.tv));
        // The first card is "*", which lists every idiom; the rest follow the index array.
        assertEquals("*", letters.get(0));
        assertEquals(asList(main.getResources().getStringArray(R.array.index)), letters.subList(1, letters.size()));

        tapLetter(main, "A");
        assertEquals(A, texts(list, R.id.verb));
        // Only the tapped card takes the active color; the others stay transparent.
        assertEquals(main.getResources().getColor(R.color.recycle_view_active), background(card(main, "A")));
        assertEquals(Color.TRANSPARENT, background(card(main, "*")));

        tapLetter(main, "E");
        // Seven idioms start with E, and each keyword is checked in lower case.
        assertEquals(7, list.getCount());
        for (String keyword : texts(list, R.id.verb))
            assertTrue(keyword, keyword.toLowerCase().startsWith("e"));

        tapLetter(main, "*");
        assertEquals(60, list.getCount());
        // "*" lists all 60, with the accented "Échale un ojo" as the last row.
        assertEquals("Échale un ojo", texts(list, R.id.verb).get(59));
        assertEquals(Color.TRANSPARENT, background(card(main, "E")));
    }

    @Test
    public void aLetterWithNoIdiomsShowsTheEmptyView() throws Exception {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        View empty = main.findViewById(R.id.empty);
        assertEquals(View.GONE, empty.getVisibility());
        // Letters with no idioms leave the list at 0 rows and show the empty view; "Z" then hides
        // it again.
        for (String letter : asList("K", "Ñ", "W", "X")) {
            tapLetter(main, letter);
            assertEquals(letter, 0, list.getCount());
            assertEquals(letter, View.VISIBLE, empty.getVisibility());
        }
        tapLetter(main, "Z");
        assertEquals(asList("Zapatero, a tus zapatos"), texts(list, R.id.verb));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theStudiedFilterRerunsTheLetterIsCheckedAndSurvivesANewLaunch() throws Exception {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        EsidiomDao.getInstance().setRemember(50, true); // Agua pasada no mueve molino
        EsidiomDao.getInstance().setRemember(41, true); // Ser pan comido
        tapLetter(main, "A");

        // The studied filter keeps only id 50 among A's idioms and saves 0; not-studied saves 1
        // and all saves 2.
        choose(main, R.id.id_show_remembered);
        assertEquals(asList("Agua pasada no mueve molino"), texts(list, R.id.verb));
        assertEquals(0, PrefsUtil.getInt(app, "pref_display_type_deverb", -1));
        assertTrue(menu(main).findItem(R.id.id_show_remembered).isChecked());
        assertFalse(menu(main).findItem(R.id.id_show_all).isChecked());

        choose(main, R.id.id_show_not_remembered);
        // Not studied leaves out A.get(2), the one marked studied above.
        assertEquals(asList(A.get(0), A.get(1), A.get(3), A.get(4)), texts(list, R.id.verb));
        assertEquals(1, PrefsUtil.getInt(app, "pref_display_type_deverb", -1));
        assertTrue(menu(main).findItem(R.id.id_show_not_remembered).isChecked());

        choose(main, R.id.id_show_all);
        assertEquals(A, texts(list, R.id.verb));
        assertEquals(2, PrefsUtil.getInt(app, "pref_display_type_deverb", -1));
        assertTrue(menu(main).findItem(R.id.id_show_all).isChecked());
        // Choosing "all" again keeps it checked; a repeat pick does not clear the mark.
        choose(main, R.id.id_show_all);
        assertTrue(menu(main).findItem(R.id.id_show_all).isChecked());

        choose(main, R.id.id_show_remembered);
        // start builds a fresh screen that reads the saved filter 0; the test expects every
        // studied idiom, across letters, not just A's.
        MainActivity again = start();
        assertEquals(asList("Agua pasada no mueve molino", "Ser pan comido"), texts(again.findViewById(R.id.list), R.id.verb));
        assertTrue(menu(again).findItem(R.id.id_show_remembered).isChecked());
        assertFalse(menu(again).findItem(R.id.id_show_all).isChecked());
    }

    @Test
    public void typingShowsHighlightedSuggestionsAndATapOpensThatIdiom() throws Exception {
        MainActivity main = launch();
        ListPopupWindow dropDown = search(main, "es");
        assertTrue(dropDown.isShowing());
        ListAdapter suggestions = dropDown.getListView().getAdapter();
        // "es" matches three idioms; row 1 is built straight from the suggestion adapter.
        assertEquals(3, suggestions.getCount());
        View row = suggestions.getView(1, null, dropDown.getListView());
        assertEquals("Estar en las nubes", text(row, R.id.german));
        assertEquals("To be daydreaming or distracted.", text(row, R.id.translate));
        Spanned keyword = (Spanned) ((TextView) row.findViewById(R.id.german)).getText();
        List<String> highlighted = new ArrayList<>();
        // Only spans with a nonzero color count as highlights.
        for (BackgroundColorSpan span : keyword.getSpans(0, keyword.length(), BackgroundColorSpan.class))
            if (span.getBackgroundColor() != 0)
                highlighted.add(keyword.subSequence(keyword.getSpanStart(span), keyword.getSpanEnd(span)).toString());
        assertEquals(asList("Es", "es"), highlighted); // every match in "Estar en las nubes"

        // Picking suggestion 1 opens that idiom's detail with REQUEST_FROM 2.
        dropDown.performItemClick(1);
        idle();
        ShowPhraseActivityViewpager detail = next(main, ShowPhraseActivityViewpager.class);
        assertEquals(2, detail.getIntent().getIntExtra("REQUEST_FROM", 0));
        assertEquals("Search result", text(detail.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("Estar en las nubes", text(page(detail), R.id.english_phrase));
    }

    @Test
    public void aSearchWithNoMatchOrNoTextSuggestsNothing() throws Exception {
        MainActivity main = launch();
        SearchView searchView = (SearchView) menu(main).findItem(R.id.action_search).getActionView();
        // The search field's id is found by its resource name in the app's package.
        AutoCompleteTextView field = searchView.findViewById(main.getResources().getIdentifier("search_src_text", "id", main.getPackageName()));
        // "kw" matches nothing, so the adapter is empty and no drop-down shows; "z" matches, and
        // clearing the text hides it again.
        search(main, "kw");
        assertEquals(0, searchView.getSuggestionsAdapter().getCount());
        assertFalse(field.isPopupShowing());
        search(main, "z");
        assertTrue(field.isPopupShowing());
        search(main, "");
        assertFalse(field.isPopupShowing());
    }

    @Test
    public void theStarAndTheRowMenuActOnTheirRow() throws Exception {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        tapLetter(main, "D");
        int id = 32; // De tal palo, tal astilla, row 1 of D

        click((ViewGroup) rows(list).get(1), R.id.bookmark);
        assertEquals("1", column(id, "flag"));
        assertStar(main, rows(list).get(1), true);
        assertEquals(D, texts(list, R.id.verb));

        ListView popup = rowMenu(list, 1);
        // Popup item 0 is the studied toggle and item 2 the bookmark item.
        MenuItem studied = (MenuItem) popup.getAdapter().getItem(0);
        MenuItem bookmark = (MenuItem) popup.getAdapter().getItem(2);
        assertFalse(studied.isChecked());
        // Icons are compared by ConstantState, which a drawable shares with others loaded from the
        // same resource through the same Resources.
        assertSame(drawable(main, R.drawable.ic_not_remember), studied.getIcon().getConstantState());
        // The bookmark's mark is its star alone, with no check box that would stay empty.
        assertSame(drawable(main, R.drawable.ic_star_black_38dp), bookmark.getIcon().getConstantState());
        assertFalse(bookmark.isCheckable());
        pick(popup, R.id.id_remember);
        assertEquals("1", column(id, "isremember"));

        popup = rowMenu(list, 1);
        // A reopened menu reflects the studied mark set by the last pick.
        assertTrue(((MenuItem) popup.getAdapter().getItem(0)).isChecked());
        pick(popup, R.id.id_bookmark);
        assertEquals("0", column(id, "flag"));
        assertStar(main, rows(list).get(1), false);

        pick(rowMenu(list, 1), R.id.id_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is the keyword, a newline, " - ", then the meaning.
        assertEquals("De tal palo, tal astilla\n - Like father, like son.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        pick(rowMenu(list, 1), R.id.id_detail);
        ShowPhraseActivityViewpager detail = next(main, ShowPhraseActivityViewpager.class);
        Bundle extras = detail.getIntent().getExtras();
        // The row menu's detail sends REQUEST_FROM 3, the row position and the letter in lower
        // case.
        assertEquals(3, extras.getInt("REQUEST_FROM"));
        assertEquals(1, extras.getInt("LISTPOSITION"));
        assertEquals("d", extras.getString("GROUP_LETTER"));
        assertEquals("De tal palo, tal astilla", text(page(detail), R.id.english_phrase));
    }

    @Test
    public void aRowTapOpensTheDetailPagerOnItsLetterWithTogglesSwipeAndReturn() throws Exception {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        tapLetter(main, "D");
        // The item id passed is the adapter's own id for that row.
        list.performItemClick(rows(list).get(1), 1, list.getItemIdAtPosition(1));
        ShowPhraseActivityViewpager detail = next(main, ShowPhraseActivityViewpager.class);
        assertEquals("Group letter d", text(detail.getWindow().getDecorView(), R.id.txtTitle));
        ViewPager pager = detail.findViewById(R.id.container);
        // The pager holds D's three idioms and opens on the tapped one.
        assertEquals(3, pager.getAdapter().getCount());
        View page = page(detail);
        assertEquals("De tal palo, tal astilla", text(page, R.id.english_phrase));
        assertEquals("Like father, like son.", text(page, R.id.local_phrase));

        ImageView bookmark = page.findViewById(R.id.bookmark);
        ImageView remember = page.findViewById(R.id.remember);
        bookmark.performClick();
        assertEquals("1", column(32, "flag"));
        assertSame(drawable(detail, R.drawable.ic_star_black_38dp), bookmark.getDrawable().getConstantState());
        EsidiomDao.getInstance().setFlagById(32, false); // changed elsewhere: the next tap reads it
        // The tap reads the flag now 0 in the database and sets it back to 1, so the page follows
        // the database, not its own earlier state.
        bookmark.performClick();
        assertEquals("1", column(32, "flag"));
        remember.performClick();
        assertEquals("1", column(32, "isremember"));
        assertSame(drawable(detail, R.drawable.ic_rememberd), remember.getDrawable().getConstantState());
        remember.performClick();
        assertEquals("0", column(32, "isremember"));
        assertSame(drawable(detail, R.drawable.ic_not_remember), remember.getDrawable().getConstantState());

        // -1 moves to the next page (row 2, "Dormirse…"); two swipes of 1 then go back to row 0,
        // "Dar en el clavo".
        swipe(pager, -1);
        assertEquals("Dormirse en los laureles", text(page(detail), R.id.english_phrase));
        assertEquals("To rest on one's laurels.", text(page(detail), R.id.local_phrase));
        swipe(pager, 1);
        swipe(pager, 1);
        assertEquals("Dar en el clavo", text(page(detail), R.id.english_phrase));

        click((ViewGroup) detail.getWindow().getDecorView(), R.id.btnReturn);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsClosesTheMainScreen() throws Exception {
        MainActivity main = launch();
        // The first Back only shows the toast.
        main.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After a full 3000 ms the next Back counts as a first press again; 2900 ms later a third
        // press finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // --- how a person reaches each control ---

    private static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private static void choose(MainActivity main, int id) {
        // performIdentifierAction runs the item as a tap would.
        menu(main).performIdentifierAction(id, 0);
        idle();
    }

    /** The letter bar's cards, laid out wide enough for every letter. */
    private static List<View> cards(MainActivity main) {
        RecyclerView bar = main.findViewById(R.id.recycler_view);
        // 4000 px is wide enough for every card; a RecyclerView only makes views for cards that
        // fit.
        bar.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 4000, bar.getMeasuredHeight());
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++)
            cards.add(bar.getChildAt(i));
        return cards;
    }

    private static CardView card(MainActivity main, String letter) {
        for (View card : cards(main))
            if (text(card, R.id.tv).equals(letter))
                return (CardView) card.findViewById(R.id.card_view);
        // Throws when no card shows that letter.
        throw new AssertionError("no card " + letter);
    }

    private static void tapLetter(MainActivity main, String letter) {
        card(main, letter).performClick();
        idle();
    }

    private static int background(CardView card) {
        // The card background is a ColorStateList; its default color is what the bar sets.
        return card.getCardBackgroundColor().getDefaultColor();
    }

    /**
     * Types into the toolbar's search field. The drop-down shows only in a focused window, as the
     * screen is on a device; Robolectric's start gives it no focus, so the focus is given here.
     */
    private ListPopupWindow search(MainActivity main, String text) throws InterruptedException {
        ViewRootImpl root = main.getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        SearchView searchView = (SearchView) menu(main).findItem(R.id.action_search).getActionView();
        searchView.setIconified(false);
        // The old cursor is kept so the loop can tell when the new query's cursor has arrived.
        Cursor before = searchView.getSuggestionsAdapter().getCursor();
        searchView.setQuery(text, false);
        // Text is queried on the filter's own thread; its cursor then reaches the main looper.
        for (int i = 0; i < 250 && !text.isEmpty() && searchView.getSuggestionsAdapter().getCursor() == before; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        // The latest ListPopupWindow is the search field's suggestion drop-down.
        return shadowOf(app).getLatestListPopupWindow();
    }

    /** Taps a row's ⋮ and returns the list of the popup menu it shows. */
    private ListView rowMenu(ListView list, int position) {
        rows(list).get(position).findViewById(R.id.threedot).performClick();
        idle();
        // The popup menu's content is a ListView of MenuItems.
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static void pick(ListView popup, int itemId) {
        for (int i = 0; i < popup.getAdapter().getCount(); i++)
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == itemId) {
                // The view is null and the id is the adapter's, as in the drawer test's menu
                // helper.
                popup.performItemClick(null, i, popup.getAdapter().getItemId(i));
                idle();
                return;
            }
        throw new AssertionError("no item " + itemId);
    }

    private static Object drawable(Context context, int id) {
        return context.getResources().getDrawable(id, null).getConstantState();
    }

    private static void assertStar(Context context, View row, boolean on) {
        ImageView star = row.findViewById(R.id.bookmark);
        assertSame(drawable(context, on ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp),
                star.getDrawable().getConstantState());
    }

    /** The pager's page in view. */
    private static View page(ShowPhraseActivityViewpager detail) {
        ViewPager pager = detail.findViewById(R.id.container);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("no page in view");
    }

    /** A finger drag across the pager: -1 to the next page, 1 to the previous one. */
    private static void swipe(ViewPager pager, int direction) {
        long t = SystemClock.uptimeMillis();
        // A step is an eighth of the width, signed by direction: at 1080 px wide and direction -1
        // it is -135, so the finger moves from 540 to 135.
        int y = pager.getHeight() / 2, from = pager.getWidth() / 2, step = direction * pager.getWidth() / 8;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 3; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
        // Moves at 10, 20 and 30 ms and the lift at 40 ms give the drag a velocity the pager can
        // fling with.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, from + 3 * step, y, 0));
        // The page settles as the screen is drawn, frame after frame.
        View screen = pager.getRootView();
        Bitmap pixels = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Three 500 ms steps, each followed by a draw, let the scroll run to its end.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screen.draw(new Canvas(pixels));
        }
    }
}
