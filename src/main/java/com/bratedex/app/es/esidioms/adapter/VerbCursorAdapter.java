/*
 * Binds cursor rows with keyword, meaning, isremember, flag and _id columns into a list. Each row
 * has a star for bookmarking and a three-dot popup for details, remembering, copying and
 * bookmarking. bindView captures each row's values at bind time. The click handlers toggle from
 * those captured values, write through EsidiomDao by _id, and then send a local BROADCAST_COLOR
 * intent instead of changing the row themselves. bindView reads the meaning through the cursor
 * field, so changeCursor keeps that field on the adapter's current cursor.
 */
package com.bratedex.app.es.esidioms.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.bratedex.app.es.esidioms.Activity.MainActivity;
import com.bratedex.app.es.esidioms.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.es.esidioms.R;
import com.bratedex.app.es.esidioms.holder.TextImageViewHolder;
import com.bratedex.app.es.esidioms.util.EsidiomDao;
import com.bratedex.app.es.esidioms.util.TextCipher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VerbCursorAdapter extends CursorAdapter {

    Context context;
    Cursor cursor;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    String groupLetter;
    /**
     * Sent as GROUP_LETTER when details are opened. The constructor sets it and setGroupLetter replaces it.
     */
    public String getGroupLetter() {
        return groupLetter;
    }

    public void setGroupLetter(String groupLetter) {
        this.groupLetter = groupLetter;
    }
    public VerbCursorAdapter(Context context, Cursor cursor,int rowId,String groupLetter) {
        // Flags of 0 turn off auto-requery and the content observer, so the adapter does not watch
        // the cursor for changes itself.
        super(context, cursor, 0);
        this.cursor = cursor;
        this.context=context;
        this.groupLetter = groupLetter;
    }
    /**
     * Sends BROADCAST_COLOR with _slangid "XXX" through LocalBroadcastManager, so only receivers
     * in this app's process get it. Each toggle below calls it after its write.
     */
    void sendColorBroadcast() {

        Intent intent = new Intent("BROADCAST_COLOR");
        intent.putExtra("_slangid", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {



        String word = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
       // keyword comes from the cursor passed in, but meaning comes from the cursor field. They
       // agree as long as cursors are replaced through changeCursor, which updates the field. The
       // blob goes through MainActivity.run and then TextCipher's decrypt.
       final String meaning =TextCipher.getInstance().decrypt(MainActivity.run(this.cursor.getBlob(this.cursor.getColumnIndex("meaning"))));
        // The row index, id, flag and isremember are copied into finals at bind time. The
        // listeners act on these copies, so a click reflects the state when the row was last
        // bound.
        final int position=cursor.getPosition();
        final TextImageViewHolder holder = (TextImageViewHolder) view.getTag();
        holder.primaryText.setText(word);
        // The meaning is rendered as HTML: from Android N the two-argument form with legacy mode
        // is used, and older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.secondaryText.setText(Html.fromHtml(meaning, Html.FROM_HTML_MODE_LEGACY));
        } else{
            holder.secondaryText.setText(Html.fromHtml(meaning));
        }

        final int isRemember=cursor.getInt(cursor.getColumnIndexOrThrow("isremember"));
        final int flag=cursor.getInt(cursor.getColumnIndexOrThrow("flag"));

        final int id =cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // A flag of 1 shows a filled star; any other value shows an outline star.
        if (flag == 1)
            holder.leftIcon.setImageResource(R.drawable.ic_star_black_38dp);
        else
            holder.leftIcon.setImageResource(R.drawable.ic_star_border_black_38dp);
        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the opposite of the bound flag; for example, a row bound with flag 1 is
                // set to false. The row's icon is not changed here.
                if (flag==1){
                    EsidiomDao.getInstance().setFlagById(id,false);
                }else{
                    EsidiomDao.getInstance().setFlagById(id,true);
                }
                sendColorBroadcast();
            }
        });


        holder.rightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view){

                PopupMenu popup = new PopupMenu(context, view);
                // We need to do some reflection in order to display the icons in the
                // popup menu

                try {
                    // Only the field named mPopup is used: setForceShowIcon(true) is called on it
                    // once and the loop stops. Any exception is printed, and the menu still opens
                    // without forced icons.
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
                // Item 0 takes its check and icon from isremember and item 2 takes its star from
                // flag, both addressed by index in the inflated menu.
                popup.inflate(R.menu.popup_checkable_menu);
                ////Set mark ====
                if (isRemember==1) {
                    popup.getMenu().getItem(0).setChecked(true);
                } else {
                    popup.getMenu().getItem(0).setChecked(false);
                }
                if (isRemember==1) {
                    // The getDrawable overload that takes a theme exists only from Lollipop on.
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
                if (flag==1) {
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

                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.id_detail:

                                Intent  intent = new Intent(context, ShowPhraseActivityViewpager.class);
                                Bundle bundle = new Bundle();
                                // VERB_ID is the row's _id here and REQUEST_FROM is 3. The group
                                // goes as GROUP_LETTER, read through getGroupLetter at click time,
                                // so a later setGroupLetter is picked up.
                                bundle.putInt("VERB_ID", id );
                                bundle.putInt("REQUEST_FROM", 3 );
                                bundle.putInt("LISTPOSITION", position );
                                bundle.putString("GROUP_LETTER",getGroupLetter());
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                                return true;

                            case R.id.id_remember:


                                // Same rule as the flag: a bound isremember of 1 writes false, and
                                // anything else writes true.
                                boolean remember=false;
                                if (isRemember==1) {
                                    remember = false;
                                } else {
                                    remember =true;
                                }
                                EsidiomDao.getInstance().setRemember(id,remember);
                                sendColorBroadcast();

                                return true;

                            case R.id.id_copy:
                                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The copied text is the keyword, a newline, " - " and the decoded
                                // meaning string, with any HTML markup it contains, not the
                                // rendered form.
                                String text=word+'\n'+" - "+meaning;
                                clipData = ClipData.newPlainText("text",text);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                                return true;

                            case R.id.id_bookmark:
                                 // The remember variable is reused here to hold the new bookmark
                                 // value.
                                 remember=false;
                                if (flag==1) {
                                    remember = false;
                                } else {
                                    remember =true;
                                }

                                EsidiomDao.getInstance().setFlagById(id,remember);
                                sendColorBroadcast();
                                return true;

                        }
                        // Menu ids not matched above are still reported as handled.
                        return true;


                    }


                });
            }

        });

    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        // Keeps the field on the same cursor as the adapter, so bindView reads meaning from the
        // new cursor and not from the replaced one.
        this.cursor=cursor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View retView = null;
        String text = PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated", "1");

        // Only "2" picks the dark layout; "1", which is the default, or any other value gives the
        // light one.
        if (text.equals("2")){
            retView = LayoutInflater.from(context).inflate(R.layout.theme_dark_item_word_verb, parent, false);

        }else{
            retView =  LayoutInflater.from(context).inflate(R.layout.item_word_verb, parent, false);
        }


        // bindView casts this tag back on every bind to reach the four views.
        TextImageViewHolder holder = new TextImageViewHolder();
        holder.primaryText = retView.findViewById(R.id.verb);
        holder.secondaryText = retView.findViewById(R.id.verbtranslate);
        holder.leftIcon = retView.findViewById(R.id.bookmark);
        holder.rightIcon = retView.findViewById(R.id.threedot);
        retView.setTag(holder);
        return retView;
    }
}
