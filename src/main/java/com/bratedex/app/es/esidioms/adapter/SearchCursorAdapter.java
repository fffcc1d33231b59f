/*
 * Backs a search suggestion list over the esidioms table. The filter provider runs a prefix LIKE
 * query on keyword and stores the typed text in query. bindView shows each row's keyword with that
 * text highlighted and its decoded meaning beneath. runQuery writes query and every later bindView
 * reads it.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.holder.TextViewHolder;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.TextCipher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCursorAdapter extends CursorAdapter {

    String query = "";
    /**
     * Registered in the constructor, so CursorAdapter's filtering calls it on a worker thread with
     * each new constraint.
     */
    FilterQueryProvider filterProvider = new FilterQueryProvider() {

        @Override
        public Cursor runQuery(CharSequence constraint) {
            // A null constraint yields a null cursor and leaves query unchanged.
            if (constraint == null)
                return null;

            query = constraint.toString();
            try {
                // The bound argument gets a trailing %, so typing "ab" matches keywords that start
                // with "ab". Any database error is printed and gives a null cursor.
                return EsidiomDao.getInstance().getDatabase().rawQuery("SELECT *   FROM  esidioms where keyword like ? ", new String[]{constraint.toString() + "%"});
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    };
    Cursor cursor;

    public SearchCursorAdapter(Context context, Cursor cursor) {
        // autoRequery is false, so the adapter does not requery by itself when the data changes.
        super(context, cursor, false);
        this.cursor = cursor;
        setFilterQueryProvider(filterProvider);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            TextViewHolder holder = (TextViewHolder) view.getTag();

                String word = cursor.getString(cursor.getColumnIndex("keyword"));
                // The meaning blob goes through MainActivity.run and then TextCipher's decrypt
                // before it is shown.
                String meaning=TextCipher.getInstance().decrypt(MainActivity.run( cursor.getBlob(cursor.getColumnIndex("meaning"))));
            SpannableString wordToSpan=null;
                // With an empty query the word is shown plain. Otherwise every case-insensitive
                // occurrence is highlighted, not only the prefix; for example, query "la" in "la
                // la" paints 0–2 and 3–5.
                if ((query != null) && !query.isEmpty()) {
                     wordToSpan = new SpannableString(word);
                    // highlight the typed text literally, not as a regular expression
                    Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(word);


                    // A transparent background covers the whole word first. The matches are then
                    // painted blue on top of it.
                    BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(
                            Color.TRANSPARENT);
                    wordToSpan.setSpan(backgroundSpan, 0, wordToSpan.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    while (matcher.find()) {
                        BackgroundColorSpan highlightSpan = new BackgroundColorSpan(
                                Color.parseColor("#0288D1"));
                        wordToSpan.setSpan(highlightSpan, matcher.start(),
                                matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (wordToSpan!=null) {
                    holder.primaryText.setText(wordToSpan);
                }else{
                    holder.primaryText.setText(word);
                }
                holder.secondaryText.setText(meaning);
            } catch(Exception e){
                e.printStackTrace();
            }


        }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // when the view will be created for first time,
        // we need to tell the adapters, how each item will look
        LayoutInflater inflater = LayoutInflater.from(context);
        View retView = inflater.inflate(R.layout.searchview_layout_items, parent, false);

        // bindView casts this tag back to reach the two text views.
        TextViewHolder holder = new TextViewHolder();
        holder.primaryText = retView.findViewById(R.id.german);
        holder.secondaryText = retView.findViewById(R.id.translate);
        retView.setTag(holder);

        return retView;
    }



}
