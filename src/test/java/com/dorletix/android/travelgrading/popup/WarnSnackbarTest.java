/*
 * Opens the login screen through `LoginActivity.startLogin`, taps login with empty fields, and
 * checks the warning snackbar's text and the size of its left icon.
 */
package com.dorletix.android.travelgrading.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The warning snackbar of the login screen shows its icon at 14sp. */
@RunWith(RobolectricTestRunner.class)
public class WarnSnackbarTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    @Test
    public void emptyLoginShowsWarningWithIcon() {
        // A plain host activity, used only to capture the intent `startLogin` builds; that intent
        // then creates the real `LoginActivity`.
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginActivity.startLogin(host);
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // With both fields left empty, the tap shows the warning whose text ends with the
        // empty-field message.
        login.findViewById(R.id.btnLogin).performClick();
        TextView bar = (TextView) login.findViewById(R.id.snackbar_text);
        assertTrue(bar.getText().toString().endsWith("不能为空"));
        // Index 0 of `getCompoundDrawables` is the left drawable, the warning icon.
        Drawable icon = bar.getCompoundDrawables()[0];
        // `sp2px` converts 14sp to pixels for this display. Both bounds must equal it, so the icon
        // is square at that size.
        int size = ScreenUtils.sp2px(login, 14f);
        assertEquals(size, icon.getBounds().width());
        assertEquals(size, icon.getBounds().height());
    }
}
