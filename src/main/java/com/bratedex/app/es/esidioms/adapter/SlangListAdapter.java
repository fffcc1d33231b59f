/*
 * RecyclerView adapter over a list of strings that highlights one selected card at a time and
 * announces each tap through a local broadcast. onCreateViewHolder and onBindViewHolder delegate
 * to createHolder and bindHolder. The selected index is held in selectedPosition.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.R;

import java.util.List;

public class SlangListAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first item is highlighted before any tap.
     */
    int selectedPosition = 0;
    private Context context;
    private List<String> slangs;
    public SlangListAdapter(Context context, List<String> slangs) {
        this.context=context;
        this.slangs=slangs;
    }

    public SlangViewHolder createHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.custom_view, parent, false);
        return new SlangViewHolder(item);
    }

    public void bindHolder(SlangViewHolder holder,final int position) {
        final String slang=slangs.get(position);
        holder.textView.setText(slang);
        // The selected row uses the recycle_view_active color, and every other row is reset to
        // transparent. This clears a highlight left on a recycled card.
        holder.cardView.setCardBackgroundColor(selectedPosition == position ? context.getResources().getColor(R.color.recycle_view_active) : Color.TRANSPARENT);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Receivers registered with LocalBroadcastManager for action BROADCAST_COLOR get
                // the tapped string under the extra _slangid.
                Intent intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid",slang);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // The old position is refreshed before selectedPosition changes, so that row
                // rebinds as transparent; then the new one is refreshed to take the highlight.
                // Moving from item 0 to item 4 rebinds only rows 0 and 4.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        return slangs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SlangViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class SlangViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView textView;

        public SlangViewHolder(View view) {
            super(view);
            cardView=view.findViewById(R.id.card_view);
            textView=view.findViewById(R.id.tv);
        }
    }

}
