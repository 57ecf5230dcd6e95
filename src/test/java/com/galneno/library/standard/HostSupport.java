package com.galneno.library.standard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.galneno.library.standard.Fragment.WebFragment;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the launcher: the library's stand-in server (stubs/server) as a
 * child process of this JVM, and waiting for what the app's network callbacks post to the main
 * thread.
 */
public final class HostSupport {

    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static Process server;

    private HostSupport() {
    }

    public static synchronized void startServer() throws IOException, InterruptedException {
        if (serverAnswers()) {
            return;
        }
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/server/LibraryServer.java", "target/stub/server.p12").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(HostSupport::stopServer));
        for (int i = 0; i < 300 && !serverAnswers(); i++) {
            Thread.sleep(100);
        }
        if (!serverAnswers()) {
            throw new IOException("the library server did not start");
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.destroy();
            server = null;
        }
    }

    private static boolean serverAnswers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Answers the activity's pending permission request with a grant, as the user would: through
     * the request's activity result, so that the activity takes a later request too.
     */
    public static void grantPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        while (!PERMISSION_REQUEST.equals(request.intent.getAction())) {
            request = shadow.getNextStartedActivityForResult();
        }
        String[] permissions = request.intent.getStringArrayExtra(PERMISSION_NAMES);
        int[] grants = new int[permissions.length];
        Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, grants));
    }

    /**
     * The web view loads nothing under Robolectric: reports to its client the start of the page it
     * was last asked to load, as a browser would. Returns that URL.
     */
    public static String reportPageStart(FragmentActivity activity) {
        WebView browser = ((WebFragment) activity.getSupportFragmentManager().getFragments().get(0)).browser;
        String url = shadowOf(browser).getLastLoadedUrl();
        shadowOf(browser).getWebViewClient().onPageStarted(browser, url, null);
        return url;
    }

    /**
     * Runs the main looper until the activity starts a screen (passing over other intents, such as
     * its permission requests); returns that screen's intent, or null.
     */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        idleUntil(() -> {
            while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
                shadow.getNextStartedActivity();
            }
            return shadow.peekNextStartedActivity() != null;
        });
        return shadow.getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most; returns it. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, 10_000);
    }

    /** Runs the main looper until the condition holds, for the given time at the most; returns it. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }
}
