/*
 * Lists every row of the Practice2 table and opens Activity_Select_Game for the tapped row,
 * passing that row's _id as "group" and its flag as "flag". onCreate picks the theme and layout,
 * hides the note and favorite buttons, runs the query and binds the cursor to a
 * ReviewCursorAdapter. onResume runs the same query again and swaps the new cursor into the
 * adapter, so the list reflects changes made on screens opened from it. The cursor field holds the
 * latest cursor, and onDestroy closes it.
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

public class PractiveActivityHome extends Activity implements View.OnClickListener {

ListView listView;
ReviewCursorAdapter adapter;
Context context;

SQLiteDatabase database = null;
/**
 * Selects every column of every row; the click handler reads _id and flag from it.
 */
String query = "SELECT * FROM  Practice2 ";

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

  // Only the stored value "2" selects the dark style and layout; any other value, including the
  // default "1", gives the light ones. setTheme runs before setContentView so the inflated views
  // take that theme.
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

  titleView.setText("Practice");

  listView = findViewById(R.id.listview);

  try
  {
    if (database == null) {
      database = EsidiomDao.getInstance().getDatabase();
    }
    cursor = database.rawQuery(query,null);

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
            // The row's _id becomes the "group" extra and its flag the "flag" extra; if anything
            // here throws, the catch only logs it and no screen opens.
            int group = cursor.getInt(cursor.getColumnIndex("_id"));
            int flag  = cursor.getInt(cursor.getColumnIndex("flag"));

            Intent myIntent = new Intent(context, Activity_Select_Game.class);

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
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still happen
        // after the keyboard is hidden.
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
    // onResume also runs right after onCreate, so on first start the cursor made in onCreate is
    // replaced here. The old cursor is closed only after swapCursor has given the adapter the new
    // one, so the adapter never holds a closed cursor.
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
  if (cursor != null) {
    cursor.close();
  }
}
}
