/*
 * Builds the other-apps screen. It picks the light or dark style and layout from the saved theme
 * preference, reuses the review layout with its extra buttons hidden, and fills the list with one
 * AdItem per entry of the ads_titles array. Each item is paired by index with ads_descriptions and
 * given the launcher icon. The return button just finishes the activity.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.adapter.AdsAdapter;
import com.bratedex.app.es.esidioms.viewholder.AdItem;

import java.util.ArrayList;

/**
 * Lists other language-learning apps, built from the ads_titles and ads_descriptions arrays.
 */
public class AdsLearnEnglishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored value other than "2", including the "1" default used when nothing is saved,
        // gives the light theme.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme "2" selects the dark style and layout; setTheme has to come before setContentView.
        if (sharedPref.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.activity_review_dark);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_review);
        }

        // The shared review layout carries edit-note and favorite buttons, which this screen hides.
        findViewById(R.id.btnEditNote).setVisibility(View.GONE);
        findViewById(R.id.btnFavorite).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtTitle)).setText("Other apps");
        ImageButton returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one, which is the main screen
                // when the drawer opened it.
                finish();
            }
        });

        // The two arrays are paired by index and the loop counts titles, so ads_descriptions needs
        // at least as many entries as ads_titles or descriptions[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] titles = getResources().getStringArray(R.array.ads_titles);
        String[] descriptions = getResources().getStringArray(R.array.ads_descriptions);
        ArrayList<AdItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Every row gets the same launcher icon; only the title and description differ.
            items.add(new AdItem(titles[i], descriptions[i], R.mipmap.ic_launcher));
        }
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new AdsAdapter(this, R.layout.layout_ads_application, items));
    }
}
