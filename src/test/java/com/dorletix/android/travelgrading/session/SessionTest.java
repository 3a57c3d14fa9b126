/*
 * Tests the session layer against StubServer. It covers the client token fetch through
 * `OauthChecker`, password and SMS login, refresh of an expired token, logout, the web cookie,
 * certificate checks, and the DNS mode of the HTTP client. Token state sits in the `TokenManager`
 * singleton and is also saved through `TokenStorage`; tests read the live token through `token()`.
 * Requests run in the background, so callbacks fill arrays or lists that `waitFor` polls, and
 * `waitIdle` lets pending requests end before header or token checks. The server's request log and
 * `setTokenSeconds` let tests check and steer what goes over the wire.
 */
package com.dorletix.android.travelgrading.session;

import static com.dorletix.android.travelgrading.TestBackend.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.webkit.CookieManager;

import com.dorletix.android.corerest.auth.*;
import com.dorletix.android.corerest.client.*;
import com.dorletix.android.corerest.handler.*;
import com.dorletix.android.corerest.pojo.*;
import com.dorletix.android.corerest.ssl.TrustAllManager;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.ui.login.*;
import com.dorletix.android.travelgrading.ui.mine.UserInfoRefresher;
import com.dorletix.android.travelgrading.widgets.CountDownButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.cert.*;
import java.util.*;

import stubs.server.StubServer;

/** J16: the session layer against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static StubServer server;
    private Context ctx;

    @BeforeClass
    public static void backend() { server = TestBackend.start(); }

    @Before
    public void setUp() {
        TestBackend.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * The current in-memory token; after logout the tests wait for it to be non-null again before
     * reading it.
     */
    private static DorletixAccessToken token() { return TokenManager.getInstance().getToken(); }

    /** Both callers arriving while the client login is pending are called back; the token is kept. */
    @Test
    public void clientTokenIsFetchedAndKept() {
        // The client header value must fit on one line; a newline inside a header value would
        // break the request.
        assertFalse(ApiClient.getInstance().getClientHeaders()[0].getValue().contains("\n"));
        final int[] done = new int[1];
        // Two calls back to back, while the first client login is still pending; both `Ok`
        // callbacks must fire.
        for (int i = 0; i < 2; i++) OauthChecker.getInstance().validateToken(ctx, new Ok(done));
        assertTrue(waitFor(() -> done[0] == 2));
        // A client token: valid, but not a user login.
        assertTrue(!token().isLogin() && token().isTokenValid());
        assertEquals(token().mAccessToken, TokenStorage.loadToken(ctx).mAccessToken);
        // With a stored valid token, the third call answers at once, so `done` is already 3
        // without waiting.
        OauthChecker.getInstance().validateToken(ctx, new Ok(done));
        assertEquals(3, done[0]);
        // A single token request in the server log shows the first two callers shared one fetch
        // and the third used the kept token.
        assertEquals(1, server.requests.stream().filter("GET /oauth/token/v2/"::equals).count());
    }

    @Test
    public void passwordLoginStoresOpenIdAndUserInfo() {
        TestBackend.loginAs(ctx, "13800000001", "pass1234");
        assertTrue(token().isLogin());
        // The open id saved to storage is the one the server holds for user 1001.
        assertEquals(server.user("1001").open_id, TokenStorage.loadToken(ctx).mOpenId);
        assertEquals("旅行家小李", UserInfo.getUserInfo().nick);
        // a later refresh stores what the server now holds
        server.user("1001").nick = "小李2";
        // Refresh fetches the user info again and replaces the cached `UserInfo` with the server's
        // new nick.
        UserInfoRefresher.refresh(ctx);
        assertTrue(waitFor(() -> "小李2".equals(UserInfo.getUserInfo().nick)));
    }

    @Test
    public void smsLoginRefusesWrongCodeAndAcceptsSentOne() {
        final String phone = "13800000002";
        final List<Object> results = new ArrayList<>();
        // Sends a code to 13800000002. The server keeps it, so `lastCode` can read it back; the
        // toast confirms the send.
        ThirdPartyLogin.sendVerifyCode(ctx, phone, new CountDownButton(ctx, null));
        assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Records either the failure or the user info into `results`, in the order the calls
        // finish.
        LoginHandler handler = new LoginHandler(true) {
            @Override
            public void onOpenIdFailure(Throwable error, String msg) { results.add(error); }
            @Override
            public void onUserInfo(UserInfo userInfo) { results.add(userInfo); }
        };
        // Appending 9 makes the code wrong; the server answers with error code 1231.
        ApiClient.getInstance().loginWithPhone(ctx, phone, server.lastCode(phone) + "9", handler);
        assertTrue(waitFor(() -> results.size() == 1));
        assertEquals(1231, ((DorletixException) results.get(0)).getErrorCode());
        // The sent code logs in user 13800000002, whose nick is checked next.
        ApiClient.getInstance().loginWithPhone(ctx, phone, server.lastCode(phone), handler);
        assertTrue(waitFor(() -> results.size() == 2));
        assertEquals("背包客阿明", ((UserInfo) results.get(1)).nick);
        assertTrue(token().isLogin());
    }

    /** Two calls at once on an expired token each refresh it; both succeed and the user stays logged in. */
    @Test
    public void expiredTokenIsRefreshed() {
        // Tokens issued during this login last 2 seconds; later ones last 7200, so the refreshed
        // token stays valid for the rest of the test.
        server.setTokenSeconds(2);
        TestBackend.loginAs(ctx, "13800000001", "pass1234");
        server.setTokenSeconds(7200);
        String old = token().mAccessToken;
        String openId = token().mOpenId;
        // Waits out the two seconds until the client itself sees the token as expired.
        assertTrue(waitFor(() -> !token().isTokenValid()));
        final List<Object> results = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two calls started together on the expired token; each must end with data, not an
            // error.
            ApiClient.getInstance().getTravelFunds(ctx, new BaseApiHandler() {
                @Override
                protected void onJsonSuccess(org.json.JSONObject data) { results.add(data.optString("last_funds_detail_id")); }
                @Override
                public void onError(Throwable e, String msg) { results.add(e); }
            });
        }
        assertTrue(waitFor(() -> results.size() == 2));
        // Lets any remaining refresh work finish before the token is compared.
        assertTrue(TestBackend.waitIdle());
        String funds = String.valueOf(server.user("1001").funds.last_funds_detail_id);
        // Both results are the server's funds detail id, as strings.
        assertEquals(Arrays.asList(funds, funds), results);
        assertNotEquals(old, token().mAccessToken);
        assertTrue(token().isLogin() && token().isTokenValid());
        // The open id survives the refresh; only the access token changes.
        assertEquals(openId, token().mOpenId);
    }

    @Test
    public void logoutClearsSessionAndLaterCallsRunAsClient() {
        TestBackend.loginAs(ctx, "13800000001", "pass1234");
        final List<Object> results = new ArrayList<>();
        UserInfoHandler self = new UserInfoHandler() {
            @Override
            public void onUserInfo(UserInfo userInfo) { results.add(userInfo); }
            @Override
            public void onError(Throwable e, String msg) { results.add(e); }
        };
        // logout's first step empties the Authorization value: the old bearer must not go out
        TokenManager.getInstance().clearToken();
        // With the token cleared, `fetchSelf` must fail instead of succeeding with the old bearer.
        ApiClient.getInstance().fetchSelf(ctx, self);
        assertTrue(waitFor(() -> results.size() == 1));
        assertFalse(results.get(0) instanceof UserInfo);

        TestBackend.loginAs(ctx, "13800000001", "pass1234");
        // Logout empties the cached nick at once; a new client token then arrives in the
        // background.
        LogoutHelper.logout(ctx);
        assertEquals("", UserInfo.getUserInfo().nick);
        // Waits until a token is present again and `OauthChecker` has no check pending.
        assertTrue(waitFor(() -> token() != null && !OauthChecker.getInstance().isCheckPending()));
        assertFalse(token().isLogin());
        ApiClient.getInstance().fetchSelf(ctx, self);
        assertTrue(waitFor(() -> results.size() == 2));
        // Running as a client, fetching self fails with server error code 1001.
        assertEquals(1001, ((DorletixException) results.get(1)).getErrorCode());
    }

    @Test
    public void webCookieIsFetchedAndApplied() {
        TestBackend.loginAs(ctx, "13800000001", "pass1234");
        final boolean[] ready = new boolean[1];
        // Only `onCookieReady` records anything; the other outcomes leave `ready` false, so the
        // wait fails.
        CookieHelper.fetchCookie(ctx, new CookieHelper.CookieCallback() {
            public void onCookieReady() { ready[0] = true; }
            public void onCookieMissing() { }
            public void onCookieError() { }
        });
        assertTrue(waitFor(() -> ready[0]));
        String z = CookieHelper.getZValue();
        // The z value read from the web cookies equals the one `TokenStorage` saved.
        assertEquals(TokenStorage.loadCookie(ctx).value, z);
        Object store = HttpSingleton.INSTANCE.get().getHttpContext().getAttribute("http.cookie-store");
        // The HTTP client's cookie store holds it too, found through the text of its cookie list.
        assertTrue(((PersistentCookieStore) store).getCookies().toString().contains("[value: " + z + "]"));
        // the server knows the session the cookie carries
        final UserInfo[] user = new UserInfo[1];
        // `loginWithTicket` carries the cookie; getting user 1001 back shows the server accepted
        // that session.
        ApiClient.getInstance().loginWithTicket(ctx, new LoginHandler(true) {
            @Override
            public void onUserInfo(UserInfo userInfo) { user[0] = userInfo; }
        });
        assertTrue(waitFor(() -> user[0] != null));
        assertEquals("旅行家小李", user[0].nick);
        // the cookie header went with the ticket login only, not with later requests
        UserInfoRefresher.refresh(ctx);
        assertTrue(TestBackend.waitIdle());
        // After a later request, the shared client's private `clientHeaderMap` has no Cookie entry
        // left.
        assertFalse(headers(HttpSingleton.INSTANCE.get()).containsKey("Cookie"));
    }

    @Test
    public void zCookieThatComesLastIsFound() {
        // a name that ends in z is another cookie
        CookieManager.getInstance().setCookie(StubServer.COOKIE_DOMAIN, "xyz=1");
        // Set second, so z ends the cookie string; `getZValue` must skip the `xyz=1` before it.
        CookieManager.getInstance().setCookie(StubServer.COOKIE_DOMAIN, "z=last");
        assertTrue(CookieHelper.getCookieString().endsWith("z=last"));
        assertEquals("last", CookieHelper.getZValue());
    }

    /** A client login the server refuses reaches the waiting caller and the login's failure callback. */
    @Test
    public void failedTokenCheckIsReported() {
        // Offline makes the client token request fail.
        server.offline = true;
        final List<Object> results = new ArrayList<>();
        OauthChecker.getInstance().validateToken(ctx, new OauthChecker.ResultCallback() {
            public void onSuccess() { results.add("ok"); }
            public void onError(Throwable error, String content) { results.add(error); }
        });
        assertTrue(waitFor(() -> results.size() == 1));
        // `fetchUserInfo` on a new handler reports the same failure through `onOpenIdFailure`, as
        // the second entry.
        new LoginHandler(true) {
            @Override
            public void onOpenIdFailure(Throwable error, String msg) { results.add(error); }
        }.fetchUserInfo();
        assertTrue(waitFor(() -> results.size() == 2));
        // Neither entry may be the success marker.
        assertFalse(results.contains("ok"));
        // back online, the next caller gets a token
        server.offline = false;
        final int[] done = new int[1];
        // `Ok` throws on error, so a failure here fails the test.
        OauthChecker.getInstance().validateToken(ctx, new Ok(done));
        assertTrue(waitFor(() -> done[0] == 1));
    }

    /** The shared clients keep the default certificate and host-name checks, also after a request with the flag. */
    @Test
    public void certificatesAreChecked() throws Exception {
        // A request with the last flag set to true. The loop below then shows it left the shared
        // clients' https scheme unchanged.
        new MsApiClient().getRequest(ctx, "/setting/appversion/", null, null, true, new BaseApiHandler());
        assertTrue(TestBackend.waitIdle());
        // Every `HttpSingleton` client must keep an https factory that is not a
        // `MySSLSocketFactory` and a host-name verifier other than `ALLOW_ALL`.
        for (HttpSingleton client : HttpSingleton.values()) {
            SocketFactory https = client.get().getHttpClient().getConnectionManager().getSchemeRegistry()
                    .getScheme("https").getSocketFactory();
            assertFalse(https instanceof MySSLSocketFactory);
            assertNotSame(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER, ((SSLSocketFactory) https).getHostnameVerifier());
        }
        // A self-signed certificate loaded from the test resources.
        X509Certificate selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("/self-signed.pem"));
        try {
            // Must throw `CertificateException` for this chain; `fail` is reached only if the
            // certificate is accepted.
            new TrustAllManager().checkServerTrusted(new X509Certificate[]{selfSigned}, "ECDHE_ECDSA");
            fail("a self-signed certificate was trusted");
        } catch (CertificateException expected) {
        }
    }

    /** DNS mode swaps only the host for its IP, and only that host's cookies and Host header. */
    @Test
    public void dnsModeKeepsTheRestOfTheRequest() {
        // The private static `dnsCache` is fetched by reflection and filled by hand, so no real
        // lookup happens.
        Map<String, String> cache = ReflectionHelpers.getStaticField(DnsHelper.class, "dnsCache");
        PersistentCookieStore store = HttpSingleton.INSTANCE.getMyCookieStore();
        // Two cookies for different domains, to see which one is rewritten.
        BasicClientCookie own = new BasicClientCookie("a", "1"), other = new BasicClientCookie("b", "2");
        own.setDomain("api.example");
        other.setDomain("other.example");
        store.addCookie(own);
        store.addCookie(other);
        AsyncHttpClient client = new AsyncHttpClient();
        cache.put("api.example", "10.0.0.1");
        DnsHelper.dnsEnabled = true;
        try {
            assertEquals("https://10.0.0.1:8443/a/?b=1", DnsHelper.resolveAndSetHost(client, "https://api.example:8443/a/?b=1"));
            assertEquals("api.example", headers(client).get("Host"));
            // Only the cookie for `api.example` moves to the IP address.
            assertEquals("10.0.0.1", own.getDomain());
            assertEquals("other.example", other.getDomain());
            // With DNS mode off, the URL passes through unchanged and the Host header set earlier
            // is removed.
            DnsHelper.dnsEnabled = false;
            assertEquals("http://other.example/x", DnsHelper.resolveAndSetHost(client, "http://other.example/x"));
            assertFalse(headers(client).containsKey("Host"));
        } finally {
            DnsHelper.dnsEnabled = false;
            cache.clear();
            store.clear();
        }
    }

    private static Map<String, String> headers(AsyncHttpClient client) {
        // Reads `AsyncHttpClient`'s private `clientHeaderMap` by reflection.
        return ReflectionHelpers.getField(client, "clientHeaderMap");
    }

    /**
     * Counts successes into a shared int array and fails the test on any error.
     */
    private static class Ok implements OauthChecker.ResultCallback {
        private final int[] count;

        Ok(int[] count) { this.count = count; }
        public void onSuccess() { count[0]++; }
        public void onError(Throwable error, String content) { throw new AssertionError(content, error); }
    }
}
