/*
 * Shows a list of QuizProgress entries for review, one row per entry. Each row has a star that
 * toggles the bookmark and a three-dot popup for details, remembering, copying and bookmarking.
 * getView inflates a light or dark row from the theme preference, caches its views in a
 * TextImageViewHolder, and binds either the title or the hint. Each toggle first changes the
 * in-memory QuizProgress, then writes the new value through EsidiomDao keyed by the entry's
 * getPosition, then calls notifyDataSetChanged so the list redraws from the changed objects.
 * ArrayAdapter holds the same items list, so removing from it here changes what the adapter shows.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.bratedex.app.es.esidioms.Activity.ReviewPhraseActivity;
import com.bratedex.app.es.esidioms.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.holder.TextImageViewHolder;
import com.bratedex.app.es.esidioms.model.QuizProgress;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.PrefsUtil;
import com.bratedex.app.es.esidioms.util.TypefaceCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ReviewPhraseAdapter extends ArrayAdapter<QuizProgress> {

    Context context;
    int resourceId;
    ReviewPhraseActivity.AdapterListener callback;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private ArrayList<QuizProgress> items;
    /**
     * Passed as GROUP_ID when the detail screen is opened from the popup.
     */
    private int groupId;


    public ReviewPhraseAdapter(Context context, int resourceId,
                               ArrayList<QuizProgress> items, ReviewPhraseActivity.AdapterListener callback,int groupid) {
        // ArrayAdapter keeps this same list, so getCount and the rows follow removals made through
        // items.
        super(context, resourceId, items);

        this.context = context;
        this.items = items;
        this.resourceId = resourceId;
        this.callback = callback;
        this.groupId = groupid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextImageViewHolder holder;
        final QuizProgress item;
        // A new row is built only when no recycled view is offered; otherwise the holder saved in
        // the tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            // inflate the layout
            String text = PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated", "1");

            // A value of "1", which is also the default when the preference is unset, picks the
            // light layout; any other value, such as "2", picks the dark one.
            if (text.equals("1")){
                convertView =  LayoutInflater.from(context).inflate(R.layout.review_pharse_listitem, parent, false);

            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.theme_dark_review_pharse_listitem, parent, false);
            }

            holder = new TextImageViewHolder();
            holder.primaryText = convertView.findViewById(R.id.your_lang);
            holder.leftIcon = convertView.findViewById(R.id.bookmark);
            holder.rightIcon = convertView.findViewById(R.id.threedot);

            convertView.setTag(holder);
        } else {
            holder = (TextImageViewHolder) convertView.getTag();
        }


        // Read on every bind, so a changed preference shows on the next redraw: true, the default,
        // shows the title and false shows the hint.
        boolean display_in_review=PrefsUtil.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW",true);
            item = items.get(position);
        if (item != null) {
            //Design
            Typeface myTypeface = TypefaceCache.getTypeface(context, "fonts/RobotoCondensed-Regular.ttf");
            holder.primaryText.setTypeface(myTypeface);
            if (display_in_review == true) {
                // Non-breaking spaces (U+00A0) are turned into ordinary spaces, so the text can
                // wrap at them like at any other space.
                holder.primaryText.setText(item.getTitle().replace("\u00A0"," "));
            } else {
                holder.primaryText.setText(item.getHint().replace("\u00A0"," "));
            }
            // getTotal serves as the bookmark flag: 1 shows a filled star, any other value an
            // outline star.
            if (item.getTotal() == 1) {
                holder.leftIcon.setImageResource(R.drawable.ic_star_black_38dp);
            } else {
                holder.leftIcon.setImageResource(R.drawable.ic_star_border_black_38dp);
            }
        }


        // Listeners are set again on every bind, so a recycled row acts on the item at its current
        // position, not on the one it first showed.
        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 1 and 0: a total of 1 becomes 0 and any other value becomes 1.
                // The object is changed before the redraw, which reads it, so the new star shows
                // at once.
                int bookmarkType= item.getTotal();
                if (bookmarkType==1){
                    item.setTotal(0);
                    bookmarkType=0;
                }else{
                    bookmarkType=1;
                    item.setTotal(1);
                }
                // The item's getPosition value, not the list index, is the key given to
                // EsidiomDao.
                EsidiomDao.getInstance().setFlag(item.getPosition(),bookmarkType ==1);
                notifyDataSetChanged();
            }
        });

        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                try {
                    // Looks for PopupMenu's declared field named mPopup, opens it with
                    // setAccessible and calls setForceShowIcon(true) on the object it holds, so
                    // the icons set below are drawn. Any failure, such as the field or method not
                    // being there, is only printed, and the menu then opens without forced icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                    .getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod(
                                    "setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // State is written into the inflated menu by index: item 0 gets the remember check
                // and icon, and item 2 gets the star; item 1 is left as inflated.
                popup.inflate(R.menu.popup_checkable_menu);
                ////Set mark ====
                if (item.getLevel()==1) {
                    popup.getMenu().getItem(0).setChecked(true);
                } else {
                    popup.getMenu().getItem(0).setChecked(false);
                }
                if (item.getLevel()==1) {
                    // The getDrawable overload that takes a theme exists from Lollipop on; older
                    // versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable(R.drawable.ic_rememberd,null));
                    }else{
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable(R.drawable.ic_rememberd));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable(R.drawable.ic_not_remember,null));
                    }else{
                        popup.getMenu().getItem(0).setIcon(context.getResources().getDrawable(R.drawable.ic_not_remember));
                    }
                }
                // Same bookmark rule as the row star: a total of 1 gives item 2 the filled star.
                if (item.getTotal()==1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable(R.drawable.ic_star_black_38dp,null));
                    }else{
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable(R.drawable.ic_star_black_38dp));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable(R.drawable.ic_star_border_black_38dp,null));
                    }else{
                        popup.getMenu().getItem(2).setIcon(context.getResources().getDrawable(R.drawable.ic_star_border_black_38dp));
                    }
                }

                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item1) {
                        switch (item1.getItemId()) {
                            case R.id.id_detail:
                                Intent intent = new Intent(context, ShowPhraseActivityViewpager.class);
                                Bundle bundle = new Bundle();
                                // VERB_ID carries the item's getPosition value and LISTPOSITION
                                // the row index in this list. REQUEST_FROM is 4 here, while
                                // VerbCursorAdapter sends 3 and a GROUP_LETTER instead of
                                // GROUP_ID.
                                bundle.putInt("VERB_ID", item.getPosition());
                                bundle.putInt("REQUEST_FROM", 4);
                                bundle.putInt("LISTPOSITION", position);
                                bundle.putInt("GROUP_ID",groupId);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                return true;

                            case R.id.id_remember:
                                // getLevel holds the remembered state and toggles like the
                                // bookmark: 1 becomes 0, anything else becomes 1.
                                int remember=item.getLevel();
                                if (remember==1) {
                                    remember = 0;
                                    item.setLevel(0);
                                } else{
                                    item.setLevel(1);
                                    remember = 1;
                                }
                                EsidiomDao.getInstance().setRemember(item.getPosition(),remember==1);
                                // With pref_display_type_deverb at its default of 2, the entry
                                // stays in the list. With any other value it is removed at this
                                // row's index; for example, toggling row 3 drops items[3] and the
                                // rows after it move up one.
                                int display_type=   PrefsUtil.getInt(context, "pref_display_type_deverb",2);
                                if (display_type!=2){
                                    //remove from list
                                    items.remove(position);
                                }
                                notifyDataSetChanged();
                                return true;

                            case R.id.id_copy:
                                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the title and the hint on two lines, whichever of them
                                // display_in_review currently shows.
                                String text = item.getTitle() + "\n" + item.getHint();
                                clipData = ClipData.newPlainText("text", text);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                                return true;

                            case R.id.id_bookmark:
                                // Same toggle and DAO write as the row's star, reached from the
                                // menu instead.
                                int bookmark=item.getTotal();
                                if (bookmark==1) {
                                    item.setTotal(0);
                                    bookmark=0;
                                } else{
                                    bookmark=1;
                                    item.setTotal(1);
                                }
                                EsidiomDao.getInstance().setFlag(item.getPosition(),bookmark ==1);
                                notifyDataSetChanged();
                                return true;
                        }
                        // Menu ids not matched above are still reported as handled.
                        return true;


                    }


                });
            }

        });

        return convertView;
    }


}
