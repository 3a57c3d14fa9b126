/*
 * Drives the message center screens under Robolectric against a StubServer that is started once
 * per class, with user 13800000001 logged in before every test. The tests reach into the live view
 * tree through the helpers at the bottom. `fragment` finds a list by its message type, `adapter`
 * unwraps the list's adapter, `stateView` returns the load-state child fragment's view, and
 * `tabBadge` returns the badge of a pager tab. Background work is awaited with
 * `TestBackend.waitFor`, always wrapped in `assertTrue`, so a condition that never holds fails the
 * test. The server object is shared with the app, so its offline, read and deleted flags are both
 * switched and inspected here.
 */
package com.dorletix.android.travelgrading.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorletix.android.travelgrading.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubData;
import stubs.server.StubServer;

/** J13: the message center against the backend stand-in (user 1001: 6 personal messages, 3 unread; 25 system). */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {
    /**
     * Shared by every test of the class; `backend()` assigns it once, and `setUp` calls
     * `TestBackend.reset` before each test.
     */
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void setUp() {
        // Reset comes before `loginAs`, so the login happens on the state each test starts from.
        TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
        TestBackend.loginAs(app, "13800000001", "pass1234");
    }

    @Test
    public void tabsShowServerBadgesAndATapMarksReadAndOpensTheLink() {
        // Lists are found by message type, while badges are found by tab position. Here the
        // personal list is type 2, and the badge at tab 0 is the one that goes away once all its
        // messages are read.
        MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        MessageAdapter personal = adapter(fragment(activity, 2));
        // Both conditions share one wait because the list rows and the tab badges are filled
        // separately and may finish in either order.
        assertTrue(TestBackend.waitFor(() -> personal.getCount() == 6 && tabBadge(activity, 1).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, tabBadge(activity, 0).getVisibility());
        // first page: rows shown, the load state no longer on "loading"
        assertEquals(View.GONE, stateView(fragment(activity, 2)).getVisibility());
        // Goes through the six personal messages. Here `getHasRead` equal to "1" is what the row
        // shows as the unread dot (`R.id.status` visible), and only those rows are tapped.
        for (int i = 0; i < 6; i++) {
            Message m = (Message) personal.getItem(i);
            View row = personal.getView(i, null, null);
            boolean unread = "1".equals(m.getHasRead());
            assertEquals(unread ? View.VISIBLE : View.GONE, row.findViewById(R.id.status).getVisibility());
            if (!unread) {
                continue;
            }
            // Clears earlier starts so `getNextStartedActivity` returns what this tap launches,
            // not something left over.
            shadowOf(app).clearNextStartedActivities();
            // Tapping `drag_content` both reports the message read and follows its link, which for
            // these messages opens `MsgCenterActivity` with `msgType` 0.
            row.findViewById(R.id.drag_content).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MsgCenterActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(0, started.getIntExtra("msgType", -1));
            // The wait covers the server's read flag for this id and the row's dot hiding, since
            // the view changes only after the request returns.
            assertTrue(TestBackend.waitFor(() -> server.message(Integer.parseInt(m.getId())).read
                    && row.findViewById(R.id.status).getVisibility() == View.GONE));
        }
        // With every personal message read, the static unread total falls to the 25 system
        // messages.
        assertTrue(TestBackend.waitFor(() -> MsgCenterActivity.getTotalUnread() == 25));
        // the counts fetched after each read reach the open screen's badges
        assertTrue(TestBackend.waitFor(() -> tabBadge(activity, 0).getVisibility() == View.GONE));
        // The system tab keeps its badge because none of its messages were read.
        assertEquals(View.VISIBLE, tabBadge(activity, 1).getVisibility());
    }

    @Test
    public void listPagesKeepsPageOneOfflineAndRetryStartsAtPageOne() {
        // 20 more system messages: three pages (20, 20, 5)
        for (int i = 0; i < 20; i++) {
            // Ids start at 100 to keep clear of the seeded messages. `msgType` 1 adds them to the
            // list that `open(1)` shows below.
            StubData.Message m = new StubData.Message();
            m.id = 100 + i;
            m.msgType = 1;
            m.title = "通知" + i;
            m.templateType = "1";
            server.data().messages.add(m);
        }
        MessageFragment f = open(1);
        MessageAdapter adapter = adapter(f);
        assertTrue(TestBackend.waitFor(() -> adapter.getCount() == 20));
        // Calls the fragment's pull-up handler directly instead of a gesture; it asks for the next
        // page and appends it to the 20 rows.
        f.onPullUpToRefresh(list(f));
        assertTrue(TestBackend.waitFor(() -> adapter.getCount() == 40));
        // Offline makes the third page's request fail, which brings up the load-state view.
        server.offline = true;
        f.onPullUpToRefresh(list(f));
        assertTrue(TestBackend.waitFor(() -> stateView(f).getVisibility() == View.VISIBLE));
        server.offline = false;
        // Clicking the state view retries. The assertions show the retry reloads page one,
        // replacing the 40 rows with 20, rather than fetching page three.
        stateView(f).performClick();
        // Waits for the count to move off 40 first, so the exact value is checked only after the
        // reload has landed.
        assertTrue(TestBackend.waitFor(() -> adapter.getCount() != 40));
        assertEquals(20, adapter.getCount());
        // The first row is the message added last (id 119), so the reloaded page one starts with
        // the newest addition.
        assertEquals("通知19", ((Message) adapter.getItem(0)).getTitle());

        // A fresh screen opened while offline still shows page one, so the page loaded online was
        // kept and is shown from the cache.
        server.offline = true;
        MessageAdapter cached = adapter(open(1));
        assertTrue(TestBackend.waitFor(() -> cached.getCount() == 20));
        assertEquals("通知19", ((Message) cached.getItem(0)).getTitle());
    }

    @Test
    public void swipeRevealsDeleteThatRemovesTheMessage() {
        // Personal list with six messages; the first row is message 31, as the server check at the
        // end of the test shows.
        MessageAdapter adapter = adapter(open(2));
        assertTrue(TestBackend.waitFor(() -> adapter.getCount() == 6));
        ViewGroup row = (ViewGroup) adapter.getView(0, null, null);
        // Rows from `getView` are never attached to a window. They are measured and laid out by
        // hand at 1000px wide so that the delete button has a real width and position.
        row.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1000, row.getMeasuredHeight());
        View content = row.findViewById(R.id.drag_content);
        View delete = row.findViewById(R.id.drag_delete);
        int dw = delete.getWidth();
        // Drags left 300px, from x=500 to x=200, then lets go. Once it settles, the content is
        // shifted left by exactly `dw` and the delete button sits flush at the right edge.
        swipe(row, 500, 300, 200);
        assertEquals(-dw, content.getLeft());
        assertEquals(1000 - dw, delete.getLeft());
        // drag the open delete button right, then back left, and let go: it stays beside the content
        int x = 1000 - dw + 10;
        // For example, with `dw` = 200 the touch goes down at 810, moves to 870 and then 875,
        // comes back to 750, and lifts there.
        swipe(row, x, x + 60, x + 65, x - 60);
        assertEquals(1000 - dw, delete.getLeft());
        assertEquals(-dw, content.getLeft());

        // Deleting removes the row and marks message 31 deleted on the server.
        delete.performClick();
        assertTrue(TestBackend.waitFor(() -> adapter.getCount() == 5));
        assertTrue(server.message(31).deleted);
    }

    @Test
    public void linkWithoutTheAppSchemeOpensNothing() {
        shadowOf(app).clearNextStartedActivities();
        // An https link has no travelgrading scheme, so `open` starts nothing for it.
        MsgCenterNavigator.getInstance().open(app, "https://m.travelapp.example/notice/");
        // A travelgrading link with an empty host also starts nothing; the single assertion below
        // covers both calls.
        MsgCenterNavigator.getInstance().open(app, "travelgrading://?msgType=0");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Starts `MessageActivity` for one message type and returns the list fragment it places in
     * `R.id.content`. Each call builds a new activity, so a second call gets a fresh screen with
     * its own first load.
     */
    private MessageFragment open(int type) {
        Intent intent = new Intent(app, MessageActivity.class).putExtra(MessageActivity.messageTypeExtra, type);
        FragmentActivity a = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        return (MessageFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Sends DOWN at `xs[0]`, then a MOVE for each later x, 10ms apart and all at y=10, then UP at
     * the last x. Afterwards it runs the main looper fifty times for 20ms each, calling
     * `computeScroll` every step so any settling scroll runs to its end.
     */
    private static void swipe(View row, int... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 10, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + xs.length * 10, MotionEvent.ACTION_UP, xs[xs.length - 1], 10, 0));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            row.computeScroll();
        }
    }

    private static MessageFragment fragment(FragmentActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment && ((MessageFragment) f).getMsgType() == type) {
                return (MessageFragment) f;
            }
        }
        // Throws rather than returning null, so a missing list fails at the lookup instead of with
        // a later NullPointerException.
        throw new AssertionError("no list of type " + type);
    }

    private static PullToRefreshListView list(MessageFragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.lvContent);
    }

    private static MessageAdapter adapter(MessageFragment f) {
        // When the pull-to-refresh list has header or footer views, `ListView` wraps the adapter
        // in a `HeaderViewListAdapter`; unwrapping returns the `MessageAdapter` in either case.
        ListAdapter a = ((ListView) list(f).getRefreshableView()).getAdapter();
        return (MessageAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static View stateView(MessageFragment f) {
        // The load state is a child fragment placed in `loadStateContainer`; the tests read the
        // visibility of its root view as shown or hidden.
        return f.getChildFragmentManager().findFragmentById(R.id.loadStateContainer).getView();
    }

    private static View tabBadge(MsgCenterActivity a, int tab) {
        ViewGroup indicator = (ViewGroup) a.findViewById(R.id.pagerBadgeIndicator);
        // Each tab in the indicator is a `ViewGroup` whose child at index 1 is the badge.
        return ((ViewGroup) indicator.getChildAt(tab)).getChildAt(1);
    }
}
