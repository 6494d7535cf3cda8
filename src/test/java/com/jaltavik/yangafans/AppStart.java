/*
 * Drives one Robolectric run of MainActivity: the window size comes from the config qualifiers,
 * native graphics mode lets draw() paint real pixels into the bitmap, and the finally block stops
 * Screens.server even when a wait or the file write throws.
 */
package com.jaltavik.yangafans;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not part of the test run): starts the stand-in server, opens MainActivity,
 * lets the first list load, prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        Screens.setUp();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            Screens.waitFor(() -> {
                ListView list = root.findViewById(R.id.list);
                // More than one row is required, not just an adapter, so the capture waits for
                // actual content rather than an empty or single-row list.
                return list != null && list.getAdapter() != null && list.getCount() > 1;
            });
            // The half-second pause lets work that finishes after the rows appear land before the
            // screen is read.
            Thread.sleep(500);
            Screens.waitFor(() -> true);
            System.out.println("---- screen ----\n" + Screens.texts(root) + "----------------");
            // The bitmap takes the decor view's laid-out size, so it covers the whole window at
            // the configured screen size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; if no target directory exists there,
            // the FileOutputStream constructor throws.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png.getAbsolutePath());
        } finally {
            if (Screens.server != null) Screens.server.stop();
        }
    }
}
