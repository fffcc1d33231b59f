/*
 * Plain holder for two text views, both null until a caller assigns them.
 */
package com.bratedex.app.es.esidioms.holder;

import android.widget.TextView;

public class TextViewHolder {
    public TextView primaryText, secondaryText;
    public TextViewHolder(){
        primaryText = null;
        secondaryText = null;
    }
}
