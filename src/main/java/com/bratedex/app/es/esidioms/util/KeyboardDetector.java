/*
 * Infers whether the soft keyboard is open from the height of the activity's content view. The
 * tallest height seen in the current orientation counts as closed, and any shorter height counts
 * as open. Orientation and peak height are static, so all registered listeners share them.
 */
package com.bratedex.app.es.esidioms.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bratedex.app.es.esidioms.R;

public class KeyboardDetector {

    static int lastOrientation = -1;
    static int maxHeight;

    public static void addKeyboardListener(final Activity activity, final KeyboardListener listener) {

        final View activityRootView  = activity.findViewById(R.id.content);

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private int previousHeight;

            @Override
            public void onGlobalLayout() {

                int currentHeight = activityRootView.getHeight();
                // Layout passes that leave the height unchanged are ignored, so the listener only
                // hears about real resizes.
                if (currentHeight == previousHeight) return;
                previousHeight = currentHeight;

                int orientation = activity.getResources().getConfiguration().orientation;
                // After a rotation, heights from the old orientation no longer apply, so the peak
                // is reset and rebuilt.
                if (orientation != lastOrientation) {
                    lastOrientation = activity.getResources().getConfiguration().orientation;
                    maxHeight = 0;
                }

                if(currentHeight >= maxHeight) maxHeight = currentHeight;
                if(currentHeight==0) return;

                // Example: after a peak of 1800, a height of 1000 reports open, and a return to
                // 1800 reports closed.
                if(maxHeight > currentHeight){
                    listener.onKeyboardStateChanged(true);
                }else{
                    listener.onKeyboardStateChanged(false);
                }
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

}
