/*
 * Robolectric tests that drive the launcher screen against a stub backend, which is started once
 * per class and reset before each test. launch() resolves the launcher activity from the package
 * manager, takes it through the full start-up lifecycle and blocks until the home list holds
 * article rows, so every test begins with the feed loaded. The tests check the tab labels and feed
 * contents, that gated tabs start the login screen with the tab's request code and show the tab
 * once a login result is handed back, and that pressing back twice exits. checkedTab and tab read
 * the radio buttons and the tab fragments by tag.
 */
package com.dorletix.android.travelgrading.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.StubServer;

/** J1: the launcher, its tabs, the login gate and back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set once in backend() and shared by every test; tests change its user and data records
     * directly to shape what the app receives.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void reset() {
        // Clears per-test state, so a change such as the unsigned flag set in one test does not
        // carry into the next.
        TestBackend.reset();
    }

    /** The manifest's launcher activity, set up as Android would start it, once the feed is in. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest, so the test exercises whatever Android would really
        // start; the first test then checks that this is MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, as a real launch would.
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.refresh_listview)).getRefreshableView();
        // The adapter count includes the two header rows, so a count above two means at least one
        // article has arrived; waitFor returns false on timeout and the assert fails.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        return a;
    }

    @Test
    public void launcherShowsTabsAndHomeFeed() throws Exception {
        Activity a = launch();
        assertEquals(MainActivity.class, a.getClass());
        assertEquals("我的", ((TextView) a.findViewById(R.id.rbMine)).getText().toString());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.refresh_listview)).getRefreshableView();
        // two headers (pull view, banner), then the first page of articles
        assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Position 2 is the first row after the two headers, so its title must match the stub's
        // first article.
        TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title);
        assertEquals(server.data().articles.get(0).title, title.getText().toString());
        // the tab adapter counts all four tabs
        assertEquals(4, new MainPageAdapter(((MainActivity) a).getSupportFragmentManager()).getCount());
    }

    @Test
    public void gatedTabsAskForLoginAndOpenAfterIt() throws Exception {
        // With the user unsigned, the bonus tab also asks for login, as well as the partner and
        // mine tabs.
        server.user("1001").signed = false;
        MainActivity a = (MainActivity) launch();
        ShadowActivity main = shadowOf(a);
        a.findViewById(R.id.rbBonus).performClick();
        // getNextStartedActivityForResult removes the entry it returns, so each check reads only
        // the request made by the tap just before it.
        assertEquals(MainActivity.TAB_BONUS, main.getNextStartedActivityForResult().requestCode);
        a.findViewById(R.id.rbMine).performClick();
        assertEquals(MainActivity.TAB_MINE, main.getNextStartedActivityForResult().requestCode);
        // A cancelled result for the mine tab's request leaves the home tab, index 0, in view.
        a.onActivityResult(MainActivity.TAB_MINE, Activity.RESULT_CANCELED, null);
        assertTrue(tab(a, 0).isVisible());
        a.findViewById(R.id.rbPartner).performClick();
        ShadowActivity.IntentForResult req = main.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(MainActivity.TAB_PARTNER, req.requestCode);

        // password login on the login screen started from the tab
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
        // Lets pending main-thread and backend work run, so the login fragment is attached before
        // its view is read.
        TestBackend.settle(200);
        View form = null;
        // Only a LoginFragment supplies the form; if none is attached, form stays null and the
        // next line throws.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) form = f.getView();
        }
        ((EditText) form.findViewById(R.id.etUsrName)).setText("13800000001");
        ((EditText) form.findViewById(R.id.etUsrPwd)).setText("pass1234");
        form.findViewById(R.id.btnLogin).performClick();
        // Login is asynchronous; this waits until the login activity finishes itself after a
        // successful sign-in.
        assertTrue(TestBackend.waitFor(login::isFinishing));
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(login).getResultCode());

        // The result is handed to the main activity by hand, using the request code and result
        // code the login screen recorded.
        a.onActivityResult(req.requestCode, shadowOf(login).getResultCode(), null);
        assertTrue(tab(a, 2).isVisible());
        // Tabs are shown and hidden rather than replaced, so the home fragment still exists but is
        // hidden.
        assertTrue(tab(a, 0).isHidden());
        assertEquals(R.id.rbPartner, checkedTab(a));

        // a cancelled login (e.g. the mine tab's own) goes back home and hides the shown tab
        a.onActivityResult(LoginActivity.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertTrue(tab(a, 2).isHidden());
        assertTrue(tab(a, 0).isVisible());
        // the partner tab opens again at once, the user being logged in
        a.findViewById(R.id.rbPartner).performClick();
        assertTrue(tab(a, 2).isVisible());
        assertTrue(tab(a, 0).isHidden());
        // an unsigned user's bonus tap leaves the shown tab, and its button, as they are
        a.findViewById(R.id.rbBonus).performClick();
        assertTrue(tab(a, 2).isVisible());
        assertEquals(R.id.rbPartner, checkedTab(a));
    }

    @Test
    public void backTwiceExits() throws Exception {
        Activity a = launch();
        // Moves the clock three seconds forward before the first press.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A second press straight after the toast finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The id of the one checked tab button. */
    private static int checkedTab(MainActivity a) {
        // 0 stands for no checked button, because it is never a valid resource id.
        int checked = 0;
        for (int id : new int[]{R.id.rbRecommend, R.id.rbBonus, R.id.rbPartner, R.id.rbMine}) {
            if (((RadioButton) a.findViewById(id)).isChecked()) {
                // Fails as soon as a second checked button is found, so exactly one may be
                // checked.
                assertEquals(0, checked);
                checked = id;
            }
        }
        return checked;
    }

    private static Fragment tab(MainActivity a, int index) {
        // Tab fragments are tagged "TAG_" plus their position; in these tests 0 is home and 2 is
        // the partner tab.
        return a.getSupportFragmentManager().findFragmentByTag("TAG_" + index);
    }
}
