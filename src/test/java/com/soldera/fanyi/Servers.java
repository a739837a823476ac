package com.soldera.fanyi;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.IatServer;
import stubserver.StubServers;

/** Starts the server stand-ins once for the test JVM, where the pom's settings point the app. */
public final class Servers {

    private static StubServers app;
    private static IatServer iat;

    public static synchronized StubServers up() throws Exception {
        if (app == null) {
            app = StubServers.start(Integer.getInteger("stub.port", 18089));
        }
        return app;
    }

    /** Stops the app server stand-in; the next up() starts it again. */
    public static synchronized void down() {
        if (app != null) {
            app.stop();
            app = null;
        }
    }

    /** Also starts the IAT stand-in, on port 443 of localhost. */
    public static synchronized StubServers withIat() throws Exception {
        if (iat == null) {
            iat = IatServer.launch();
        }
        return up();
    }

    public static synchronized void stopIat() throws InterruptedException {
        if (iat != null) {
            iat.stop();
            iat = null;
        }
    }

    /** Runs the main looper until the condition holds, for answers that arrive from other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
