package com.galneno.library.standard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the launcher: the library's stand-in server (stubs/server) as a
 * child process of this JVM, and waiting for what the app's network callbacks post to the main
 * thread.
 */
public final class HostSupport {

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

    /** Runs the main looper until the condition holds, for ten seconds at the most; returns it. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }
}
