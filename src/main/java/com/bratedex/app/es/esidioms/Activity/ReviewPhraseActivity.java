/*
 * Shows the idioms of one block of ten ids in the esidioms table, or the rows with flag = 1 when
 * the "group" extra is 0 or less. It also lets the user mark the block as done, switch which side
 * of each phrase is displayed, and filter by studied state. onCreate reads the "group" and "flag"
 * extras, sets up the views, the banner and the interstitial counter, then posts loadPhrasesTask.
 * That runnable runs on the main thread, queries by the stored filter, decodes each meaning and
 * refills the phrases list the adapter was built with. The popup menu stores a new filter and
 * posts the same runnable again, while the language toggle only flips a preference and redraws.
 * The AdView is rebuilt by loadAd and follows the activity's pause, resume and destroy calls.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.adapter.ReviewPhraseAdapter;
import com.bratedex.app.es.esidioms.model.QuizProgress;
import com.bratedex.app.es.esidioms.util.AdManager;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.KeyboardUtils;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.TextCipher;
import com.bratedex.app.es.esidioms.util.Tooltip;

import java.util.ArrayList;

public class ReviewPhraseActivity extends Activity implements View.OnClickListener {
    ListView listView;
    ReviewPhraseAdapter adapter;
    /**
     * The adapter was built with this list; loadPhrasesTask clears and refills it in place and
     * then notifies the adapter, rather than assigning a new list.
     */
    ArrayList<QuizProgress> phrases;

    /**
     * Created in onCreate on the main thread, so the runnables posted to it run on the main thread
     * and may update the views.
     */
    private Handler handler;

  Tooltip tooltip;

    /**
     * Empty callback type; onCreate passes an anonymous instance of it to the adapter.
     */
    public interface AdapterListener {

    }


    AdapterListener callback;

    private View footerView;
    private SQLiteDatabase database;

    ImageButton returnButton ;
    ImageButton doneButton;
    TextView languageToggle;
    ImageButton moreButton;
    Context context;
    // empty view (No Results)
    View emptyView;
    TextView  emptyText ;

    /**
     * The practice1 _id of the block shown, from the "group" extra; 0 or less means the bookmark
     * list, built from rows with flag = 1.
     */
    private int group = 0;
    /**
     * Mirrors the block's practice1 flag: set from the "flag" extra in onCreate and flipped by the
     * done button.
     */
    boolean done = false;
    AdView adView; private FrameLayout adFrame;


    /**
     * Both callbacks make the ad frame visible; the frame is checked for null because it is only
     * assigned in onCreate.
     */
    AdListener adListener =  new AdListener() {

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();

        if(adFrame!=null){

          adFrame.setVisibility(View.VISIBLE);
        }
      }
      @Override
      public void onAdOpened()
      {
        super.onAdOpened();

        if(adFrame!=null){
          adFrame.setVisibility(View.VISIBLE);
        }

      }

    };

    /**
     * Replaces any current banner. The old AdView is removed from the frame and destroyed before a
     * new one is added, so repeated calls, as from onConfigurationChanged, leave a single banner.
     * Any failure is swallowed and the screen carries on without an ad.
     */
    private void loadAd(){

      try{

        if (adView != null){
          adFrame.removeView(adView); adView.destroy();
        }

        adView = new AdView(context);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adFrame.addView(adView);
        adView.setAdSize(AdSize.SMART_BANNER);
        // The request registers the device id in the TestDID string resource as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.TestDID)).build();
        adView.loadAd(adRequest);

        adView.setAdListener(adListener);
        adView.setAdListener(adListener);
      }
      catch(Exception e){


      }
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        switch (vId) {
            case R.id.btnMoreSetting:

                final PopupMenu popup = new PopupMenu(context,v);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.popup_select_show_types);

                // The stored filter (0 studied, 1 not studied, 2 all, default 2) is also used as
                // the index of the menu item to check, so it must stay below the menu's item
                // count.
                int opt = PrefsUtil.getInt(context, "pref_display_type_deverb", 2);

                popup.getMenu().getItem(opt).setChecked(true);

                popup.show(); //showing popup menu
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.id_show_remembered:
                                if ( item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);

                                // Each menu choice stores its filter number and then posts
                                // loadPhrasesTask after 200 ms; the runnable reads the new number
                                // from preferences when it runs.
                                PrefsUtil.putInt(context, "pref_display_type_deverb", 0);

                                handler.postDelayed(loadPhrasesTask, 200);

                                Toast.makeText(context, "only show STUDIED ", Toast.LENGTH_SHORT).show();
                                return true;

                            case R.id.id_show_not_remembered:
                                if ( item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);

                                PrefsUtil.putInt(context, "pref_display_type_deverb", 1);

                                handler.postDelayed(loadPhrasesTask, 200);

                                Toast.makeText(context, "only show NOT STUDIED ", Toast.LENGTH_SHORT).show();
                                return true;

                            case R.id.id_show_all:
                                if ( item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);

                                PrefsUtil.putInt(context, "pref_display_type_deverb", 2);

                                handler.postDelayed(loadPhrasesTask

                                        , 200);

                                Toast.makeText(context, "Show ALL", Toast.LENGTH_SHORT).show();
                                return true;

                            default:
                                return false;
                        }

                    }
                });




                break;

            case R.id.btnIsDone:
                // update
                if (done){
                    done =  false;
                    doneButton.setImageResource(R.drawable.incompleted);
                }
                else{
                    done = true;
                    doneButton.setImageResource(R.drawable.completed);
                }
                EsidiomDao.getInstance().updateFlagIn("practice1",( (!done)?0:1) , group);
                break;

            case R.id.btnTogleLanguage:

                String str ="";

                // The preference defaults to true, with the button reading "Idioms"; a tap sets it
                // to false and the label to "Meaning", and the next tap switches back. The rows
                // are only redrawn; nothing is queried again.
                if ( PrefsUtil.getBoolean(context,"pref_PREF_DISPLAY_IN_REVIEW" ,true) ){
                    PrefsUtil.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", false);
                    languageToggle.setText("Meaning");

                    str = "Meaning is displayed";

                }
                else{
                    PrefsUtil.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    languageToggle.setText("Idioms");

                    str = "Phrasal verb is displayed";
                }

                Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

                if (adapter!=null)
                    adapter.notifyDataSetChanged();

                break;

        }
    }

    /**
     * Runs only for configuration changes the activity handles itself. The banner is rebuilt
     * because a smart banner's size follows the screen width, and the interstitial is loaded and
     * requested again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        loadAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().requestAd(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //use day/night mode
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String dayNightTheme = sharedPref.getString("theme_preference_updated","1");

        final int resId;

        // "2" picks the dark style and layout, any other value the light ones; setTheme must come
        // before setContentView to apply to the inflated views.
        if (dayNightTheme.equals("2")){
            setTheme(R.style.AppThemeDark);
            resId = R.layout.theme_dark_layout_review_phrase_activity;
        }else{
            setTheme(R.style.AppTheme);
            resId = R.layout.layout_review_phrase_activity;
        }

        setContentView(resId);

        adFrame = findViewById(R.id.mAdFrameLayout);
        adFrame.setVisibility(View.VISIBLE);

        doneButton = findViewById(R.id.btnIsDone);
        moreButton = findViewById(R.id.btnMoreSetting);

        doneButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);

        doneButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        context = this;

        // The activity needs the "group" and "flag" extras: getExtras returns null for an intent
        // without extras, and the next line would then throw.
        Bundle bundle = getIntent().getExtras();

        group     = bundle.getInt("group");

        int flag = bundle.getInt("flag");

        // is done ?
        if (flag == 0){
            done = false;
            doneButton.setImageResource(R.drawable.incompleted);
        }
        else{
            done = true;
            doneButton.setImageResource(R.drawable.completed);
        }

        TextView titleView = findViewById(R.id.txtTitle);

        if (group > 0) {
            // Each group covers ten ids; for group 3, x = 20 and the title reads "Idioms 21 to
            // 30".
            int x = (group - 1) * 10;
            titleView.setText("Idioms " + (x + 1) + " to " + (x + 10));
        }
        else titleView.setText("Bookmark");

        returnButton = findViewById(R.id.btnReturn);

        languageToggle = findViewById(R.id.btnTogleLanguage);

        if (! PrefsUtil.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true) ){

            languageToggle.setText("Meaning");
        }
        else
            languageToggle.setText("Idioms");

        languageToggle.setOnClickListener(this);

        returnButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tooltip = new Tooltip(this);

        callback = new AdapterListener() {
        };

        listView = findViewById(R.id.list);
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_loading, null);

        handler = new Handler();
        phrases = new ArrayList<QuizProgress>();
        adapter = new ReviewPhraseAdapter(this, R.layout.review_pharse_listitem,
                phrases, callback, group);
        listView.setAdapter(adapter);

        // empty view (No Results)
        emptyView = findViewById(R.id.empty_list);
        // Looked up by the same id as emptyView, so this is the empty view itself; the runnable
        // sets its text to match the current filter.
        emptyText = findViewById(R.id.empty_list);
        listView.setEmptyView(emptyView);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard((Activity) context);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        // A tap shows the hint, which is the decoded meaning, when the display
                        // preference is true, and the keyword when it is false, with non-breaking
                        // spaces turned into plain spaces. A tap while a tooltip is already
                        // showing does nothing.
                        if (!tooltip.isShowing())

                                tooltip.show(view,(PrefsUtil.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true) ?   phrases.get(position).getHint()   :    phrases.get(position).getTitle()).replace('\u00A0',' ') );

            }
        });
        ///////////////AD/////////////
        loadAd();

        // Counts openings of this screen. Values below 9 are incremented, so starting from the
        // default 1 the ninth opening reads 9 and tries to show the interstitial. The counter
        // returns to 1 only if showInterstitial reports true; otherwise it stays at 9 and the next
        // opening tries again.
        int click = PrefsUtil.getInt(this, "CNT_CLICK", 1);

        if (click >= 9) {

            if (AdManager.getInstance().showInterstitial()) PrefsUtil.putInt(this, "CNT_CLICK", 1);

        }
        else{
            PrefsUtil.putInt(this, "CNT_CLICK", click + 1);

        }
        ///////////////END AD//////////////

        // load the phrases after a short delay
        handler.postDelayed(loadPhrasesTask, 200);
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      try{
        // The banner is destroyed along with the activity; any error is ignored.
        if(adView!=null){adView.destroy();}
      }catch(Exception e){}
    }

    @Override
    protected void onPause() {
      super.onPause();
      try {
        if (adView != null) {
          // The banner is paused here and resumed in onResume, in step with the activity.
          adView.pause();
        }
      }catch(Exception e){}
    }

    @Override
    protected void onResume() {
      super.onResume();
      try{
       if (adView!= null){adView.resume();}
      }catch(Exception e){}
    }

    // runnable task to load data from sqlite database
    // then update to listview via handler instance.
    private Runnable loadPhrasesTask = new Runnable() {

        @Override
        public void run() {
            try {
                // The old rows are cleared and redrawn first and the loading footer is added, so
                // only the footer shows while the query runs.
                phrases.clear();
                adapter.notifyDataSetChanged();
                listView.addFooterView(footerView);

                String sql = "";
                database = EsidiomDao.getInstance().getDatabase();

                // Filter 0 keeps rows with isremember = 1, filter 1 keeps rows with isremember =
                // 0, and filter 2 keeps the whole block. When group is 0 or less, each case
                // queries flag = 1 instead, and only the empty-list text follows the filter.
                int  dispType = PrefsUtil.getInt(context, "pref_display_type_deverb", 2) ;

                switch (dispType) {
                    case 0:

                        if (group >= 1) {
                            int x = (group - 1) * 10;
                            // The bounds are computed ints written into the SQL text; for group 2,
                            // x = 10 and the query covers _id 11 to 20.
                            sql = "SELECT * FROM  esidioms where  (_id >= " + (x + 1) + ") AND  (_id <= " + (x + 10) + ")  AND (isremember = 1)  order by _id";
                        } else {
                            sql = "SELECT * FROM  esidioms where  flag = 1 order by _id";
                        }
                        emptyText.setText("No phrases marks as \"STUDIED\" ");

                        break;

                    case 1:

                        if (group >= 1) {
                            int x = (group - 1) * 10;
                            sql = "SELECT * FROM  esidioms where  (_id >= " + (x + 1) + ") AND  (_id <= " + (x + 10) + ")  AND (isremember = 0)  order by _id";
                        } else {
                            sql = "SELECT * FROM  esidioms where  flag = 1 order by _id";
                        }
                        emptyText.setText("No Phrases marks as \"not STUDIED\"");

                        break;

                    case 2:

                        if (group >= 1) {
                            int x = (group - 1) * 10;
                            sql = "SELECT * FROM  esidioms where  (_id >= " + (x + 1) + ") AND  (_id <= " + (x + 10) + ")  order by _id";
                        } else {
                            sql = "SELECT * FROM  esidioms where  flag = 1 order by _id";
                        }
                        emptyText.setText("No Phrases");

                }

                Cursor phraseCursor = database .rawQuery(sql, null);
                if (phraseCursor != null)
                {
                    phraseCursor.moveToFirst();
                    // The count check keeps the do-while from reading a row when the result is
                    // empty, so nothing is added and the empty view shows.
                    if (phraseCursor.getCount()> 0)
                    {
                        do
                        {
                            int id = phraseCursor .getInt(phraseCursor.getColumnIndex("_id"));

                            // Any value other than 1 in flag or isremember is stored as 0; flag
                            // goes into the QuizProgress total and isremember into its level.
                            int flag = (phraseCursor.getInt(phraseCursor.getColumnIndex("flag")) == 1) ? 1 : 0;

                            int isRemember = (phraseCursor.getInt(phraseCursor.getColumnIndex("isremember")) == 1) ? 1 : 0;

                            // Get item
                            QuizProgress phrase = new QuizProgress();
                            phrase.setPosition(id);
                            phrase.setTitle(phraseCursor.getString(phraseCursor .getColumnIndex("keyword")));
                            // The meaning column is read as a blob, passed through
                            // MainActivity.run and then TextCipher.decrypt, and the resulting text
                            // becomes the hint.
                            phrase.setHint(TextCipher.getInstance().decrypt( MainActivity.run( phraseCursor.getBlob(phraseCursor .getColumnIndex("meaning")))));

                            if (flag == 1) {
                                phrase.setTotal(1);
                            } else {
                                phrase.setTotal(0);
                            }
                            if (isRemember == 1) {
                                phrase.setLevel(1);
                            } else {
                                phrase.setLevel(0);
                            }
                            phrases.add(phrase);
                        } while (phraseCursor.moveToNext());
                    }
                    phraseCursor.close();
                }
                // With the footer removed, the notify leaves the list showing only the loaded
                // rows, or the empty view when none matched.
                listView.removeFooterView(footerView);
                adapter.notifyDataSetChanged();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
}
