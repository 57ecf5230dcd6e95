package com.galneno.library.standard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galneno.library.standard.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.Arrays;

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
            ShadowActivity shadowSplash = shadowOf(splash);
            ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
            shadowSplash.getNextStartedActivity();
            int[] grants = new int[request.requestedPermissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            HostSupport.idleUntil(() -> shadowSplash.peekNextStartedActivity() != null);

            Intent next = shadowSplash.getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
            HostSupport.idleUntil(() -> false);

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
