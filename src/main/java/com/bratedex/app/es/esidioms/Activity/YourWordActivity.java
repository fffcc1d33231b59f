/*
 * Lists bookmarked phrases, which are esidioms rows with flag = 1, twelve at a time in _id order,
 * and lets the user open one or clear all bookmarks. The first page and each later page are loaded
 * by runnables posted through a Handler created in onCreate, so the queries run on the main
 * thread. The scroll listener posts the next-page task; isLoading and hasMoreItems gate it so at
 * most one load is queued and none after the last page. Tapping a row records its id and position,
 * and onResume drops that row if it is no longer flagged when the user comes back.
 */
package com.bratedex.app.es.esidioms.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.adapter.VerbAdapter;
import com.bratedex.app.es.esidioms.model.QuizProgress;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.TextCipher;

import java.util.ArrayList;

public class YourWordActivity extends Activity implements View.OnClickListener{
	ImageButton returnButton, clearButton;
	ListView wordListView;
	ArrayList<QuizProgress> bookmarkWords;
	VerbAdapter wordAdapter;
	Context context ;
	private Handler handler;
	private View loadMoreView;
	/**
	 * isLoading starts false but is set true in onCreate until the first page finishes;
	 * hasMoreItems turns false once a page returns fewer than 12 rows.
	 */
	boolean isLoading = false;
	boolean hasMoreItems = true;
	/**
	 * With 0, a load fires only when the last entry, the footer, is visible: total 13 (12 rows
	 * plus footer), first 5, visible 8 gives 13 <= 13.
	 */
	int scrollThreshold = 0;
	String searchText = "";

	/**
	 * Row tapped most recently and its phrase id, kept for onResume; -1 means none pending.
	 */
	int selectedPosition= -1;
	int selectedVerbId =-1;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:

			finish();
			break;


		case R.id.btnClear:
			new AlertDialog.Builder(this)
			.setTitle("Delete Recent Words")
			.setMessage("Are you sure you want to delete ALL bookmark?")
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Flags are cleared in the database before the in-memory list, so the list
						// is emptied only if the database call does not throw.
						EsidiomDao.getInstance().clearFlags();
						bookmarkWords.clear();
						wordAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { // do nothing
				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = sharedPref.getString("theme_preference_updated", "1");
		// Only "2" picks the dark theme and layout; the default "1" or any other value gives the
		// light one. setTheme comes before setContentView so the inflated views use that theme.
		if(theme.equals("2")) {
			setTheme(R.style.AppThemeDark);
			setContentView(R.layout.theme_dark_layout_yourwords_activity);
		}else {
			setTheme(R.style.AppTheme);
			setContentView(R.layout.layout_yourwords_activity);
		}


		context = this;
		ImageButton editNote = findViewById(R.id.btnEditNote);
		ImageButton favorite = findViewById(R.id.btnFavorite);

		clearButton = findViewById(R.id.btnClear);

		returnButton = findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The shared header layout has edit and favorite buttons that this screen hides.
		editNote.setVisibility(View.GONE);
		favorite.setVisibility(View.GONE);

		clearButton.setVisibility(View.VISIBLE);
		TextView txtTitle = findViewById(R.id.txtTitle);
		txtTitle.setText("Bookmark");
		handler = new Handler();
		wordListView = findViewById(R.id.listWord);

		LayoutInflater inflater = LayoutInflater.from(this);
		loadMoreView = inflater.inflate(R.layout.layout_load_more_items, null);
		bookmarkWords = new ArrayList<>();
		wordAdapter = new VerbAdapter(this, R.layout.layout_word_bookmark, bookmarkWords);
		// The footer is added before setAdapter, the order older ListView versions require.
		wordListView.addFooterView(loadMoreView);
		wordListView.setAdapter(wordAdapter);
		View emptyView= findViewById(R.id.empty);
		wordListView.setEmptyView(emptyView);
		// Blocks the scroll listener from posting a next-page load before the first page has
		// filled the list.
		isLoading = true;

		wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// getCount holds the row's _id, set that way by both load tasks.
					int verbId = bookmarkWords.get(position).getCount();

					Intent intent = new Intent(context, ShowPhraseActivityViewpager.class);
					Bundle bundle = new Bundle();
					bundle.putInt("VERB_ID", verbId);
					// REQUEST_FROM 1 marks the list screen as the caller; the notification path
					// sends 2.
					bundle.putInt("REQUEST_FROM", 1);
					bundle.putInt("LISTPOSITION", position);
					intent.putExtras(bundle);
					startActivity(intent);
					intent.putExtras(bundle);
					selectedVerbId = verbId;
					selectedPosition = position;

				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});

		wordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Cancelling pending callbacks before posting keeps a single load queued even if
				// onScroll fires repeatedly.
				if(!isLoading && hasMoreItems && (totalItemCount - scrollThreshold <= firstVisibleItem + visibleItemCount)) {
					isLoading = true;
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(loadNextPageTask, 200);
				}
			}
		});
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(loadFirstPageTask, 200);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	// On return from the viewer, if the tapped phrase was unflagged there, remove it at its saved
	// position; the id is reset so the check runs once per tap.
	if(selectedVerbId >=0) {
		if(!EsidiomDao.getInstance().isFlagged(selectedVerbId)){
			bookmarkWords.remove(selectedPosition);
			wordAdapter.notifyDataSetChanged();
		}
		selectedVerbId =-1;

		}
	}

	private Runnable loadFirstPageTask = new Runnable() {
		@Override
		public void run() {
			try {
				// The list is emptied first so the first page never appends to stale rows.
				bookmarkWords.clear();
				wordAdapter.notifyDataSetChanged();
				SQLiteDatabase db =  EsidiomDao.getInstance().getDatabase();
				String sql = "SELECT * FROM esidioms  WHERE flag = 1 ORDER BY _id  LIMIT  12";

				Cursor cursor = db.rawQuery(sql, null);
				cursor.moveToFirst();
				if(cursor.getCount() > 0){

					do{
						QuizProgress word = new QuizProgress();
						// Both position and count are set to _id; count is the key used for taps,
						// onResume and paging.
						word.setPosition(cursor.getInt(cursor.getColumnIndex("_id")));
						word.setCount(cursor.getInt(cursor.getColumnIndex("_id")));
						word.setLevel(cursor.getInt(cursor.getColumnIndex("isremember")));
						word.setTotal(1);
						word.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("keyword")));
						// The stored meaning blob is passed through MainActivity.run and then
						// TextCipher's decrypt to get the hint text.
						word.setHint(TextCipher.getInstance().decrypt( MainActivity.run((cursor.getBlob(cursor.getColumnIndex("meaning"))))));
						bookmarkWords.add(word);

					}while (cursor.moveToNext());
					// Fewer than 12 rows means the last page: the footer is removed and no more
					// loads are posted. Exactly 12 keeps paging; the next query then returns 0
					// rows and stops it.
					if (cursor.getCount() != 12){
						wordListView.removeFooterView(loadMoreView);
						hasMoreItems = false;
					}
				}else{
					wordListView.removeFooterView(loadMoreView);
					hasMoreItems = false;
				}
				cursor.close();
				isLoading = false;
				wordAdapter.notifyDataSetChanged();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	// load more items list view
	private Runnable loadNextPageTask = new Runnable() {
		@Override
		public void run() {
			try {
				SQLiteDatabase db = EsidiomDao.getInstance().getDatabase();
				if(bookmarkWords.size() > 0){
					// Keyset paging on _id: if the last loaded row has _id 57, this fetches the
					// next 12 flagged rows with _id > 57, so rows are neither repeated nor skipped
					// even when earlier ones are removed.
					String sql = "SELECT  * FROM esidioms where flag = 1 and  _id  > "+bookmarkWords.get(bookmarkWords.size() -1).getCount()+"  ORDER by _id LIMIT  12";
					Cursor cursor = db.rawQuery(sql, null);
					cursor.moveToFirst();
					if(cursor.getCount() > 0){

						do{
							QuizProgress word = new QuizProgress();
							word.setPosition(cursor.getInt(cursor.getColumnIndex("_id")));
							word.setCount(cursor.getInt(cursor.getColumnIndex("_id")));
							word.setLevel(cursor.getInt(cursor.getColumnIndex("isremember")));
							word.setTotal(1);
							word.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("keyword")));
							word.setHint(TextCipher.getInstance().decrypt(MainActivity.run((cursor.getBlob(cursor.getColumnIndex("meaning"))))));
							bookmarkWords.add(word);

						}while (cursor.moveToNext());
						if (cursor.getCount() != 12){
							wordListView.removeFooterView(loadMoreView);
							hasMoreItems = false;
						}
					}else{
						wordListView.removeFooterView(loadMoreView);
						hasMoreItems = false;
					}
					cursor.close();
					wordAdapter.notifyDataSetChanged();

				}else{
					// An empty list gives no _id to page from, so paging stops.
					wordListView.removeFooterView(loadMoreView);
					hasMoreItems = false;
				}
				isLoading = false;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
}
