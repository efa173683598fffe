/*
 * Launches the app once and prints the action bar title, the texts under the top fragment's root
 * view and one line per home activity with time, brand, activity and distance. It then draws the
 * whole window into a bitmap and saves it as a PNG.
 */
package com.lordelor.demographic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches MainActivity against the API server replacement, prints
 * what the screen shows and writes it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (String text : texts(current().rootView)) {
            System.out.println("  " + text);
        }
        for (int i = 0; i < HomeFragment._actAdapter.getCount(); i++) {
            GymActivity act = (GymActivity) HomeFragment._actAdapter.getItem(i);
            System.out.println("Session: " + act.get_displayTime() + "  " + act.get_brandDisplayName() + ", "
                    + act.get_activityDisplayName() + "  (" + act.get_distance() + ")");
        }
        // The decor view is drawn at its laid-out size into an ARGB_8888 bitmap; NATIVE graphics
        // mode is what lets Robolectric draw real pixels.
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so target/ must exist there; PNG is
        // lossless, so the quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
