/*
 * Checks what the app reports to the analytics agent. A Robolectric shadow replaces
 * MobclickAgent's static methods and records page starts, page ends and events as strings in one
 * list, which setUp clears; onResume and onPause are swallowed without a record. One test drives
 * MainActivity through setup, two tab clicks and pause, and the other calls AnalyticsTracker
 * directly.
 */
package com.dorletix.android.travelgrading.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.pyramid.android.travelgrading.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTrackerTest.ShadowMobclickAgent.class)
public class AnalyticsTrackerTest {

    /** Records what reaches Umeng. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static and shared by every test in the class, hence the clear in setUp.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onPageStart(String page) {
            calls.add("start " + page);
        }

        @Implementation
        protected static void onPageEnd(String page) {
            calls.add("end " + page);
        }

        @Implementation
        protected static void onResume(Context context) {
        }

        @Implementation
        protected static void onPause(Context context) {
        }

        @Implementation
        protected static void onEvent(Context context, String id) {
            calls.add("event " + id);
        }
    }

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.reset();
        ShadowMobclickAgent.calls.clear();
    }

    /** Each Application of a test run registers the listeners again: compare without repeats. */
    private static List<String> distinct() {
        List<String> out = new ArrayList<>();
        for (String call : ShadowMobclickAgent.calls) {
            // Only neighbouring repeats are dropped: [start A, start A, event x] gives [start A,
            // event x], while a repeat further down stays.
            if (out.isEmpty() || !out.get(out.size() - 1).equals(call)) {
                out.add(call);
            }
        }
        return out;
    }

    @Test
    public void pagesAndClicksReachUmeng() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.rbRecommend).performClick();
        activity.findViewById(R.id.rbBonus).performClick();
        // pause ends the pages in the reverse order they started: the fragment first, then the
        // activity.
        controller.pause();
        // The expected order traces setup starting the activity page and then the fragment page,
        // one event per tab click, and pause's two ends.
        assertEquals(Arrays.asList("start MainActivity", "start MainFragment",
                "event Top_Homepage_Click", "event Top_reward_Click",
                "end MainFragment", "end MainActivity"), distinct());
    }

    @Test
    public void fragmentStatsStartThenEndTheFragmentPage() {
        Fragment fragment = new Fragment();
        AnalyticsTracker.startFragmentStats(fragment);
        AnalyticsTracker.endFragmentStats(fragment);
        // Compared against the raw list, not distinct, so exactly two calls must be recorded; the
        // page name is the simple name of the plain Fragment class.
        assertEquals(Arrays.asList("start Fragment", "end Fragment"), ShadowMobclickAgent.calls);
    }
}
