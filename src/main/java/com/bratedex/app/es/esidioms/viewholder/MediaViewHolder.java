/*
 * Plain holder grouping two text views and two image views as public fields, each null until
 * assigned.
 */
package com.bratedex.app.es.esidioms.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class MediaViewHolder {

    public TextView primaryText, secondaryText;
    public ImageView leftIcon, rightIcon;

    public MediaViewHolder(){
        primaryText = null;
        secondaryText = null;
        leftIcon = null;
        rightIcon = null;
    }

}
