/*
 * Records every ActivityController it builds in a static list, so that closeAll can pause, stop
 * and destroy each activity after a test. Use open in place of Robolectric.buildActivity.
 */
package com.dorletix.android.travelgrading.ui;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens activities for a test and destroys them after it, so none stays on the EventBus. */
public final class Screens {
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c.get();
    }

    /** Call from @After. */
    public static void closeAll() {
        // Closes the newest first, the reverse of opening order, like a back stack.
        for (int i = open.size() - 1; i >= 0; i--) {
            try {
                // A controller whose activity is already destroyed may throw here; the exception
                // is swallowed so the remaining ones still close.
                open.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        open.clear();
    }
}
