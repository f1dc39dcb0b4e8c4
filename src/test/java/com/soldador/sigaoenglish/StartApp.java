/*
 * The launcher activity is set up only to learn which activity it starts. That class is loaded by
 * name from the captured intent and set up with the same intent, and its decor view is then drawn
 * to a bitmap and walked for text.
 */
package com.soldador.sigaoenglish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The start command (see README): boots the app from the launcher activity against the stand-in
 * server and saves what the first screen shows, as target/start/screen.png and screen.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // If the launcher starts nothing, the intent is null and the next statement throws.
        Activity launcher = Robolectric.buildActivity(SplashingActivity.class).setup().get();
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        // asSubclass makes the test fail at once if the named class is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        // If the decor view has not been laid out, its width or height is 0 and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first line of screen.txt is the activity's simple class name, and one line per
        // visible text follows.
        StringBuilder text = new StringBuilder(screen.getClass().getSimpleName()).append('\n');
        visibleText(root, text);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.txt"))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("stand-in server " + server.address() + "; screen saved in " + dir.getAbsolutePath() + "\n" + text);
    }

    /**
     * Walks the view tree depth first, in child index order, and skips any subtree that is not
     * shown. A TextView with part of itself on screen adds its text, or its hint when the text is
     * empty, and adds nothing when both are empty.
     */
    private static void visibleText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
