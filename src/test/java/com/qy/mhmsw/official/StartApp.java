/*
 * Follows the real start path under Robolectric and reports on it: MainActivity goes through
 * setup(), the run waits for its voucher request, and then any activity it started is launched the
 * same way. The texts of both screens are printed, and the screen shown last is rendered to a PNG.
 */
package com.qy.mhmsw.official;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalvadex.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (surefire's default run leaves it out): `mvn -q test -Dtest=StartApp`.
 * Starts the account server and WeChat QR service stand-ins (SdkTestBase), launches the game's
 * activity under Robolectric as the launcher does, then the screen it opens (the login page); prints the texts on both and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends SdkTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("account server stand-in: " + server.baseUrl());
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At least one voucher request must reach the server before the game screen's texts are
        // printed.
        waitFor(() -> !server.recorded("voucher").isEmpty());
        System.out.println("game screen: " + texts(host.getWindow().getDecorView()));
        // null when MainActivity started nothing; the screenshot then shows MainActivity itself.
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity shown = host;
        if (next != null) {
            // Built with the same intent, so the extras reach the opened activity.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
            System.out.println("opened " + next.getComponent().getShortClassName() + ": " + texts(shown.getWindow().getDecorView()));
        }
        View root = shown.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, which a decor view that was never
        // laid out has, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Draws real pixels only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, target under the project when Maven runs
        // the test.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen shot: " + png.getAbsolutePath());
    }
}
