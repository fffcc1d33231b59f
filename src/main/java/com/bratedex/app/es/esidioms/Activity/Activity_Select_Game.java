/*
 * An Android quiz screen that tests a block of ten idioms, or the bookmarked rows, as timed
 * multiple-choice questions. onCreate builds a SQL query from the "group" extra and hands it to
 * QuestionLoadTask, which fills questions off the UI thread and then calls resetGame, which
 * creates the per-question CountDownTimer. The start button calls showQuestion, which fills four
 * options that include the right one. Each tap or timeout goes through checkAnswer, which scores
 * the answer, records a PhraseItem and advances until the last question opens the result dialog.
 * The fields index, correct, wrong, finished and the current-question strings are shared by all
 * these methods.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.adapter.QuestionAdapter;
import com.bratedex.app.es.esidioms.model.PhraseItem;
import com.bratedex.app.es.esidioms.model.QuizProgress;
import com.bratedex.app.es.esidioms.util.AdManager;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.TextCipher;
import com.bratedex.app.es.esidioms.util.TypefaceCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Activity_Select_Game extends Activity implements View.OnClickListener {
    Context context;
    /**
     * Filled by QuestionLoadTask; each QuizProgress holds the keyword as title, the meaning as
     * hint and the row's flag column in its total field.
     */
    ArrayList<QuizProgress> questions;
    CountDownTimer countDownTimer;
    private boolean finished = false;
    /**
     * Zero-based position of the question on screen; reset to 0 by resetGame and advanced only by
     * checkAnswer.
     */
    private int index = 0;
    /**
     * Row count from the last query; showQuestion uses total-1 as the highest index it may draw as
     * a distractor.
     */
    private int total = 0;
    private int correct = 0;
    private int wrong = 0;
    private FrameLayout adFrameLayout;
    String temp="";
    /**
     * A value above 0 selects a ten-row block of ids; any other value selects the bookmarked rows
     * (flag = 1).
     */
    int group;
    String correctAnswer = "";
    String currentQuestion = "";
    /**
     * True when the current question's stored flag is nonzero; it is passed to each PhraseItem
     * that checkAnswer records.
     */
    boolean correctFlag =false;
    ImageButton btnReturn, btnRefresh, doneButton;
    /**
     * Option texts without the "A : " display prefix, so checkAnswer can compare them directly
     * with correctAnswer.
     */
    String optionAValue ="";
    String optionBValue ="";
    String optionCValue ="";
    String optionDValue ="";
    private AdView adView;

    TextView questionTextView, percentTextView,timeLabelTextView,txttitle,togglebutton;
    ScrollView scrollView;
    Button startButton;
    TextView timeCounterTextView,optionA,optionB,optionC,optionD;

    /**
     * One PhraseItem per answered or timed-out question; replaced by a new list in each resetGame,
     * so the detail dialog shows only the current round.
     */
    ArrayList<PhraseItem> answers;
    boolean isDone = false;
    private Activity activity;
    String themeValue;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // A configuration change rebuilds the banner and asks AdManager for a new interstitial.
        super.onConfigurationChanged(newConfig);
        loadAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().requestAd(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Only the value "2" selects the dark layout; a missing preference defaults to "1", which
        // selects the light one. The theme is set before setContentView so the layout inflates
        // with it.
        themeValue = sharedPref.getString("theme_preference_updated", "1");
        if(!themeValue.equals("2")){
            this.setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_game_select_answer);
        }else{
            this.setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_game_select_answer);
        }

        context = this;
        adFrameLayout = findViewById(R.id.mAdFrameLayout);
        adFrameLayout.setVisibility(View.VISIBLE);
        btnReturn = findViewById(R.id.btnReturn);
        btnRefresh = findViewById(R.id.btnRefresh);
        txttitle = findViewById(R.id.txtTitle);
        togglebutton = findViewById(R.id.btnTogleLanguage);
        doneButton = findViewById(R.id.btnIsDone);
        doneButton.setVisibility(View.VISIBLE);
        togglebutton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        togglebutton.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        activity = this;
        // This preference defaults to true, which shows the keyword as the question; false shows
        // the meaning as the question.
        if (!PrefsUtil.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
            togglebutton.setText("Meaning");
        } else {
            togglebutton.setText("Idioms");
        }
        percentTextView = findViewById(R.id.text_percent);
        timeLabelTextView = findViewById(R.id.label_time_remain);
        percentTextView = findViewById(R.id.text_percent);
        scrollView = findViewById(R.id.scrollview);
        startButton = findViewById(R.id.btn_start);
        timeCounterTextView = findViewById(R.id.time_counter);
        questionTextView = findViewById(R.id.questionContentTextView);
        optionA = findViewById(R.id.Answer_A);
        optionB = findViewById(R.id.Answer_B);
        optionC = findViewById(R.id.Answer_C);
        optionD = findViewById(R.id.Answer_D);

        optionA.setTypeface(TypefaceCache.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));
        optionB.setTypeface(TypefaceCache.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));
        optionC.setTypeface(TypefaceCache.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));
        optionD.setTypeface(TypefaceCache.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));
        questions = new ArrayList<QuizProgress>();
        Bundle extras = getIntent().getExtras();
        // The intent must carry the "group" and "flag" extras; a "flag" of 0 marks the block as
        // not yet done.
        group = extras.getInt("group");
        if (extras.getInt("flag")==0){
            isDone = false;
            doneButton.setImageResource(R.drawable.incompleted);
        }else{
            isDone = true;
            doneButton.setImageResource(R.drawable.completed);
        }
        // First id of the block, e.g. group 3 gives (3-1)*10+1 = 21, so the query covers ids 21 to
        // 30 inclusive.
        int groupNum=(group-1)*10+1;
        String sql="";
        if (group>0) {
            sql = "SELECT * FROM  esidioms where  " +
                " (_id >= "+groupNum+") AND  (_id <= "+(groupNum+9)+")  order by _id ASC ";
        }else{
            // Bookmark mode has no block to mark as done, so the done button is hidden.
            doneButton.setVisibility(View.GONE);
            sql = "SELECT  * FROM  esidioms where  flag = 1 order by _id ASC ";
        }
        // The query runs on the task's background thread; the timer is created only after it
        // finishes, when onLoadFinished calls resetGame.
        QuestionLoadTask task = new QuestionLoadTask(this);
        task.execute(new String[] { sql });
        if (group>0) {
            txttitle.setText("Spanish "+groupNum + " to "+(groupNum+9));
        }else{
            txttitle.setText("Bookmark");
        }
        startButton.setOnClickListener(this);
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        optionD.setOnClickListener(this);
        loadAd();
    }

    /**
     * Loads question rows for one SQL string, showing a progress dialog while it works;
     * onPreExecute and onPostExecute run on the UI thread and doInBackground does not.
     */
    private class QuestionLoadTask extends AsyncTask<String, Integer, Integer> {

        private Activity activity;
        private ProgressDialog progressDialog;

        public QuestionLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(String... params) {
            return loadQuestions(params);
        }

        /**
         * Reads every row of the query into questions; any exception is printed and ends the loop,
         * keeping whatever rows were already added.
         */
        private Integer loadQuestions(String[] params) {
            int count = 0;
            try {
                SQLiteDatabase wdb =  EsidiomDao.getInstance().getDatabase();
                Cursor cursor = wdb.rawQuery(params[0], null);
                // The do-while is only entered when the count is positive, so an empty result adds
                // nothing and leaves total at 0.
                cursor.moveToFirst();
                total= cursor.getCount();
                if (cursor.getCount() > 0) {
                    do {
                        int colId = cursor.getColumnIndex("flag");
                        int flag = cursor.getInt(colId);
                        int colId2 = cursor.getColumnIndex("isremember");
                        int isRemember = cursor.getInt(colId2);
                        QuizProgress question = new QuizProgress();
                        question.setTitle(cursor.getString(cursor.getColumnIndex("keyword")));
                        // The hint is built from the "meaning" blob, passed through
                        // MainActivity.run and then TextCipher's decrypt.
                        question.setHint(TextCipher.getInstance().decrypt(MainActivity.run(cursor.getBlob(cursor.getColumnIndex("meaning")))));
                        // The row's flag is kept in the total field; showQuestion later reads it
                        // back to set correctFlag.
                        question.setTotal(flag);
                        questions.add(question);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return count;
        }
        /**
         * Dismisses the progress dialog, ignoring any exception from dismiss, then resets the
         * round so the start button and a fresh timer are ready.
         */
        protected void onLoadFinished(Integer result) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            resetGame();
        }

        protected void onPostExecute(Integer result) {
            onLoadFinished(result);
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading ...");
            progressDialog.show();
        }
    }
    private void showQuestion(int questionIndex) {
        // When the preference is false, the meaning is the question and keywords are the options;
        // otherwise the roles are swapped.
        if (!PrefsUtil.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
            questionTextView.setText(questions.get(questionIndex).getHint());
            currentQuestion = questions.get(questionIndex).getHint();
            // Returns four distinct indexes in 0..total-1, one of which is questionIndex, so the
            // correct answer is always among the options.
            int[] ranNum =pickRandomIndexes(questionIndex,total-1,0);
            optionA.setText("A : " + questions.get(ranNum[0]).getTitle());
            optionB.setText("B : " + questions.get(ranNum[1]).getTitle());
            optionC.setText("C : " + questions.get(ranNum[2]).getTitle());
            optionD.setText("D : " + questions.get(ranNum[3]).getTitle());
            correctAnswer = questions.get(questionIndex).getTitle();
            if(questions.get(questionIndex).getTotal()==0)
                correctFlag = false;
            else
                correctFlag = true;
            // The plain texts are stored for comparison; the TextViews above carry the letter
            // prefix.
            optionAValue = questions.get(ranNum[0]).getTitle();
            optionBValue = questions.get(ranNum[1]).getTitle();
            optionCValue = questions.get(ranNum[2]).getTitle();
            optionDValue = questions.get(ranNum[3]).getTitle();
        } else {
            questionTextView.setText(questions.get(questionIndex).getTitle());
            currentQuestion = questions.get(questionIndex).getTitle();
            int[] ranNum =pickRandomIndexes(questionIndex,total-1,0);
            optionA.setText("A : " + questions.get(ranNum[0]).getHint());
            optionB.setText("B : " + questions.get(ranNum[1]).getHint());
            optionC.setText("C : " + questions.get(ranNum[2]).getHint());
            optionD.setText("D : " + questions.get(ranNum[3]).getHint());
            correctAnswer = questions.get(questionIndex).getHint();
            if(questions.get(questionIndex).getTotal()==0)
                correctFlag = false;
            else
                correctFlag = true;
            optionAValue = questions.get(ranNum[0]).getHint();
            optionBValue = questions.get(ranNum[1]).getHint();
            optionCValue = questions.get(ranNum[2]).getHint();
            optionDValue = questions.get(ranNum[3]).getHint();
        }
    }
    private void checkAnswer(boolean isCorrect, String option, String correctAnswer) {
        // Stops the running countdown so it cannot fire onFinish while this answer is handled; it
        // is restarted below only if another question follows.
        countDownTimer.cancel();
        PhraseItem item ;
        // Answers are matched by text. A timeout arrives here with an empty option string.
        if (option.equals(correctAnswer)) {
            percentTextView.setBackgroundColor(Color.GREEN);
            item = new PhraseItem(isCorrect, true, correctAnswer, option);
            correct++;
        } else {
            percentTextView.setBackgroundColor(Color.RED);
            item = new PhraseItem(isCorrect, false, correctAnswer, option);
            wrong++;
        }
        item.setAnswer(currentQuestion);
        answers.add(item);
        // Shows correct/answered/percent, e.g. 3 correct after index 4 gives "3/5/60.00%";
        // String.format uses the default locale for the decimal separator.
        percentTextView.setText(correct + "/" + (index + 1)+"/"+String.format("%.2f", (correct  * 100f) / (index+1))+"%");
        // On the last question the round ends: finished is set, the results appear, the group is
        // flagged as done in storage and the timer stays stopped.
        if (index == questions.size()-1) {
            finished = true;
            showResultDialog(activity, correct,wrong);
            EsidiomDao.getInstance().updateFlagIn("practice2",1,group);
            doneButton.setImageResource(R.drawable.completed);
            return;
        }

        index++;
        showQuestion(index);
        countDownTimer.start();
    }
    /**
     * Precondition: the range maxValue-minValue+1 must hold at least four values, or the loop
     * never reaches four entries; the start button requires more than four questions.
     */
    private int[] pickRandomIndexes(int correctIndex, int maxValue, int minValue) {
        Random rand = new Random();
        Set<Integer> set = new HashSet<Integer>();
        set.add(correctIndex);

        // Random draws that are already in the set are ignored. For example, correctIndex 2 with
        // draws 7, 2, 5, 0 gives {0, 2, 5, 7}.
        while(set.size() < 4) {
            set.add(rand.nextInt(maxValue-minValue+1)+minValue);
        }

        // The output order follows the HashSet's iteration order, not the order in which values
        // were drawn.
        int[] randomResult = new int[set.size()];
        int i = 0;
        Iterator<Integer> iterator = set.iterator();
        while(iterator.hasNext()) {
            randomResult[i] = (iterator.next());
            i++;
        }

        return randomResult;
    }

    /**
     * Load Ad
     */

    AdListener adListener = new AdListener() {

        // Shows the ad frame once a banner has loaded.
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if(adFrameLayout != null) {
                adFrameLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(adFrameLayout != null) {
                adFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    private void loadAd() {
        try {
            // Any earlier banner is removed from the frame and destroyed first, so repeated calls
            // from onCreate and configuration changes do not stack views.
            if (this.adView != null) {
                this.adFrameLayout.removeView(this.adView);
                this.adView.destroy();
            }
            this.adView = new AdView(this.context);
            this.adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            this.adFrameLayout.addView(this.adView);
            this.adView.setAdSize(AdSize.SMART_BANNER);
            // The request registers the device id from the TestDID string resource as a test
            // device; any exception from building or loading the ad is ignored.
            this.adView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.TestDID)).build());
            this.adView.setAdListener(adListener);
            this.adView.setAdListener(this.adListener);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    void resetGame() {
        // Refresh stays hidden until the player presses start.
        btnRefresh.setVisibility(View.GONE);
        // The counter starts at 1 and rises by one per reset; from 9 up an interstitial is tried,
        // and the counter returns to 1 only if one was shown. For example, 8 becomes 9, and the
        // next reset tries the ad.
        int click = PrefsUtil.getInt(this, "CNT_CLICK", 1);
        if (click >= 9) {
            if (AdManager.getInstance().showInterstitial()) {
                PrefsUtil.putInt(this, "CNT_CLICK", 1);
            }
        } else {
            PrefsUtil.putInt(this, "CNT_CLICK", click + 1);
        }
        // Only the score state is cleared; the loaded questions are kept and reused.
        this.index = 0;
        this.correct = 0;
        this.wrong = 0;
        questionTextView.setVisibility(View.VISIBLE);
        percentTextView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        timeCounterTextView.setVisibility(View.GONE);
        timeLabelTextView.setVisibility(View.GONE);
        percentTextView.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        answers = new ArrayList<PhraseItem>();
        timeCounterTextView.setText("10:00");
        finished = false;
        questionTextView.setText("");
        percentTextView.setText("");

        // The previous timer is cancelled before it is replaced, so it cannot call onFinish for an
        // older round.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // 15000 ms gives the label "00:15".
        String text = String.format("00:%02d", 15000 / 1000);
        timeCounterTextView.setText(text);
        // Fifteen seconds per question, ticking every 500 ms; the label shows whole seconds left,
        // e.g. 9600 ms remaining shows "00:09".
        countDownTimer = new CountDownTimer(15000, 500) {
            public void onTick(long millisUntilFinished) {
                String text = String.format("00:%02d", millisUntilFinished / 1000);
                timeCounterTextView.setText(text);
            }

            // On timeout the round ends if index equals questions.size(); otherwise the question
            // is scored through checkAnswer with an empty option, which records it and restarts
            // the timer for the next question.
            public void onFinish() {
                percentTextView.setBackgroundColor(Color.RED);
                if(index==questions.size()) {
                    finished = true;
                    showResultDialog(activity, correct,wrong);
                }else{
                    timeCounterTextView.setText("00:" + "00");
                    timeCounterTextView.invalidate();
                    checkAnswer(correctFlag, "", correctAnswer);
                }
            }
        };

    }
    /**
     * The dialog cannot be dismissed by touching outside it, so the player must choose Detail,
     * which opens the answer list and then closes this dialog, or OK.
     */
    public void showResultDialog(final Activity c, int correctCount,int wrongCount) {
        final Dialog d = new Dialog(c);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View resultView = inflater.inflate(
                R.layout.diaglog_show_result, null, false);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(resultView);
        TextView numberCorrectTV = resultView.findViewById(R.id.tv_number_correct);
        TextView numberIncorrectTV = resultView.findViewById(R.id.tv_number_incorrect);
        numberCorrectTV.setText(correctCount+"");
        numberIncorrectTV.setText(wrongCount+"");
        // Buttons are found through the dialog after setContentView, which is what makes them
        // reachable.
        Button btnDetail = d.findViewById(R.id.btn_detail);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnswerDetails();
                try {
                    d.dismiss();
                } catch (Exception e) {
                }
            }
        });
        Button btnOK = d.findViewById(R.id.btn_OK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    d.dismiss();
                } catch (Exception e) {

                }
            }
        });
        d.show();
    }
    /**
     * Full-screen list of this round's answers, built from the answers list through
     * QuestionAdapter.
     */
    void showAnswerDetails() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.diaglog_game_result_answer, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // These locals belong to the dialog's layout, not the activity's, so the activity's
        // onClick does not handle them; both return and OK only dismiss the dialog.
        ImageButton btnReturn = view.findViewById(R.id.btnReturn);
        ImageButton btnRefresh = view.findViewById(R.id.btnRefresh);
        TextView txttitle = view.findViewById(R.id.txtTitle);
        txttitle.setText("Result");
        btnRefresh.setVisibility(View.GONE);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        ListView listview = view.findViewById(R.id.listanswer);
        QuestionAdapter adapter = new QuestionAdapter(this, R.layout.answer_item_list, answers);
        listview.setAdapter(adapter);

        Button btnOK = dialog.findViewById(R.id.btn_OK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReturn:
                finish();
                // falls through to reset the game
            case R.id.btnRefresh:
                resetGame();
                break;
            // Flips which side is asked, updates the label and restarts the round so the next
            // question uses the new setting.
            case R.id.btnTogleLanguage:
                boolean isDisplayInReview = PrefsUtil.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                try {
                    if (isDisplayInReview) {
                        PrefsUtil.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                        togglebutton.setText("Meaning");
                        Toast.makeText(this, "Meaning is set to Question", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        PrefsUtil.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                        togglebutton.setText("Verbs");
                        Toast.makeText(this, "Phrasal Verbs is set to Question ", Toast.LENGTH_SHORT).show();
                    }
                    resetGame();
                } catch (Exception e) {
                }
                break;
            // Toggles the done state and writes 1 or 0 for this group through
            // updateFlagIn("practice2", ...).
            case R.id.btnIsDone:
                int iDone=1;
                if(isDone){
                    isDone = false;
                    doneButton.setImageResource(R.drawable.incompleted);
                    iDone = 0;
                }else{
                    isDone = true;
                    doneButton.setImageResource(R.drawable.completed);
                }
                EsidiomDao.getInstance().updateFlagIn("practice2", iDone, group);
                break;
            case R.id.btn_start:
                btnRefresh.setVisibility(View.VISIBLE);
                // Fewer than five questions would not leave pickRandomIndexes enough choices, so
                // the round is refused with a toast.
                if (questions.size()<=4){
                    Toast.makeText(activity.getApplicationContext(),"The items in bookmark should greater than 4, please add more",Toast.LENGTH_SHORT).show();
                    return;
                }
                questionTextView.setVisibility(View.VISIBLE);
                percentTextView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                timeCounterTextView.setVisibility(View.VISIBLE);
                timeLabelTextView.setVisibility(View.VISIBLE);
                percentTextView.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                // Shows the question at index, which resetGame left at 0, and starts the first
                // countdown.
                showQuestion(index);
                finished = false;
                countDownTimer.start();
                break;
            case R.id.Answer_A:
                // After the round ends, tapping an option reopens the results instead of scoring
                // again.
                if(finished) {
                    showResultDialog(activity, correct,wrong);
                    return;
                }
                checkAnswer(correctFlag, optionAValue, correctAnswer);
                break;
            case R.id.Answer_B:
                if(finished) {
                    showResultDialog(activity, correct,wrong);
                    return;
                }
                checkAnswer(correctFlag, optionBValue, correctAnswer);
                break;
            case R.id.Answer_C:
                if(finished) {
                    showResultDialog(activity, correct,wrong);
                    return;
                }
                checkAnswer(correctFlag, optionCValue, correctAnswer);
                break;
            case R.id.Answer_D:
                if(finished) {
                    showResultDialog(activity, correct,wrong);
                    return;
                }
                checkAnswer(correctFlag, optionDValue, correctAnswer);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.adView != null) {
                // Passes the activity's resume and pause on to the banner; exceptions are ignored.
                this.adView.resume();
            }
        } catch (Exception e) {
        }
    }

    protected void onPause() {
        super.onPause();
        try {
            if (this.adView != null) {
                this.adView.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from touching views after the activity is destroyed.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        try {
            if (this.adView != null) {
                this.adView.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The menu's reset item restarts the round with the questions already loaded.
            case R.id.reset:
                resetGame();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
