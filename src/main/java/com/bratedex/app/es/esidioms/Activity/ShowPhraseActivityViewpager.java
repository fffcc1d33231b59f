/*
 * Pages through phrases from the esidioms SQLite table, one phrase per screen. onCreate picks a
 * light or dark theme and runs the interstitial counter. It then builds a query from the
 * REQUEST_FROM extra (bookmarks, one search hit, a letter group or a block of ten ids) and hands
 * the cursor to PhrasePagerAdapter. The adapter moves that shared cursor to each page's row,
 * inflates the content layout and wires bookmark and remember toggles that write back through
 * EsidiomDao. The banner ad is rebuilt on creation and on configuration changes, and onDestroy
 * releases the cursor and banner.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.es.esidioms.Application.TitanApplication;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.util.AdManager;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.TextCipher;

import java.util.Locale;

public class ShowPhraseActivityViewpager extends AppCompatActivity implements  TextToSpeech.OnInitListener {
    ViewPager viewPager ;
    ImageButton backButton;
    private FrameLayout adFrame;
    int verbId ;
    Cursor phraseCursor;
    AdView adView;
    Context context;
    /**
     * Page to open first; read from the extras for sources 1, 3 and 4.
     */
    int listPosition = 0;
    /**
     * Letter prefix for source 3; "*" selects every row.
     */
    String groupLetter = "";
    /**
     * Which screen opened this one, from the REQUEST_FROM extra; 0 when that extra is absent.
     */
    int requestSource = 0;
    /**
     * For source 4, the one-based block of ten ids to review.
     */
    int groupId = 0;

    PhrasePagerAdapter pagerAdapter ;

    TextToSpeech tts ;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the voice-data check. On a pass, the engine is created with this
        // activity as its init listener and is also handed to the application object.
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(TitanApplication.getAppContext(),this);
                ((TitanApplication)getApplicationContext()).setTextToSpeech(tts);
            } else {
                System.out.println("Request Install Text to speed");
            }

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The banner is rebuilt because a smart banner's size follows the screen width, and the
        // interstitial is reloaded as well.
        super.onConfigurationChanged(newConfig);
        loadAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().requestAd(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme must be set before setContentView. "2" picks the dark layout, and any other
        // value, including the default "1", picks the light one.
        String themeIndex = sharedPrefs.getString("theme_preference_updated", "1" );
        if (themeIndex.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_show_phrase_viewpager);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_show_phrase_viewpager);
        }

        ImageView bookMarkImgView = findViewById(R.id.btnFavorite);
        ImageView rememberImgView= findViewById(R.id.btnremember);

        bookMarkImgView.setVisibility(View.GONE);
        rememberImgView.setVisibility(View.GONE);



         context = this;

        adFrame = findViewById(R.id.mAdFrameLayout);
        adFrame.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.btnReturn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


        loadAd();
        // Counts opens of this screen. Values 1 to 8 are incremented. From 9 on, each open tries
        // to show an interstitial and resets the count to 1 only when one is shown, so a failed
        // show is retried on the next open.
        int click = PrefsUtil.getInt(this, "CNT_CLICK", 1);
        if (click >= 9) {
            if (AdManager.getInstance().showInterstitial()) {
                PrefsUtil.putInt(this, "CNT_CLICK", 1);
            }
        }
        else {
            PrefsUtil.putInt(this, "CNT_CLICK", click + 1);
        }

        // A failure while querying or binding is printed and can leave the pager without an
        // adapter.
        try {
            SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();


            String sql = "";
            String[] sqlArgs = null;
            Bundle b = this.getIntent().getExtras();
            if (b != null) {
                // getInt returns 0 for absent keys; with source 0, no case in the switch below
                // matches and sql stays empty.
                verbId = b.getInt("VERB_ID");
                requestSource = b.getInt("REQUEST_FROM");
                // 1 for bookmark
                // 2 for search result
                // 3 for group letter show.
                // 4 for reviewing a group of ten phrases.
                if (requestSource == 3) {
                    groupId = b.getInt("GROUP_ID");
                    listPosition = b.getInt("LISTPOSITION");
                    groupLetter = b.getString("GROUP_LETTER");
                }
               if (requestSource  == 1) {
                    listPosition = b.getInt("LISTPOSITION");
                }
              if (requestSource == 4) {
                    listPosition = b.getInt("LISTPOSITION");
                    groupId = b.getInt("GROUP_ID");
                }

            }
            TextView textTitle = findViewById(R.id.txtTitle);

            switch (requestSource) {
                case 1:
                    sql = "SELECT * FROM esidioms where flag = 1 ORDER by _id";
                    textTitle.setText("Your Bookmark");
                    break;
                case 2:
                    sql = "SELECT * FROM esidioms where _id = " + verbId;
                    textTitle.setText("Search result");
                    break;
                case 3:
                    // Letter groups match keyword by prefix through a bound argument, so "b"
                    // becomes "b%", and rows are ordered case-insensitively.
                    if (groupLetter.equals("*")) {
                        sql = "SELECT * FROM esidioms  ORDER by keyword  COLLATE NOCASE ";
                        textTitle.setText("All ");
                    }
                    else {
                        String value = groupLetter + "%";
                        sql = "SELECT * FROM esidioms where keyword like ? ORDER by keyword  COLLATE NOCASE ";
                        sqlArgs = new String[]{value};
                        textTitle.setText("Group letter " + groupLetter);
                    }
                    break;
                case 4:
                    // Block n covers ids 10n-9 to 10n, so groupId 3 gives ids 21 to 30. A groupId
                    // below 1 falls back to the bookmarks.
                    if (groupId >= 1) {
                        int startId = (groupId - 1) * 10 + 1;
                        int endId = startId + 9;
                        sql = "SELECT * FROM esidioms where  (_id >= " +  startId + ") AND  (_id <= " + endId + ") ORDER by _id";
                        textTitle.setText("Review phrases from " + startId + " to " + endId);
                    }
                    else {
                        sql = "SELECT * FROM esidioms where flag = 1 ORDER by _id ";
                        textTitle.setText("Your Bookmark");
                    }



                    break;

            }

            // The cursor stays open for the adapter's whole life and is closed in onDestroy.
            phraseCursor = db.rawQuery(sql, sqlArgs);
            phraseCursor.moveToFirst();
            phraseCursor.getCount();


            pagerAdapter = new ShowPhraseActivityViewpager.PhrasePagerAdapter(ShowPhraseActivityViewpager.this, phraseCursor);

            viewPager = findViewById(R.id.container);
            viewPager.setAdapter(pagerAdapter);
            // A search result holds a single row, so only the other sources jump to a passed
            // position.
            if ((requestSource == 1) || (requestSource == 3) || (requestSource ==4))  {
                viewPager.setCurrentItem(listPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this closes the cursor, the adapter must not be asked for pages again.
        if (phraseCursor != null) {
            phraseCursor.close();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // The engine is switched to Spanish as spoken in Mexico; missing or unsupported voice
            // data is only logged.
            Locale spanish = new Locale("spa", "MEX");
            int result = tts.setLanguage(spanish);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This Language is not supported");
            }

        } else {
            Log.e("error", "Initilization Failed!");
        }
    }


    private void loadAd() {
        AdRequest adRequest;
        try {
            // Any previous banner is detached and destroyed first, so repeated calls from
            // onConfigurationChanged keep a single banner in the frame.
            if (adView != null) {
                adFrame.removeView(adView);
                adView.destroy();
            }

            adView = new AdView(context);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

            adFrame.addView(adView);

            // The size and unit id must be set before loadAd; an exception anywhere here is
            // swallowed and leaves no banner.
            adView.setAdSize(AdSize.SMART_BANNER);
            adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.TestDID)).build();
            adView.loadAd(adRequest);

            adView.setAdListener(adListener);
            adView.setAdListener(adListener);
        }
        catch (Exception e) {

        }
    }


    /**
     * Both callbacks keep the ad frame visible once an ad loads or opens.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (adFrame != null) {
                adFrame.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (adFrame != null) {
                adFrame.setVisibility(View.VISIBLE);
            }

        }
    };


    /**
     * Binds one page per cursor row. Each page read moves the single shared cursor, so any value
     * needed later is copied out right away.
     */
    private class PhrasePagerAdapter extends PagerAdapter {

        private Cursor cursor;
        private    LayoutInflater inflater;
        int currentIndex = 0;


        public PhrasePagerAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            inflater = (LayoutInflater)context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        }

        @Override
        public int getCount () {
            // A null cursor gives an empty pager.
            if (cursor == null) {
                return  0;
            }
            return cursor.getCount();
        }

        @Override
        public boolean isViewFromObject (View view, Object object) {
            // Pages are identified by their root view, which instantiateItem returns as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            // The pager only asks for positions below getCount, the cursor's row count, so the
            // modulo leaves the position unchanged: page 4 of 10 rows reads row 4.
            int magicPosition = position % cursor.getCount();
            cursor.moveToPosition(magicPosition);

            LayoutInflater inflater = LayoutInflater.from(context);

            // The theme is read for each page so the page matches the activity's light or dark
            // layout.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String themeIndex = sharedPrefs.getString("theme_preference_updated", "1" );
            View v;


            if (themeIndex.equals("2")) {
                v = inflater.inflate(R.layout.theme_dark_layout_show_phrase_content, container, false);
            } else {
                v = inflater.inflate(R.layout.layout_show_phrase_content, container, false);
            }
            ViewGroup contentContainer = (ViewGroup) v;

            TextView englishWord= contentContainer.findViewById(R.id.english_phrase);


            TextView transcript = contentContainer.findViewById(R.id.trancsript);


            TextView localWord= contentContainer.findViewById(R.id.local_phrase);

            ImageView audio = contentContainer.findViewById(R.id.audio);
            audio.setVisibility(View.GONE);


            final ImageView bookMark = contentContainer.findViewById(R.id.bookmark);
            final ImageView remember = contentContainer.findViewById(R.id.remember);


            englishWord.setText(cursor.getString(cursor.getColumnIndex("keyword")));
            try {
                // The meaning column is a blob passed through MainActivity.run and TextCipher
                // before being shown as HTML. On Android N and later the mode-taking fromHtml is
                // used, because the one-argument form is deprecated there.
                String localMeaning = TextCipher.getInstance().decrypt(MainActivity.run(cursor.getBlob(cursor.getColumnIndex("meaning"))));



                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    localWord.setText(Html.fromHtml(localMeaning, Html.FROM_HTML_MODE_LEGACY));

                } else{
                    localWord.setText(Html.fromHtml(localMeaning));

                }



                TextView exampleWord = contentContainer.findViewById(R.id.id_label_example);
                transcript.setText("");
                exampleWord.setVisibility(View.GONE);

                // Copied into a final local because the click handlers run later, when the shared
                // cursor may point at another row.
                final int phraseId = cursor.getInt(cursor.getColumnIndex("_id"));
                cursor.getPosition();

                boolean isFlag = (cursor.getInt(cursor.getColumnIndex("flag"))==1);
                boolean isRemember = (cursor.getInt(cursor.getColumnIndex("isremember"))==1);
                if (isFlag) {
                    bookMark.setImageResource(R.drawable.ic_star_black_38dp);
                }
                else {
                   bookMark.setImageResource(R.drawable.ic_star_border_black_38dp);
                }

                if (isRemember) {
                    remember.setImageResource(R.drawable.ic_rememberd);
                }
                else {
                    remember.setImageResource(R.drawable.ic_not_remember);
                }

                remember. setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current value is re-read from the database on each click instead of
                        // taken from isRemember, so repeated taps keep toggling: 0 becomes 1, then
                        // 0 again.
                        int rememberValue = 0;
                        String sql = "SELECT isremember FROM esidioms where _id = " + phraseId;
                        SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
                        Cursor cursor = db.rawQuery(sql, null);

                        if (cursor != null) {
                            cursor.moveToFirst();
                            rememberValue = cursor.getInt(cursor.getColumnIndex("isremember"));
                        }
                        cursor.close();

                        if ( rememberValue == 1) {
                           remember.setImageResource(R.drawable.ic_not_remember);
                            EsidiomDao.getInstance().setRemember(phraseId, false);
                        }
                        else {
                            remember.setImageResource(R.drawable.ic_rememberd);
                            EsidiomDao.getInstance().setRemember(phraseId, true);
                        }

                    }
                });



                bookMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works like the remember toggle, applied to the bookmark flag: the star
                        // icon changes, then EsidiomDao writes the new value.
                        int flag = 0;
                        String sql = "SELECT flag FROM esidioms where _id = " + phraseId;
                        SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
                        Cursor cursor = db.rawQuery(sql, null);

                        if (cursor != null) {
                            cursor.moveToFirst();
                             flag = cursor.getInt(cursor.getColumnIndex("flag"));
                        }
                        cursor.close();

                        if ( flag == 1) {
                            bookMark.setImageResource(R.drawable.ic_star_border_black_38dp);
                            EsidiomDao.getInstance().setFlag(phraseId, false);
                        }
                        else {
                            bookMark.setImageResource(R.drawable.ic_star_black_38dp);
                            EsidiomDao.getInstance().setFlag(phraseId, true);
                        }

                    }
                });



            }
            catch (Exception e) {
                // A failure while decoding or binding still adds the page, with only the views
                // filled before the error.
                e.printStackTrace();
            }


            // The view is both added to the container and returned as the page key that
            // isViewFromObject compares.
            container.addView(v);
            return v;

        }

    }
}
