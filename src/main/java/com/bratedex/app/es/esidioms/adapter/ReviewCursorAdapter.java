/*
 * Binds review-set rows from a cursor that must hold _id and flag columns. When a view is created,
 * it chooses a dark or light row layout from the theme preference. Each row gets a title derived
 * from its _id and a green or plain circle from its flag.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.R;

public class ReviewCursorAdapter extends CursorAdapter {
    Context context;
    Cursor cursor;
    public ReviewCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
        this.context=context;
        this.cursor=c;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ReviewViewHolder holder=(ReviewViewHolder)view.getTag();
        // An _id of 0 marks the bookmark row. Any other id n covers ten idioms starting at
        // (n-1)*10+1, so id 3 gives start 21, end 30 and the title "Idioms 21 to 30".
        int curID=cursor.getInt(cursor.getColumnIndex("_id"));
        if(curID==0){
            holder.title.setText("Bookmark Idioms ");
        }else{
            int start=((curID-1)*10)+1;
            int end=start+9;
            holder.title.setText("Idioms "+start+" to "+end);
        }

        // Only a flag of exactly 1 gets the green circle; every other value gets the plain one.
        if(cursor.getInt(cursor.getColumnIndex("flag"))==1){
            holder.grammarImage.setBackgroundResource(R.drawable.circle_green);
        }else{
            holder.grammarImage.setBackgroundResource(R.drawable.circle);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        ReviewViewHolder holder = new ReviewViewHolder();
        LayoutInflater inflater;
        View view;
        // A stored value of "2" selects the dark layout; a missing key defaults to "1" and gets
        // the light layout.
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getString( "theme_preference_updated","1" ).equals("2")) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.theme_dark_listview_review_row_layout, viewGroup, false);
        }else{
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.listview_review_row_layout, viewGroup, false);
        }
        holder.title=view.findViewById(R.id.tv_item_name);
        holder.grammarImage=view.findViewById(R.id.grammar_image);
        view.setTag(holder);
        return view;
    }

    /**
     * Holder class
     */
    public static class ReviewViewHolder{
        public ImageView grammarImage;
        public TextView title;
    }
}
