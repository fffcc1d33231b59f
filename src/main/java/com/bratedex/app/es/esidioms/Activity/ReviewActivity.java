/*
 * Lists every row of the practice1 table, one row per group of idioms, and opens
 * ReviewPhraseActivity for the tapped row with its _id as "group" and its flag as "flag". onCreate
 * chooses the light or dark theme and layout, hides the note and favorite buttons, queries the
 * table and binds the cursor to a ReviewCursorAdapter. ReviewPhraseActivity writes its done state
 * back into practice1, and onResume requeries and swaps the new cursor into the adapter, so that
 * change shows when the user returns here. onDestroy closes whichever cursor the field holds last.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.adapter.ReviewCursorAdapter;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.KeyboardUtils;

public class ReviewActivity extends Activity implements View.OnClickListener {

    ListView listView;
    ReviewCursorAdapter adapter;
    Context context;

    SQLiteDatabase database = null;
    /**
     * Selects all columns; the item click reads _id and flag from the selected row.
     */
    String query = "SELECT * FROM  practice1 ";

    android.database.Cursor cursor;

    ImageButton returnButton,editNoteButton, favoriteButton;
    TextView titleView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReturn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String dayNightTheme = sharedPref.getString("theme_preference_updated","1");

        final int resId;

        // The stored value "2" selects the dark style and layout; any other value, including the
        // default "1", selects the light ones. The theme is set before setContentView so the
        // layout inflates with it.
        if (dayNightTheme.equals("2")){
            setTheme(R.style.AppThemeDark);
            resId = R.layout.activity_review_dark;
        }else{
            setTheme(R.style.AppTheme);
            resId = R.layout.activity_review;
        }

        setContentView(resId);
        editNoteButton = findViewById(R.id.btnEditNote);
        favoriteButton = findViewById(R.id.btnFavorite);

        returnButton = findViewById(R.id.btnReturn);

        titleView = findViewById(R.id.txtTitle);
        editNoteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);

        returnButton.setOnClickListener(this);

        titleView.setText("Review");

        listView = findViewById(R.id.listview);

        try
        {
            if (database == null) {
                database = EsidiomDao.getInstance().getDatabase();
            }
            cursor = database.rawQuery(query,null);

            // Moving to the first row is skipped on an empty result; the adapter is then bound to
            // an empty cursor and the list shows no rows.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                if (adapter == null) {
                    adapter = new ReviewCursorAdapter(this, cursor, 0);
                }
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> listView, View view,
                                            int position, long id) {
                        try {
                            cursor = (Cursor) listView.getItemAtPosition(position);
                            // The row's _id is sent as "group", which ReviewPhraseActivity turns
                            // into a block of ten idiom ids, and its flag as "flag", which sets
                            // that screen's done icon. Any exception is only logged and no screen
                            // opens.
                            int group = cursor.getInt(cursor.getColumnIndex("_id"));
                            int flag  = cursor.getInt(cursor.getColumnIndex("flag"));

                            Intent myIntent = new Intent(context, ReviewPhraseActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putInt("group", group);
                            bundle.putInt("flag", flag );

                            myIntent.putExtras(bundle);

                            startActivity(myIntent);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.hideKeyboard((Activity) context);
                    // Returning false leaves the touch for the list to handle, so scrolling and
                    // clicks still work after the keyboard is hidden.
                    return false;
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected  void onResume(){
        super.onResume();
        try {
            if (database == null) {
                database = EsidiomDao.getInstance().getDatabase();
            }
            // Because onResume also runs right after onCreate, the first start queries twice and
            // the cursor from onCreate is swapped out here. The old cursor is closed only after
            // the adapter has the new one, so the adapter never reads a closed cursor.
            Cursor old = cursor;
            cursor = database.rawQuery(query,null);

            cursor.moveToFirst();
            if (adapter == null) {
                adapter = new ReviewCursorAdapter(context, cursor, 0);
            } else {
                adapter.swapCursor(cursor);
            }
            if (old != null && !old.isClosed()) {
                old.close();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last cursor in the field is closed here; earlier ones were closed in onResume.
        if (cursor != null) {
            cursor.close();
        }
    }
}
