package com.galneno.library.standard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's launcher, not a test: runs the app in its host from SplashActivity, answers
 * the storage request with a grant as a user would, lets the splash route, prints the screen it
 * lands on and saves its picture as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        HostSupport.startServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            HostSupport.grantPermissions(splash);
            Intent next = HostSupport.nextScreen(splash);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
            HostSupport.idleUntil(() -> false, 1000);
            if (screen instanceof MainActivity) {
                System.out.println("Page started: " + HostSupport.reportPageStart((MainActivity) screen));
                HostSupport.idleUntil(() -> false, 2000);
            }

            View decor = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Showing: " + screenClass.getSimpleName() + " (picture: target/screen.png)");
        } finally {
            HostSupport.stopServer();
        }
    }
}
