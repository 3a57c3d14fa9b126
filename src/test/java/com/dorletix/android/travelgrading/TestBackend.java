package com.dorletix.android.travelgrading;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** Starts the backend stand-in once and points the app at it; waits for async answers. */
public final class TestBackend {
    private static StubServer server;

    private TestBackend() {
    }

    /** Call from @BeforeClass: the Application reads the setting when it starts. */
    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("travelgrading.api.base", server.baseUrl());
            System.setProperty("travelgrading.dns.resolver", "127.0.0.1");
            System.setProperty("travelgrading.geoip.url", server.baseUrl() + "/geoip");
        }
        return server;
    }

    /** Idles the main looper (where loopj delivers) until the condition holds, at most 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper for the given time, letting answers arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
