/*
 * Shows one esidioms row, chosen by the "VERB_ID" intent extra, as a title, phrase and decrypted
 * meaning, with favorite and remember toggles in the toolbar. onCreate starts the banner, advances
 * the CNT_CLICK interstitial counter, reads the row once and sets the button icons from its flag
 * and isremember columns. From then on, isFavorite and isRemembered hold the state: onClick flips
 * them, swaps the icons and passes the new value to EsidiomDao without re-reading the database.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.util.AdManager;
import com.bratedex.app.es.esidioms.util.DatabaseManager;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.TextCipher;

public class ShowProverbDetailActivity extends AppCompatActivity implements View.OnClickListener {
    int phraseId;
    ViewPager pager;
    TextView titleView, phraseView, descriptionView;
    ImageButton editNoteButton, favoriteButton, rememberButton, returnButton;
    AdView adView;
    /**
     * Loaded from the row in onCreate and afterwards changed only by onClick. They decide which
     * icon and which value the next tap sets.
     */
    boolean isFavorite, isRemembered;
    Typeface typeface;
    Handler handler;
    private ProgressBar progressBar;
    static Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_proverb_layout);
        activityContext = this;

        handler = new Handler();
        progressBar = findViewById(R.id.progressBar1);
        adView = findViewById(R.id.adView);

        // The request names the test device from resources. The listener set below makes the
        // banner visible once a load succeeds.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.TestDID)).build();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);

            }
        });

        // Shares the CNT_CLICK counter with the notification phrase screen, so opens of either
        // screen count toward the same interstitial. The counter resets to 1 only when
        // showInterstitial returns true.
        int countClick = PrefsUtil.getInt(this, "CNT_CLICK", 1);
        if (countClick >= 9) {
            if (AdManager.getInstance().showInterstitial()) {
                PrefsUtil.putInt(this, "CNT_CLICK", 1);
            }
        } else {
            PrefsUtil.putInt(this, "CNT_CLICK", countClick + 1);
        }

        // get button references
        editNoteButton = findViewById(R.id.btnEditNote);
        // Note editing is not offered here, so its button is hidden and gets no click listener.
        editNoteButton.setVisibility(View.GONE);
        favoriteButton = findViewById(R.id.btnFavorite);
        favoriteButton.setOnClickListener(this);
        favoriteButton.setVisibility(View.VISIBLE);
        rememberButton = findViewById(R.id.btnRemember);
        rememberButton.setOnClickListener(this);
        rememberButton.setVisibility(View.VISIBLE);
        returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(this);

        titleView = findViewById(R.id.txtTitle);
        phraseView = findViewById(R.id.phrase);
        descriptionView = findViewById(R.id.description);
        phraseView.setTypeface(typeface);
        descriptionView.setTypeface(typeface);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras. A missing VERB_ID key reads as 0.
        phraseId = bundle.getInt("VERB_ID");
        isFavorite = false;
        // populate elements with phrase data
        progressBar.setVisibility(View.VISIBLE);

        try {
            String sql = "select * from esidioms where _id = ?";
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

            // The id is bound as a query argument in its decimal string form.
            Cursor cursor = db.rawQuery(sql, new String[]{"" + phraseId});

            // Fields are filled only for exactly one match. With no match, the views keep their
            // layout text and both toggles stay false.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String phrase = cursor.getString(cursor.getColumnIndex("keyword"));
                titleView.setText(phrase);
                String definition = null;
                // A decryption failure is caught separately so the title and flags still load. The
                // description is then set to null, which a TextView shows as empty text.
                try {
                    definition = TextCipher.getInstance().decrypt(MainActivity.run(cursor.getBlob(cursor.getColumnIndex("meaning"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                phraseView.setText(phrase);
                descriptionView.setText(definition);

                int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                if (flag == 1) {
                    isFavorite = true;
                } else {
                    isFavorite = false;
                }

                int isremember = cursor.getInt(cursor.getColumnIndex("isremember"));
                if (isremember == 1) {
                    isRemembered = true;
                } else {
                    isRemembered = false;
                }
            }

            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached whether or not the query succeeded, so the spinner is hidden once loading ends.
        progressBar.setVisibility(View.GONE);

        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.ic_star_white_36dp);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_star_border_white_36dp);
        }

        if (isRemembered) {
            rememberButton.setImageResource(R.drawable.ic_rememberd_white);
        } else {
            rememberButton.setImageResource(R.drawable.ic_not_remember_white);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the favorite, remember and return buttons, choosing the action by
        // view id.
        switch (view.getId()) {
            case R.id.btnEditNote:
                // go to the last page
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                break;
            case R.id.btnFavorite:
                // toggle favorite and save changes
                if (isFavorite) {
                    isFavorite = false;
                    favoriteButton.setImageResource(R.drawable.ic_star_border_white_36dp);
                    EsidiomDao.getInstance().setFlagById(phraseId, false);
                } else {
                    isFavorite = true;
                    favoriteButton.setImageResource(R.drawable.ic_star_white_36dp);
                    EsidiomDao.getInstance().setFlagById(phraseId, true);
                }

                break;
            case R.id.btnRemember:
                // Same toggle as the favorite case, but for isRemembered, the remember icons and
                // setRemember.
                if (isRemembered) {
                    isRemembered = false;
                    rememberButton.setImageResource(R.drawable.ic_not_remember_white);
                    EsidiomDao.getInstance().setRemember(phraseId, false);
                } else {
                    isRemembered = true;
                    rememberButton.setImageResource(R.drawable.ic_rememberd_white);
                    EsidiomDao.getInstance().setRemember(phraseId, true);
                }
                break;
            case R.id.btnReturn:
                // Return only finishes this activity and does not rebuild a parent back stack.
                finish();
                break;
        }
    }
}
