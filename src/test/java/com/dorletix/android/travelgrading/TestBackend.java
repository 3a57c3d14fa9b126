/*
 * Prepares the shared test environment. start launches the StubServer once, sets the system
 * properties the Application reads, and narrows loopj to one worker. reset clears the server and
 * every static piece of session state between tests, and loginAs goes through the app's real
 * login. All waiting goes through waitFor, which keeps idling Robolectric's main looper, where
 * callbacks arrive, until a condition holds or 10 s pass; waitIdle and busy build on it to tell
 * when no request is left in flight.
 */
package com.dorletix.android.travelgrading;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorletix.android.common.utils.DateUtils;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.client.HttpSingleton;
import com.dorletix.android.corerest.handler.LoginHandler;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.H5Helper;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import stubs.server.StubServer;

/** Starts the backend stand-in once and points the app at it; waits for async answers. */
public final class TestBackend {
    /**
     * Static, so one server serves every test class in the same JVM; the synchronized start guards
     * it.
     */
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
            // loopj shares one HttpContext between its worker threads, and parallel requests then
            // now and again read each other's released connection ("Adapter is detached"): one
            // worker keeps the runs repeatable
            for (HttpSingleton client : HttpSingleton.values()) {
                // Core and max size 1 with an unbounded queue: requests run one at a time, in the
                // order they were sent.
                client.get().setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>()));
            }
        }
        return server;
    }

    /** Fresh server data and no session in the app (static singletons outlive each test). */
    public static void reset() {
        StubServer stub = start();
        // answers to an earlier test's requests (and the tokens they save) would otherwise land in
        // this one, after its session was cleared
        if (!waitIdle()) {
            throw new AssertionError("an earlier test's requests did not finish");
        }
        stub.reset();
        // a client login cut off by the last test would keep every later caller waiting, and its
        // callers and headers would run in this one
        OauthChecker.getInstance().setCheckPending(false);
        ((java.util.List<?>) ReflectionHelpers.getField(OauthChecker.getInstance(), "waiting")).clear();
        for (HttpSingleton client : HttpSingleton.values()) {
            client.get().removeAllHeaders();
        }
        TokenManager.getInstance().clearToken();
        UserInfo.clear();
        // screens of earlier tests stay subscribed, and the click throttle remembers their taps
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // A zero last-click time lets the first tap of this test pass the click throttle.
        ReflectionHelpers.setStaticField(DateUtils.class, "lastClickTime", 0L);
        H5Helper.loginPromptEnabled = true;
    }

    /** Logs in through the app's own password login and waits for the stored user. */
    public static UserInfo loginAs(final Context context, final String user, final String password) {
        // One-element array: the anonymous callback cannot assign a local, but it can fill a slot
        // of a final array.
        final UserInfo[] result = new UserInfo[1];
        OauthChecker.getInstance().validateToken(context, new OauthChecker.ResultCallback() {
            @Override
            public void onSuccess() {
                ApiClient.getInstance().loginWithPassword(context, user, password, new LoginHandler(true) {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        result[0] = userInfo;
                    }
                });
            }

            @Override
            public void onError(Throwable t, String msg) {
                // waitFor's catch wraps only Exceptions, so this AssertionError, if raised while
                // waitFor idles the looper, escapes unchanged.
                throw new AssertionError(msg, t);
            }
        });
        if (!waitFor(() -> result[0] != null)) {
            throw new AssertionError("login of " + user + " did not finish");
        }
        return result[0];
    }

    /** Idles the main looper (where loopj delivers) until the condition holds, at most 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) {
        // The deadline is checked after the condition, so a condition that turns true on the last
        // poll still counts.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Runs everything posted to the main looper so far, including loopj callbacks,
                // before the condition is read.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                // The pause lets worker and parser threads progress between polls; a 10 s wait
                // allows at most about 500 polls.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits until no request is queued or running, no answer is being parsed and the main looper
     * is idle, and this holds for a few polls in a row.
     */
    public static boolean waitIdle() {
        int[] quiet = {0};
        return waitFor(() -> {
            // Any busy poll resets the count, so five quiet polls in a row, about 20 ms apart, are
            // needed; the result is false if 10 s pass first.
            quiet[0] = busy() ? 0 : quiet[0] + 1;
            return quiet[0] >= 5;
        });
    }

    private static boolean busy() {
        for (HttpSingleton client : HttpSingleton.values()) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) client.get().getThreadPool();
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        }
        // loopj parses a JSON answer on a thread of its own and only then posts the callback
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // A prefix match also catches the handler's inner and anonymous classes on a
                // thread's stack.
                if (frame.getClassName().startsWith(JsonHttpResponseHandler.class.getName())) {
                    return true;
                }
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Idles the main looper for the given time, letting answers arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The return value is ignored. Because waitFor gives up after 10 s, settle(15000) ends
        // after about 10 s.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
