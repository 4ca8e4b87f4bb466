/*
 * Starts the splash screen, then builds the host activity from the intent the splash launched. It
 * lets the main looper and real time both move on so that loading can finish. It then reports the
 * screen twice: the text of every visible text view, depth first, on standard output, and the
 * whole window drawn into a PNG file.
 */
package com.jaldatix.storyboardKIWI;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: runs the launcher under Robolectric against the local kiosk
 * server, prints the texts on screen and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends KioskBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CoreKIWIActivity host = Robolectric.buildActivity(CoreKIWIActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Lets the screen load; the clock moves on too, for the image loaders' delayed deliveries.
        for (int i = 0; i < 160; i++) {
            // 160 rounds of 50 ms give 8 seconds of looper time and about 8 seconds of real time.
            // The sleep lets work off the main thread go on between idles.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        View root = host.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. At 360 by 640 dp and xhdpi (2 pixels
        // per dp) that is 720 by 1280 pixels if the window fills the screen. A zero width or
        // height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist, because FileOutputStream does not create it.
        // Try-with-resources closes the file even if compression fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so no text inside a
        // hidden container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
