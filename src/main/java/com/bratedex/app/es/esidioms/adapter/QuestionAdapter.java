/*
 * Shows PhraseItem results, one row per item, with three text views colored green when the item is
 * marked and red otherwise. Rows come from the layout id passed to the constructor. Their child
 * views are cached in a QuestionHolder kept in the row tag.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.model.PhraseItem;

import java.util.ArrayList;

public class QuestionAdapter extends ArrayAdapter {

	Context context;
	int layoutResId;
	private ArrayList<PhraseItem> items;

	public QuestionAdapter(Context context, int layoutResourceId,
			ArrayList<PhraseItem> objects) {
		super(context, layoutResourceId, objects);
		this.layoutResId = layoutResourceId;
		this.items = objects;
		this.context = context;
	}

	/**
	 * Returns the item at the given position.
	 */
	public PhraseItem getEntry(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids do not stay attached to an item when the list
		// changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		QuestionHolder holder = null;

		if (row == null) {
			// The context is cast to Activity to get its inflater. The adapter must therefore be
			// built with an Activity context, or the first inflation throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// create new row
			row = inflater.inflate(layoutResId, parent, false);
			holder = new QuestionHolder();

			holder.question = row.findViewById(R.id.question);
			holder.correctAnswer = row.findViewById(R.id.correct_answer);
			holder.userAnswer = row.findViewById(R.id.user_answer);

			// cache the child views in the row's tag for reuse
			row.setTag(holder);
		} else {

			// reuse the child views cached in the recycled row
			holder = (QuestionHolder) row.getTag();
		}

		PhraseItem currentItem = items.get(position);

		if (currentItem != null) {
			// The question view shows the item's answer, correctAnswer shows its phrase and
			// userAnswer shows its meaning. Non-breaking spaces in the last two are turned into
			// ordinary spaces, so lines can break there.
			holder.question.setText(currentItem.getAnswer());
			holder.correctAnswer.setText( currentItem.getPhrase().replace("\u00a0"," "));
			holder.userAnswer.setText( currentItem.getMeaning().replace("\u00a0"," "));

			int color;
			if (!currentItem.getMarked())
				color = Color.RED;
			else
				color = Color.GREEN;
			holder.question.setTextColor(color);
			holder.correctAnswer.setTextColor(color);
			holder.userAnswer.setTextColor(color);
		}

		return row;
	}

	/*
	 * This class contains references to the UI elements of the row layout
	 */

	public class QuestionHolder {
		public TextView question;
		public TextView correctAnswer;
		public TextView userAnswer;
	}
}
