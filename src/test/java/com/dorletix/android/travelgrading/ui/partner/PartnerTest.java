/*
 * Robolectric tests of MainActivity's partner tab and of the share and reward popups, run against
 * the class-wide StubServer with every test logged in as the same phone user. The main test walks
 * one flow in order: it waits for the member list, reads the totals and the first row, dismisses
 * the first-run guides, opens the reward record, and then opens the invite popup and decodes the
 * QR image it saved. Native graphics mode makes BitmapFactory and Bitmap.getPixels give real
 * pixels, which the ZXing decode needs. Popups are followed through the latest PopupWindow
 * Robolectric recorded, so comparing that object shows whether a new popup appeared.
 */
package com.dorletix.android.travelgrading.ui.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.h5.ShareDataMode;
import com.dorletix.android.travelgrading.popup.PopupHelper;
import com.dorletix.android.travelgrading.popup.SharePopup;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.dorletix.android.ui.template.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

/** J8 partner tab: members and totals, first-run guides, reward record, invite popup with QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnerTest {
    /**
     * Read for its base URL, which the decoded invite link must start with.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.reset();
        // The invite URL is later expected to carry inviter=1001, so this phone number is expected
        // to be uid 1001.
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000001", "pass1234");
    }

    @Test
    public void membersTotalsGuidesRecordAndInviteQrCode() throws Exception {
        // setup() runs the activity through create, start and resume and makes it visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbPartner).performClick();
        // The partner tab's fragment is added under the tag "TAG_2"; its view holds the list and
        // the totals.
        View tab = main.getSupportFragmentManager().findFragmentByTag("TAG_2").getView();
        ListView rows = ((PullToRefreshListView) tab.findViewById(R.id.refresh_listview)).getRefreshableView();
        int headers = rows.getHeaderViewsCount();
        // Header and footer rows are subtracted so that only member rows count; with 1 header and
        // no footer, an adapter count of 4 means 3 members.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() - headers - rows.getFooterViewsCount() == 3));
        assertEquals("36.80\n累计奖励", text(tab, R.id.tv_all_incom));
        assertEquals("7%\n伙伴提成", text(tab, R.id.tv_member_percent)); // was "7.000000000000001%"
        // Position headers is the first member row; that row also carries the "伙伴账户余额榜  3人"
        // (balance ranking, 3 people) heading.
        View first = rows.getAdapter().getView(headers, null, rows);
        assertEquals("伙伴账户余额榜  3人", text(first, R.id.tv_head));
        assertEquals("伙伴阿花", text(first, R.id.tv_member_name));
        assertEquals("12.50元", text(first, R.id.tv_member_balance));

        // the four guides, one after another, the first time only
        for (int i = 0; i < 4; i++) {
            // Each guide is the latest popup; tapping its image dismisses it, and the next pass
            // expects the following guide to be showing.
            PopupWindow guide = latestPopup();
            assertTrue(guide.isShowing());
            guide.getContentView().findViewById(R.id.iv_guide).performClick();
            assertFalse(guide.isShowing());
        }
        // Kept so that the tab switch below can be checked to show no new popup.
        PopupWindow last = latestPopup();
        main.findViewById(R.id.rbRecommend).performClick();
        main.findViewById(R.id.rbPartner).performClick();
        TestBackend.settle(500);
        // The same popup object is still the latest, so returning to the tab showed the guides no
        // second time.
        assertEquals(last, latestPopup());

        tab.findViewById(R.id.tv_part_history).performClick();
        // The reward record opens as a web screen, titled through the TAG_TITLE extra "奖励记录"
        // (reward record).
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonThemeH5Activity.class.getName(), record.getComponent().getClassName());
        assertEquals("奖励记录", record.getStringExtra("TAG_TITLE"));

        tab.findViewById(R.id.rl_partner_invite).performClick();
        // The invite popup appears only after its share data arrives, so the test waits for a
        // popup other than the last guide that is showing.
        assertTrue(TestBackend.waitFor(() -> latestPopup() != last && latestPopup().isShowing()));
        assertNotNull(latestPopup().getContentView().findViewById(R.id.iv_qr_code));
        // The popup saves its QR code in the public Pictures folder under a name starting
        // "QR_uid_"; if no such file exists, qr[0] throws.
        File[] qr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("QR_uid_"));
        byte[] jpeg = Files.readAllBytes(qr[0].toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The JPEG is decoded back to ARGB pixels, because RGBLuminanceSource reads an int pixel
        // array.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // TRY_HARDER makes ZXing spend more effort finding the code, which helps with lossy JPEG
        // output.
        String coded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        // StubServer's companion share answer builds this URL as baseUrl +
        // "/travelsite/cps/join/?inviter=" + uid, and the popup encodes it unchanged.
        assertEquals(server.baseUrl() + "/travelsite/cps/join/?inviter=1001", coded);
    }

    /** Share data without a URL still opens the invite popup (it crashed); the reward popup hands its dismiss on. */
    @Test
    public void invitePopupWithoutUrlAndRewardPopupDismiss() {
        // A bare BaseActivity is enough to host both popups; no tab or server data is involved.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(SharePopup.showPartnerPromotPopup(host, new ShareDataMode()).isShowing());
        // A one-element array lets the lambda set the flag, since a captured local must stay
        // effectively final.
        boolean[] dismissed = {false};
        PopupWindow reward = PopupHelper.showRewardPopup(host, () -> dismissed[0] = true);
        // The cancel image both closes the popup and calls the dismiss callback passed in.
        reward.getContentView().findViewById(R.id.iv_cancel).performClick();
        assertFalse(reward.isShowing());
        assertTrue(dismissed[0]);
    }

    /**
     * Robolectric's application shadow records every PopupWindow shown, and this returns the most
     * recent one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
