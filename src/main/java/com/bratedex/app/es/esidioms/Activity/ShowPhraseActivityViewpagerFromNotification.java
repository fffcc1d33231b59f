/*
 * Shows one phrase row, chosen by the "VERB_ID" intent extra, in a ViewPager opened from the daily
 * notification, together with a banner ad and an interstitial counter. onCreate sets the cipher
 * ids and picks the light or dark layout from the "theme_preference_updated" preference. It then
 * builds the banner, queries the row and hands the open cursor to PhraseAdapter. The adapter
 * inflates the page, decrypts the "meaning" blob, and wires star and remember icons; each tap
 * reads the current value from the database and passes the opposite one to EsidiomDao. The
 * activity owns the cursor and closes it, with the banner, in onDestroy.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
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
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.util.AdManager;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.TextCipher;

import java.util.ArrayList;

public class ShowPhraseActivityViewpagerFromNotification extends AppCompatActivity {
    ViewPager pager;
    PhraseAdapter adapter;
    /**
     * Single-row cursor created in onCreate and shared with the adapter. It is closed only in
     * onDestroy, so the adapter can read it for the activity's whole life.
     */
    Cursor cursor;
    int phraseId;
    int count = 0;
    String text = "";
    int marker = 0;
    int tempIndex = 0;
    /**
     * Set to this in onCreate. loadAd, the return button and the adapter's instantiateItem all
     * read this outer field, so none of them may run before that assignment.
     */
    Context context;
    AdView adView;
    ImageButton returnButton;
    /**
     * Container that holds the banner. It is looked up in onCreate before the first loadAd call.
     */
    private FrameLayout adFrameLayout;

    /**
     * Replaces any existing banner. The old AdView is detached from the frame and destroyed before
     * a new smart-banner one is created, added, and sent a request that names the test device from
     * resources. Any exception during this setup is swallowed, so it never reaches the caller.
     */
    private void loadAd(){
        try {
            if(adView!= null){
                adFrameLayout.removeView(adView);
                adView.destroy();
            }

            adView = new AdView(context);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adFrameLayout.addView(adView);

            adView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.TestDID)).build();
            adView.loadAd(adRequest);
            adView.setAdListener(adListener);
            adView.setAdListener(adListener);

        }catch (Exception ex){

        }
    }

    /**
     * Makes the ad frame visible once a banner loads or opens. The null check covers callbacks
     * that arrive while adFrameLayout is unset.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if(adFrameLayout!=null)
                adFrameLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(adFrameLayout!=null)
            adFrameLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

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

        // initial values for the text cipher
        ArrayList<Integer> idSequence = new ArrayList<>();
        idSequence.add(8794);
        idSequence.add(643);
        idSequence.add(1364);
        idSequence.add(1236);
        idSequence.add(9874);
        idSequence.add(645);
        idSequence.add(687);
        idSequence.add(5854);
        idSequence.add(324);
        idSequence.add(879);
        idSequence.add(56);
        idSequence.add(373);
        idSequence.add(9765);
        idSequence.add(138);
        idSequence.add(1787);
        TextCipher.getInstance().setIds(idSequence) ;

        // The theme must be set before setContentView so the inflated views use it. "2" selects
        // the dark theme and layout; any other value, including the default "1", selects the light
        // ones.
        String curThemeName = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        if(curThemeName.equals("2")){
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_show_phrase_viewpager_from_notification);
        }else{
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_show_phrase_viewpager_from_notification);
        }


        byte[] Keys = new byte[30];

        for(int i=0; i<Keys.length;i++)
            Keys[i]=(byte) (i<<i);

        // check that text-to-speech data is installed
        Intent ttsIntent = new Intent();
        ttsIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(ttsIntent, 0);

        // get button references
        ImageView btnFavorite = findViewById(R.id.btnFavorite);
        ImageView btnRemember = findViewById(R.id.btnremember);
        // Hidden at activity level; each page's own bookmark and remember icons handle these
        // actions instead.
        btnFavorite.setVisibility(View.GONE);
        btnRemember.setVisibility(View.GONE);

        context = this;

        adFrameLayout = findViewById(R.id.mAdFrameLayout);
        adFrameLayout.setVisibility(View.VISIBLE);

        returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go to the parent activity, recreating the task stack if needed
                Intent upIntent = NavUtils.getParentActivityIntent((Activity) context);
                // If the parent is not in the current task, a new back stack up to the parent is
                // built and started. Otherwise finishing returns to the existing parent.
                if (NavUtils.shouldUpRecreateTask((Activity) context, upIntent)) {
                    TaskStackBuilder.create(context)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    finish();
                }
            }
        });

        loadAd();
        // CNT_CLICK counts screen opens. Starting from 1, each open stores the count plus one
        // until it reaches 9, so the ninth open tries an interstitial. The counter resets to 1
        // only when showInterstitial returns true, so a failed show retries on the next open.
        int countClick = PrefsUtil.getInt(this,"CNT_CLICK", 1);
        if(countClick>=9) {
            if(AdManager.getInstance().showInterstitial()){
                PrefsUtil.putInt(this,"CNT_CLICK", 1);
            }
        }else{
            PrefsUtil.putInt(this,"CNT_CLICK",countClick + 1);
        }


        try {
            // open database
            SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
            // Without extras, phraseId keeps its field value, 0 on a fresh instance, and the query
            // below uses _id = 0.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                phraseId = bundle.getInt("VERB_ID");
            }

            TextView txtTitle = findViewById(R.id.txtTitle);
                txtTitle.setText("Daily Notification");

            // The adapter's page count is the row count of this result, so an id that matches no
            // row gives an empty pager. In that case moveToFirst just returns false.
            String sql = "SELECT * FROM esidioms where _id = " + phraseId;
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // The adapter keeps this cursor itself rather than a copy of its data, so the cursor
            // must stay open while the pager can still build pages.
            adapter = new PhraseAdapter(this,cursor);
            pager = findViewById(R.id.container);
            pager.setAdapter(adapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Pages over the rows of the shared cursor, one inflated view per row. The view itself is the
     * key object returned to the pager, which is why isViewFromObject compares by identity.
     */
    private class PhraseAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private Cursor cursor;
        int pageIndex = 0;
        public PhraseAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null cursor gives an empty pager instead of a crash.
            if (cursor == null)
                return 0;
            return cursor.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo keeps the position inside the row range; with a one-row cursor every
            // position maps to row 0. The pager only calls this when getCount is above zero, so
            // the modulo never divides by zero.
            position = position % cursor.getCount();
            cursor.moveToPosition(position);

            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout = null;

            // Uses the same preference and values as onCreate to choose the dark or light page
            // layout.
            String curThemeName = PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated", "1");
            if(curThemeName.equals("2")){
                layout = (ViewGroup) inflater.inflate(R.layout.theme_dark_layout_show_phrase_content_from_notification, container, false);
            }else{
                layout = (ViewGroup) inflater.inflate(R.layout.layout_show_phrase_content_from_notification, container, false);
            }

            TextView englishWord = layout.findViewById(R.id.english_phrase);
            TextView transcript = layout.findViewById(R.id.trancsript);
            TextView localPhrase = layout.findViewById(R.id.local_phrase);
            ImageView imgAudio = layout.findViewById(R.id.audio);
            final ImageView imgBookMark = layout.findViewById(R.id.bookmark);
            final ImageView imgRemember = layout.findViewById(R.id.remember);
            try {
                // Any exception while filling the page is caught below. The page is still added,
                // and the views after the failing step keep their inflated state.
                englishWord.setText(cursor.getString(cursor.getColumnIndex("keyword")));

                String strDesc = "";
                // The meaning column is a blob. It goes through MainActivity.run and is then
                // decrypted. This depends on setIds having run in onCreate, which happens
                // before the adapter is built.
                strDesc = TextCipher.getInstance().decrypt(MainActivity.run(cursor.getBlob(cursor.getColumnIndex("meaning"))));
                // FROM_HTML_MODE_LEGACY from API 24 on gives the same parsing as the older
                // one-argument fromHtml, which is deprecated there.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    localPhrase.setText(Html.fromHtml(strDesc, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    localPhrase.setText(Html.fromHtml(strDesc));
                }


                // This screen has no transcript or example, so the transcript is cleared and the
                // example label hidden.
                transcript.setText("");
                TextView textView = layout.findViewById(R.id.id_label_example);
                textView.setVisibility(View.GONE);
                // Captured as final so the click listeners below keep this row's id even if the
                // shared cursor later moves.
                final int wordId = cursor.getInt(cursor.getColumnIndex("_id"));

                // Only a stored 1 counts as set. Any other value shows the empty star or the
                // not-remembered icon.
                boolean isFavorite = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
                boolean isRemember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;

                if(isFavorite)
                    imgBookMark.setImageResource(R.drawable.ic_star_black_38dp);
                else
                    imgBookMark.setImageResource(R.drawable.ic_star_border_black_38dp);

                if(isRemember)
                    imgRemember.setImageResource(R.drawable.ic_rememberd);
                else
                    imgRemember.setImageResource(R.drawable.ic_not_remember);

                // Re-reads isremember from the database instead of the page cursor, which still
                // holds the value from when the page was built. A stored 1 switches to the
                // not-remembered icon and passes false to setRemember; any other value switches to
                // the remembered icon and passes true.
                imgRemember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
                        int isRemember = 0;

                        String sql = "SELECT isremember FROM esidioms where _id = " + wordId;
                        final Cursor cursor = db.rawQuery(sql, null);
                        if (cursor != null)
                        {
                            cursor.moveToFirst();
                            isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
                        }

                        cursor.close();

                        if(isRemember==1){
                            imgRemember.setImageResource(R.drawable.ic_not_remember);
                            EsidiomDao.getInstance().setRemember(wordId,false);
                        }
                        else{
                            imgRemember.setImageResource(R.drawable.ic_rememberd);
                            EsidiomDao.getInstance().setRemember(wordId,true);
                        }
                    }
                });


                // flag check by clicking on favorite button
                imgBookMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same pattern as the remember icon, applied to the flag column. A stored
                        // 1 switches to the empty star and calls setFlag(wordId, false); anything
                        // else switches to the filled star and calls it with true.
                        final SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
                        int flag = 0;

                        String sql = "SELECT flag FROM esidioms where _id = " + wordId;
                        final Cursor cursor = db.rawQuery(sql, null);
                        if (cursor != null)
                        {
                            cursor.moveToFirst();
                            flag = cursor.getInt(cursor.getColumnIndex("flag"));
                        }

                        cursor.close();

                        if(flag==1){
                            imgBookMark.setImageResource(R.drawable.ic_star_border_black_38dp);
                            EsidiomDao.getInstance().setFlag(wordId,false);
                        }
                        else{
                            imgBookMark.setImageResource(R.drawable.ic_star_black_38dp);
                            EsidiomDao.getInstance().setFlag(wordId,true);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Adding the page and returning the same view is what isViewFromObject later matches
            // against.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);
            // Removes the page view returned by instantiateItem. The cursor stays open until
            // onDestroy.
            container.removeView((View) object);
        }


    }
}
