/*
 * Binds AdItem entries into rows that show an icon, a title and a description. Each row's child
 * views are reused through a MediaViewHolder stored in its tag. Each row's right icon works as a
 * disclosure toggle that shows or hides the description and swaps the arrow image.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.viewholder.AdItem;
import com.bratedex.app.es.esidioms.viewholder.MediaViewHolder;

import java.util.ArrayList;

public class AdsAdapter extends ArrayAdapter<AdItem> {
    Context context;
    int layoutResId;
    Typeface typeface;
    private ArrayList<AdItem> items;

    public AdsAdapter(Context context, int layoutResId,
                      ArrayList<AdItem> objects) {
        super(context, layoutResId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = layoutResId;
        typeface=Typeface.createFromAsset(context.getAssets(),"fonts/RobotoCondensed-Regular.ttf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are always inflated from layout_ads_application, whatever layoutResId the
        // constructor received. A recycled convertView skips inflation and the findViewById calls
        // by reading the holder back from its tag.
        View row = convertView;
        MediaViewHolder holder = null;
        if (row == null) {
            row= LayoutInflater.from(this.context).inflate(R.layout.layout_ads_application, parent, false);
            holder = new MediaViewHolder();
            holder.leftIcon = row.findViewById(R.id.img_logo);
            holder.primaryText = row.findViewById(R.id.appName);
            holder.secondaryText = row.findViewById(R.id.appDes);
            holder.rightIcon = row.findViewById(R.id.img_narrow);
            row.setTag(holder);
        } else {
            holder = (MediaViewHolder) row.getTag();
        }

        AdItem current=items.get(position);
        // A null item leaves the recycled row's previous texts and icon in place.
        if(current!=null){
            holder.primaryText.setText(current.getTitle());
            holder.secondaryText.setText(current.getDescription());
            holder.leftIcon.setImageResource(current.getIconRes());
        }
        final MediaViewHolder finalHolder = holder;
        // The listener is set again on every bind, so it refers to the holder of the row now
        // shown. It reads the current visibility: a GONE description becomes VISIBLE with the up
        // arrow, and any other state becomes GONE with the down arrow.
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalHolder.secondaryText.getVisibility()==View.GONE){
                    finalHolder.secondaryText.setVisibility(View.VISIBLE);
                    finalHolder.rightIcon.setImageResource(R.drawable.narrow_up);
                }
                else{
                    finalHolder.secondaryText.setVisibility(View.GONE);
                    finalHolder.rightIcon.setImageResource(R.drawable.narrow_down);
                }
            }
        });
        return row;
    }

}
