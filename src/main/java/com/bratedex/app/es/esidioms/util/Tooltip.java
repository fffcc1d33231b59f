/*
 * Shows a text popup anchored to a view and hides it again after a delay. The constructor inflates
 * the layout once, sets its font and clears pending messages whenever the popup is dismissed. show
 * places the popup and queues message 100, which the handler turns into a dismiss after four
 * seconds unless the activity is gone. The handler casts the context to ReviewPhraseActivity, so
 * the tooltip must be built with that activity.
 */
package com.bratedex.app.es.esidioms.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratedex.app.es.esidioms.Activity.ReviewPhraseActivity;
import com.bratedex.app.es.esidioms.R;

public class Tooltip {

    private PopupWindow popup;
    private LayoutInflater inflater;
    private Context context;
    private View contentView;
    TextView textView;

    public Tooltip(Context context){
        this.context = context;
        popup = new PopupWindow(context);
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tooltip_layout, null);
        textView = contentView.findViewById(R.id.tooltip_text);
        textView.setTypeface(TypefaceCache.getTypeface(context, "fonts/RobotoCondensed-Regular.ttf"));

        popup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // Drops the pending auto-dismiss message, so a popup closed early does not leave
                // its timer queued.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    public void show(View anchorView, String text){
        if(popup!=null){
            textView.setText(text);
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setContentView(contentView);

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

            // Measures the content before showing so its width can be used to center the popup on
            // the anchor.
            contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            int contentViewHeight = contentView.getMeasuredHeight();
            int contentViewWidth = contentView.getMeasuredWidth();
            // Centers the popup on the anchor horizontally and starts it at the anchor's vertical
            // middle. For an anchor at x 100, width 200, y 500 and height 80, x is 200 minus half
            // the popup width and y is 540.
            int popupX = anchorRect.centerX() - contentViewWidth / 2;
            int popupY = anchorRect.bottom - (anchorRect.height() / 2);

            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);

            // Schedules the auto-dismiss for 4000 ms later, and each call to show queues another
            // such message.
            handler.sendEmptyMessageDelayed(100, 4000);
        }
    }

    public boolean isShowing(){
        return popup != null && popup.isShowing();
    }

    /**
     * Dismissal errors are printed, not thrown, so callers can call this at any time.
     */
    public void dismiss(){
        try{
            if(popup!=null && popup.isShowing()){
                popup.dismiss();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }




    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:{
                    // Skips the dismiss once the activity has been destroyed.
                    if(((ReviewPhraseActivity)context).isDestroyed()) return;
                    dismiss();
                    break;
                }
            }
        }
    };
}
