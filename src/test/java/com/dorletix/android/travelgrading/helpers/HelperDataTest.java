/*
 * Robolectric tests for helpers that work without a screen: date formatting, files and zip
 * archives, downloads, device and screen values, request signing, SQLite schema upgrades, the
 * GeoIP service and key-value stores. Each test calls the helpers directly and checks their
 * output, with the stub backend reset before every test. The tests change global state such as the
 * default time zone and display metrics only inside try/finally blocks, so later tests see the
 * original values.
 */
package com.dorletix.android.travelgrading.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dorletix.android.common.utils.*;
import com.dorletix.android.corerest.device.*;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.database.*;
import com.dorletix.android.dorletixBase.helper.PreferenceHelper;
import com.dorletix.android.dorletixBase.service.GeoIPIntentService;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.popup.*;
import com.dorletix.android.travelgrading.prefs.*;
import com.dorletix.badge.BadgeStore;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowStatFs;

import java.io.*;
import java.util.*;

/** J19 helper jobs without a screen: one test per purpose. */
@RunWith(RobolectricTestRunner.class)
public class HelperDataTest {
    /**
     * The application context, refreshed before each test.
     */
    private Context ctx;

    @BeforeClass
    public static void backend() { TestBackend.start(); }

    @Before
    public void setUp() {
        // Reset first, so values saved by one test, such as preferences, badge counts or the GeoIP
        // time, do not leak into the next.
        TestBackend.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void dates() {
        // Both date helpers are expected to drop the time and turn the dashes into dots.
        assertEquals("2015.03.08", DateUtils.convertToDotDate("2015-03-08 12:30:00"));
        assertEquals("2015.03.08", CalendarUtils.formatDotDate("2015-03-08 12:30:00"));
        Calendar start = DateUtils.getDayStartCalendar();
        // Both values are zero or more, so a sum of 0 means the hour and the millisecond are both
        // 0.
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MILLISECOND));
        Calendar noon = DateUtils.parseCalendarWithPattern("2015-03-08 12:30:45", "yyyy-MM-dd HH:mm:ss");
        // Stripping 12:30:45 from the parsed time must give the same Calendar as parsing the date
        // alone.
        assertEquals(DateUtils.parseCalendar("2015-03-08"), DateUtils.getYearMonthDay(noon));
        // a time zone in which now is Sunday 10:00, so yesterday is Saturday (weekday 6 -> 0)
        TimeZone zone = TimeZone.getDefault();
        // Worked example: the epoch began on a Thursday at 00:00 UTC, so an offset congruent to 3
        // days plus 10 hours minus now, modulo a week, puts local now on Sunday 10:00. One day
        // earlier is then Saturday 10:00.
        long now = System.currentTimeMillis(), day = 86400000L;
        // A week is 604,800,000 ms, below the int limit, so floorMod gives a non-negative offset
        // that the cast keeps exactly.
        TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(3 * day + 36000000L - now, 7 * day), "Sun"));
        try {
            assertEquals("昨天 10:00", DateUtils.formatRelativeTime(now - day));
            assertEquals("昨天 10:00", DateFormatter.formatRelativeTime(now - day));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void filesAndZip() throws Exception {
        // The scratch folder lives in the cache directory and holds the text file, the serialized
        // list and the download target.
        File dir = new File(ctx.getCacheDir(), "trip");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "a.txt"))) {
            w.write("hello\n");
        }
        // The returned archive path is the folder's path with .zip appended.
        String zip = ZipUtils.zipWithPassword(dir.getPath(), "pw");
        assertEquals(dir.getPath() + ".zip", zip);
        File[] out = ZipUtils.unzip(zip, ctx.getCacheDir() + "/out", "pw");
        // The file was written as "hello" plus a line break, so the expected value shows that
        // readTextFile drops the final line break.
        assertEquals("hello", FileUtils.readTextFile(out[0].getPath()));
        // A plain ArrayList is written and read back equal, with the folder passed with a trailing
        // slash and the name given separately.
        FileUtils.writeObjectToFile(new ArrayList<>(Arrays.asList("x", "y")), dir + "/", "obj");
        assertEquals(Arrays.asList("x", "y"), FileUtils.readObjectFromFile(dir + "/", "obj"));
        // the connection drops after the first chunk: nothing is kept, not even the part
        try (java.net.ServerSocket ss = new java.net.ServerSocket(0)) {
            // The fake server reads request lines until the blank line that ends the headers, then
            // sends a single chunk and closes without the terminating zero-length chunk.
            new Thread(() -> {
                try (java.net.Socket s = ss.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!in.readLine().isEmpty()) { }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n".getBytes());
                } catch (IOException ignored) { }
            }).start();
            // Port 0 made the system pick a free port, which is read back for the URL; the
            // truncated transfer must make downloadFile return false.
            assertFalse(FileUtils.downloadFile("http://127.0.0.1:" + ss.getLocalPort() + "/a.zip", dir.getPath(), dir + "/done", "a.zip"));
        }
        // The half-received file is not left behind under its final name.
        assertFalse(new File(dir, "a.zip").exists());
        // The stats are 1024 blocks in total, 256 free and 640 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024, 256, 640);
        // With 4096-byte blocks, total minus available is 384 blocks, or 1,572,864 bytes, which is
        // 1.5 MiB.
        assertEquals("1.5M", StorageUtils.formatMegabytes(StorageUtils.usedInternalStorage()));
    }

    @Test
    public void device() {
        assertEquals("1.0", DeviceUtils.getVersionName(ctx));
        assertEquals(ctx.getPackageName(), DeviceUtils.getPackageName(ctx));
        // Only the platform=Android pair is checked in the parameters' string form.
        assertTrue(DeviceUtils.addDeviceParams(ctx, new RequestParams()).toString().contains("platform=Android"));
        String id = InstallationId.getInstallationId(ctx);
        assertEquals(36, id.length());
        // A second call must return the same id as the first.
        assertEquals(id, InstallationId.getInstallationId(ctx));
        float density = ctx.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(10 * density), ScreenUtils.dp2px(ctx, 10));
        // Converting 10 dp to pixels and back must give 10 again at the emulated density.
        assertEquals(10, ScreenUtils.px2dp(ctx, ScreenUtils.dp2px(ctx, 10)));
        // a panel whose physical dpi is not its density bucket's
        android.util.DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(ctx);
        float xdpi = metrics.xdpi;
        // The physical dpi is set to 1.25 times the density bucket, so a width based on xdpi would
        // differ from one based on density.
        metrics.xdpi = metrics.densityDpi * 1.25f;
        try {
            // The expected width in dp is the pixel width divided by density, truncated toward
            // zero.
            assertEquals((int) (metrics.widthPixels / metrics.density), ScreenUtils.getScreenWidthDp(ctx));
        } finally {
            // Restored in finally, so the changed dpi cannot outlast this assertion.
            metrics.xdpi = xdpi;
        }
    }

    @Test
    public void requestSigning() throws Exception {
        // A LinkedHashMap keeps insertion order, so the input does not depend on HashMap iteration
        // order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "x y");
        params.put("is_test", 1);
        // The app id and key go in separately; the signature is written back into the same map
        // under _sign.
        SignatureUtil.signParams(params, "app", "key");
        // HMAC-SHA256("_from=app&a=x%20y&is_test=1", "key")
        assertEquals("f09808ee4829d113a73ce012ffd01b711dbcef11b558944833f511da1bce874d", params.get("_sign"));
        // No timestamp is added, which keeps the expected signature fixed across runs.
        assertFalse(params.containsKey("_time"));
    }

    @Test
    public void sqliteTables() {
        final DatabaseContract.Table trips = new DatabaseContract.Table() {
            public String getTableName() { return "trips"; }
            public String[] getColumnNames() { return new String[]{"name", "days"}; }
            public String[] getColumnTypes() { return new String[]{"text", "integer"}; }
        };
        // Version 1 creates the file with its one-column table, and closing it lets the next open
        // upgrade it.
        new Db(1, trips).ensureWritableDatabase().close();
        // Opening the same file at version 2 runs onUpgradeTables, the only path that adds the
        // days column.
        SQLiteDatabase db = new Db(2, trips).ensureWritableDatabase();
        assertTrue(DatabaseUtils.tableExists(db, "trips"));
        try (Cursor c = db.rawQuery("pragma table_info (trips)", null)) {
            // The new column is appended, so it is the last row of table_info.
            c.moveToLast();
            assertEquals("days", c.getString(c.getColumnIndex("name")));
            // The type case is normalised before comparing, so only the type itself is checked.
            assertEquals("INTEGER", c.getString(c.getColumnIndex("type")).toUpperCase());
        }
    }

    /** Version 1 has the first column only; version 2 adds what is missing. */
    private class Db extends BaseDatabase {
        /**
         * The full column list that the upgrade brings the table up to.
         */
        private final DatabaseContract.Table table;

        Db(int version, DatabaseContract.Table table) {
            // Every instance shares the one file name; only the version changes between them.
            super(ctx, "helpers.db", version);
            this.table = table;
        }

        /**
         * The schema created here deliberately lacks the days column, so the upgrade has something
         * to add.
         */
        protected void onCreateTables(SQLiteDatabase db) { db.execSQL("create table trips (name text)"); }
        /**
         * The upgrade must report success; the null third argument is part of what is tested.
         */
        protected void onUpgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) { assertTrue(DatabaseUtils.addMissingColumns(db, table, null)); }
    }

    @Test
    public void geoIpIsStored() {
        KeyValueStore store = KeyValueStore.getInstance();
        // The stored time before the run; the test passes only if the service writes a later time.
        long before = store.getLong(GeoIPIntentService.KEY_GEOIP_UPDATE);
        GeoIPIntentService.start(ctx);
        // Robolectric records started services without running them, so the Intent is taken and
        // the service is built and started by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GeoIPIntentService.class, start).create().startCommand(0, 1);
        assertTrue(TestBackend.waitFor(() -> store.getLong(GeoIPIntentService.KEY_GEOIP_UPDATE) > before));
        // The stored GeoIP text must contain a country_code key.
        assertTrue(store.getString(GeoIPIntentService.KEY_GEOIP).contains("\"country_code\""));
    }

    @Test
    public void stores() throws Exception {
        PreferenceHelper.putLong("k", 7L);
        // A value written through PreferenceHelper is read back through KeyValueStore, so the two
        // are expected to share storage.
        assertEquals(7L, KeyValueStore.getInstance().getLong("k"));
        LoginPrefs.setPhone(ctx, "13800000001");
        VisitorPrefs.setNavigation(ctx, false);
        CommonPrefs.saveInt(ctx, "n", 1);
        // addToInt adds to the saved value: 1 + 2 gives 3.
        CommonPrefs.addToInt(ctx, "n", 2);
        assertEquals("13800000001", LoginPrefs.getPhone(ctx));
        assertFalse(VisitorPrefs.isNavigation(ctx));
        assertEquals(3, CommonPrefs.getInt(ctx, "n"));
        BadgeStore.getInstance(ctx).setCount("msg", 1);
        // Badge counts add up the same way: 1 + 2 gives 3.
        BadgeStore.getInstance(ctx).addCount(ctx, "msg", 2);
        assertEquals(3, BadgeStore.getInstance(ctx).getCount("msg"));
        CacheUtil.getInstance(ctx).putJSONObject("list", new JSONObject("{\"a\":1}"));
        assertEquals(1, CacheUtil.getInstance(ctx).getJSONObject("list").getInt("a"));
        // The count is saved as the string "4" and read back as the int 4, both directly and
        // through the cached user object.
        UserInfo.saveSpecialTripNum("4");
        assertEquals(4, UserInfo.getSpecialTrip());
        assertEquals(4, UserInfo.getUserInfo().special_trip_num);
    }
}
