package com.bratedex.app.es.esidioms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.bratedex.app.es.esidioms.Activity.MainActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The start (README): not a test, kept out of the test run by its name. Launches the app as the
 * launcher does, allows storage, saves a screenshot of the main screen and prints the list.
 */
public class StartApp extends AppTest {

    @Test
    public void startTheApp() throws Exception {
        MainActivity main = launch();
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row, R.id.verb) + " - " + text(row, R.id.verbtranslate));
        }
    }
}
