/*
 * Shows the info screen: the theme comes from the saved preference, the review layout is reused
 * with its extra buttons hidden, and a two-row list holds the app name and "Version " plus this
 * package's versionName from PackageManager.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.R;

/**
 * Shows the app's name and version.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        ((TextView) findViewById(R.id.txtTitle)).setText("Info");
        ImageButton returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts empty so that, if the package lookup fails, the second row reads just "Version "
        // instead of failing.
        String version = "";
        try {
            // Flag 0 asks PackageManager for no optional details; only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String[] lines = {getString(R.string.app_name), "Version " + version};
        ListView listView = findViewById(R.id.listview);
        // simple_list_item_1 puts each string into android.R.id.text1, the id the drawer test
        // reads the rows from.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
