/*
 * Lists QuizProgress entries, each with a title, an HTML hint, a bookmark icon and a three-dot
 * menu, in a dark or light layout chosen by the theme preference. Tapping the bookmark icon clears
 * the entry's flag through EsidiomDao and drops the row. The popup menu opens the detail screen,
 * copies the text, toggles the bookmark flag or toggles the remembered level. Each change is
 * written to EsidiomDao and the list is then refreshed. Values read from the item at bind time are
 * captured by the listeners, so they hold the state from the row's last bind.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.bratedex.app.es.esidioms.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.holder.TextImageViewHolder;
import com.bratedex.app.es.esidioms.model.QuizProgress;
import com.bratedex.app.es.esidioms.util.EsidiomDao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class VerbAdapter extends ArrayAdapter<QuizProgress> {

    /**
     * Holds the list passed to the constructor; rows are removed from it directly before
     * notifyDataSetChanged.
     */
    private ArrayList<QuizProgress> items;
    private ClipData clipData;
    Context context;
    int layoutResId;
    private ClipboardManager clipboardManager;

    public VerbAdapter(Context context, int layoutResourceId,
                       ArrayList<QuizProgress> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = layoutResourceId;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        TextImageViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater;
            // A value of "2" picks the dark row layout; anything else, including the default "1",
            // picks the light one. Both layouts must contain the verb, verbtranslate, bookmark and
            // threedot ids.
            if (PreferenceManager.getDefaultSharedPreferences(this.context).getString( "theme_preference_updated","1" ).equals("2")) {
                inflater = LayoutInflater.from(this.context);
                row = inflater.inflate(R.layout.theme_dark_item_word_verb, parent, false);
            }else {
                inflater = LayoutInflater.from(this.context);
                row = inflater.inflate(R.layout.layout_word_bookmark, parent, false);
            }
            holder = new TextImageViewHolder();
            holder.primaryText = row.findViewById(R.id.verb);
            holder.secondaryText = row.findViewById(R.id.verbtranslate);
            holder.leftIcon = row.findViewById(R.id.bookmark);
            holder.rightIcon = row.findViewById(R.id.threedot);
            row.setTag(holder);

        } else {
            holder = (TextImageViewHolder) row.getTag();
        }
        final QuizProgress item=items.get(position);
        // level, total and verbId are read once per bind and captured by the listeners below. They
        // set the menu's check state and icons and decide which values the bookmark and remember
        // actions write.
        final int level=item.getLevel();
        final int total=item.getTotal();
        final int verbId=item.getPosition();
        if(item!=null){
            holder.primaryText.setText(item.getTitle());
            // From API 24 the two-argument fromHtml with legacy mode is used, and older versions
            // use the one-argument form; either way, HTML markup in the hint is rendered as styled
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.secondaryText.setText(Html.fromHtml(item.getHint(),Html.FROM_HTML_MODE_LEGACY));
            }
            else
                holder.secondaryText.setText(Html.fromHtml(item.getHint()));
        }
        // Passes false to setFlagById for the item's id, then removes the row at the bound
        // position and redraws the list.
        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EsidiomDao dao = EsidiomDao.getInstance();
                dao.setFlagById(item.getPosition(), false);
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                // force the popup menu to show item icons
                try {
                    // Scans PopupMenu's declared fields for one named mPopup and calls
                    // setForceShowIcon(true) on its value by reflection. If the field or method is
                    // absent, or any step throws, the stack trace is printed and the menu still
                    // opens without forced icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popup.inflate(R.menu.popup_checkable_menu);
                // Menu item 0 is checked and given the remembered icon when level is 1; otherwise
                // it is unchecked and given the not-remembered icon. The getDrawable overload
                // taking a theme exists only from Lollipop, hence the version checks.
                if (level == 1) {
                    popup.getMenu().getItem(0).setChecked(true);

                }
                else popup.getMenu().getItem(0).setChecked(false);
                if (level == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable( R.drawable.ic_rememberd,null));
                    }
                    else
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable( R.drawable.ic_rememberd));
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable( R.drawable.ic_not_remember,null));
                    }
                    else
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable( R.drawable.ic_not_remember));
                }
                // Item 2 shows a filled star when total is 1 and an outlined star otherwise. The
                // menu resource must keep these entries at indexes 0 and 2.
                if (total == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable( R.drawable.ic_star_black_38dp,null));
                    }
                    else
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable( R.drawable.ic_star_black_38dp));
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable( R.drawable.ic_star_border_black_38dp,null));
                    }
                    else
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable( R.drawable.ic_star_border_black_38dp));
                }
                popup.show();

                // Attaching the listener after show() still works, because it is only consulted
                // when an entry is clicked.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            // Opens ShowPhraseActivityViewpager with the item's id as VERB_ID,
                            // REQUEST_FROM set to 1 and the row's list position as LISTPOSITION.
                            case R.id.id_detail: {
                                Intent detailIntent = new Intent(
                                        context,
                                        ShowPhraseActivityViewpager.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("VERB_ID", verbId);
                                bundle.putInt("REQUEST_FROM",1);
                                bundle.putInt("LISTPOSITION",position);
                                detailIntent.putExtras(bundle);
                                context.startActivity(detailIntent);
                                return true;
                            }

                            case R.id.id_copy: {
                                clipboardManager =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the title and the raw hint string, with any HTML tags, as
                                // one plain-text clip with the hint on a second line after a dash.
                                String translate= item.getTitle()+"\n - "+item.getHint();
                                clipData = ClipData.newPlainText("text",translate);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            case R.id.id_bookmark: {
                                // The flag written is the opposite of what total shows: total 1
                                // writes false, and any other total writes true. Either way the
                                // row is removed from this list.
                                boolean flag= true;
                                if (total==1)
                                    flag=false;
                                EsidiomDao dao = EsidiomDao.getInstance();
                                dao.setFlagById(item.getPosition(), flag);
                                items.remove(position);
                                notifyDataSetChanged();
                                return true;
                            }

                            case R.id.id_remember: {
                                // Flips level between 1 and 0 on the in-memory item as well as in
                                // the DAO, so the next bind and the next menu show the new state
                                // without a reload. The row stays in the list.
                                boolean remember = false;
                                if(level==1) {
                                    remember=false;
                                    item.setLevel(0);
                                }
                                else {
                                    remember=true;
                                    item.setLevel(1);
                                }
                                EsidiomDao dao = EsidiomDao.getInstance();
                                dao.setRemember(item.getPosition(), remember);
                                notifyDataSetChanged();
                                return true;
                            }
                            // Unknown ids are reported as handled too, so no other handler sees
                            // them.
                            default:
                                return true;
                        }
                    }
                });

            }
        });

        return row;
    }

}
