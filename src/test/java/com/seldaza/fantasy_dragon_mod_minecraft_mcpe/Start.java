package com.seldaza.fantasy_dragon_mod_minecraft_mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, its Android host here (README: mvn -q test -Dtest=Start). It plays
 * the device's part only: sets the ANDROID_ID a device has, builds MainActivity, lets it settle,
 * saves a screenshot of its window to target/screenshot.png and prints the texts on the screen.
 * With -Dopen=N it first taps the list's card N, as a user would, and also prints the description.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.start();
        // Integer.parseInt throws on anything but a whole number, and row fails for a position
        // outside the list.
        String open = System.getProperty("open");
        if (open != null) {
            Screens.openMod(activity, Integer.parseInt(open));
        }
        // Glide decodes the images, and Volley fetches the description, on their own threads.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Screens.settle();
        }

        View window = activity.getWindow().getDecorView();
        // The window must be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist for the
        // stream to open.
        File screenshot = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(window);
        WebView description = activity.findViewById(R.id.webView);
        // There is no load to print unless a details screen was opened and its description
        // arrived.
        if (description != null && shadowOf(description).getLastLoadDataWithBaseURL() != null) {
            System.out.println(shadowOf(description).getLastLoadDataWithBaseURL().data);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
