/*
 * Plain holder grouping two text views and two image views as public fields, each null until a
 * caller assigns it.
 */
package com.bratedex.app.es.esidioms.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class TextImageViewHolder {

    public TextView primaryText, secondaryText;
    public ImageView leftIcon, rightIcon;

    public TextImageViewHolder(){
        primaryText = null;
        secondaryText = null;
        leftIcon = null;
        rightIcon = null;
    }

}
