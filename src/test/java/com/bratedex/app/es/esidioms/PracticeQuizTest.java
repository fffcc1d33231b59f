/*
 * Robolectric tests drive the practice groups screen and its quiz. launchApp records the meaning
 * shown for each idiom in the main list, and rightChoice uses that map to find which of the four
 * answer buttons holds the right meaning. Quiz time moves only through pass, which advances the
 * main looper, so a countdown runs only when a test asks for it. assertScore checks the score text
 * and its colour after each answer. The tests cover marking a group done, a full ten-question
 * round with its result dialog and refresh, and the bookmark group's minimum size and language
 * toggle.
 */
package com.bratedex.app.es.esidioms;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.bratedex.app.es.esidioms.Activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import static com.bratedex.app.es.esidioms.DrawerScreensTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: the practice groups and the quiz. */
public class PracticeQuizTest extends AppTest {
    /**
     * The order matters: index 0 to 3 stands for buttons A to D, so an index from rightChoice
     * selects its button through CHOICES[index].
     */
    static final int[] CHOICES = {R.id.Answer_A, R.id.Answer_B, R.id.Answer_C, R.id.Answer_D};
    MainActivity main;
    /**
     * Keyed by the idiom text as shown, so two rows with the same idiom would keep only the last
     * meaning.
     */
    Map<String, String> meanings = new HashMap<>();

    /** Launches the app and notes each idiom's meaning as the main list shows it. */
    void launchApp() throws Exception {
        // Must run before any call that looks up meanings, since the map is filled only here.
        main = launch();
        for (View row : rows(main.findViewById(R.id.list)))
            meanings.put(text(row, R.id.verb), text(row, R.id.verbtranslate));
    }

    @Test
    public void practiceOpensTheGroupsQuiz() throws Exception {
        launchApp();
        PractiveActivityHome practice = drawer(main, R.id.navigation_item_test, PractiveActivityHome.class);
        ListView list = practice.findViewById(R.id.listview);
        assertEquals(GROUPS, texts(list, R.id.tv_item_name));
        // List row 2 is the group titled "Spanish 11 to 20", and its done state is stored in
        // Practice2 row _id 2.
        Activity_Select_Game quiz = openRow(practice, list, 2, Activity_Select_Game.class);
        assertEquals("Spanish 11 to 20", text(root(quiz), R.id.txtTitle));
        click(root(quiz), R.id.btnIsDone);
        assertTrue(shows(((ImageView) quiz.findViewById(R.id.btnIsDone)).getDrawable(), R.drawable.completed));
        assertEquals(1, number("SELECT flag FROM Practice2 WHERE _id = 2"));
        click(root(quiz), R.id.btnReturn);
        returnTo(practice);
        // Back on the list, the done group's row shows the green circle.
        assertTrue(shows(rows(list).get(2).findViewById(R.id.grammar_image).getBackground(), R.drawable.circle_green));
        click(root(openRow(practice, list, 2, Activity_Select_Game.class)), R.id.btnIsDone); // opens done: a tap undoes
        assertEquals(0, number("SELECT flag FROM Practice2 WHERE _id = 2"));
    }

    @Test
    public void quizOfTheGroupsTenIdiomsAndRefresh() throws Exception {
        launchApp();
        Activity_Select_Game quiz = openQuiz(1);
        assertEquals("Spanish 1 to 10", text(root(quiz), R.id.txtTitle));
        click(root(quiz), R.id.btn_start);
        List<String> asked = new ArrayList<>();
        // Plan for the ten questions: question 0 is answered right after 10 seconds, question 1
        // wrong, question 2 times out, and the other seven are answered right, which gives the 8
        // right and 2 wrong checked after the loop.
        for (int q = 0; q < 10; q++) {
            String question = text(root(quiz), R.id.questionContentTextView);
            asked.add(question);
            int right = rightChoice(quiz, meanings.get(question));
            if (q == 0) {
                // Ten seconds pass and the question still takes an answer, so the time limit is
                // longer than that.
                pass(10);
                choose(quiz, right);
                pass(10); // the timer started again
                assertScore(quiz, 1, 1, Color.GREEN);
            } else if (q == 1) {
                // Adding 1 modulo 4 always picks another button, e.g. right 3 gives 0.
                choose(quiz, (right + 1) % 4);
                assertScore(quiz, 1, 2, Color.RED);
            } else if (q == 2) {
                // Fifteen seconds without a tap count as a wrong answer: the score becomes 1 of 3
                // answered, shown red.
                pass(15);
                assertScore(quiz, 1, 3, Color.RED);
            } else
                choose(quiz, right);
        }
        // The group's questions come in order, with no shuffling.
        assertEquals(keywords(1, 10), asked);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("8", text(result.findViewById(android.R.id.content), R.id.tv_number_correct));
        assertEquals("2", text(result.findViewById(android.R.id.content), R.id.tv_number_incorrect));
        // Finishing the round also marks the group done.
        assertEquals(1, number("SELECT flag FROM Practice2 WHERE _id = 1"));

        result.findViewById(R.id.btn_detail).performClick();
        List<View> rows = rows(ShadowDialog.getLatestDialog().findViewById(R.id.listanswer));
        assertEquals(10, rows.size());
        for (int q : new int[]{1, 2, 3}) { // wrong, timed out, right
            View row = rows.get(q);
            assertEquals(asList(asked.get(q), meanings.get(asked.get(q))), asList(text(row, R.id.question), text(row, R.id.correct_answer)));
            assertEquals(q == 3, text(row, R.id.user_answer).equals(meanings.get(asked.get(q))));
            assertEquals(q == 3 ? Color.GREEN : Color.RED, ((TextView) row.findViewById(R.id.user_answer)).getCurrentTextColor());
        }
        // A timed-out question leaves the user's answer empty.
        assertEquals("", text(rows.get(2), R.id.user_answer));

        // Refresh shows the start button again, and a new round begins at the first idiom with the
        // score back to 1 of 1.
        click(root(quiz), R.id.btnRefresh);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_start).getVisibility());
        click(root(quiz), R.id.btn_start);
        assertEquals(kw(1), text(root(quiz), R.id.questionContentTextView));
        choose(quiz, rightChoice(quiz, meanings.get(kw(1))));
        assertScore(quiz, 1, 1, Color.GREEN);
    }

    @Test
    public void bookmarkQuizNeedsFiveAndToggleSwapsSides() throws Exception {
        launchApp();
        // Bookmarks only four ids: 3, 6, 9 and 12.
        for (int id = 1; id <= 4; id++)
            DAO.setFlagById(id * 3, true);
        Activity_Select_Game quiz = openQuiz(0);
        assertEquals("Bookmark", text(root(quiz), R.id.txtTitle));
        // The bookmark group has no done button.
        assertEquals(View.GONE, quiz.findViewById(R.id.btnIsDone).getVisibility());
        click(root(quiz), R.id.btn_start);
        // With four bookmarks, start is refused with a toast and the question area stays hidden.
        assertEquals("The items in bookmark should greater than 4, please add more", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, quiz.findViewById(R.id.scrollview).getVisibility());

        // A fifth bookmark, id 15; the quiz is reopened so it picks up the new count.
        DAO.setFlagById(15, true);
        quiz = openQuiz(0);
        click(root(quiz), R.id.btn_start);
        // The first question is kw(3), 3 being the lowest bookmarked id.
        assertEquals(kw(3), text(root(quiz), R.id.questionContentTextView));
        // Called only for its checks that the choices are distinct and include the meaning.
        rightChoice(quiz, meanings.get(kw(3)));
        click(root(quiz), R.id.btnTogleLanguage); // the meaning asks, idioms are the choices
        assertEquals("Meaning is set to Question", ShadowToast.getTextOfLatestToast());
        click(root(quiz), R.id.btn_start);
        assertEquals(meanings.get(kw(3)), text(root(quiz), R.id.questionContentTextView));
        rightChoice(quiz, kw(3));
    }

    /**
     * group is the row position in the practice list: 0 is Bookmark, 1 is "Spanish 1 to 10".
     */
    Activity_Select_Game openQuiz(int group) {
        PractiveActivityHome practice = drawer(main, R.id.navigation_item_test, PractiveActivityHome.class);
        return openRow(practice, practice.findViewById(R.id.listview), group, Activity_Select_Game.class);
    }

    /** The four choices are distinct and one is {@code right}: its index. */
    static int rightChoice(Activity_Select_Game quiz, String right) {
        List<String> choices = new ArrayList<>();
        for (int id : CHOICES)
            choices.add(text(root(quiz), id).substring(4)); // after "A : "
        // The message shows the choices on failure; a set of size 4 means no two buttons repeat.
        assertEquals(choices.toString(), 4, new HashSet<>(choices).size());
        assertTrue(choices + " lacks " + right, choices.contains(right));
        return choices.indexOf(right);
    }

    static void choose(Activity_Select_Game quiz, int choice) {
        click(root(quiz), CHOICES[choice]);
    }

    static void pass(int seconds) {
        // idleFor runs every task due on the main looper within that span, including the quiz's
        // delayed ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void assertScore(Activity_Select_Game quiz, int correct, int answered, int color) {
        TextView score = quiz.findViewById(R.id.text_percent);
        // Float division before formatting: 1 right of 3 gives 33.333, shown as "1/3/33.33%".
        assertEquals(String.format("%d/%d/%.2f%%", correct, answered, correct * 100f / answered), score.getText().toString());
        assertEquals(color, ((ColorDrawable) score.getBackground()).getColor());
    }
}
