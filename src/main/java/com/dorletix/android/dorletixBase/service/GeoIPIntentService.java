/*
 * Queries a GeoIP endpoint over HTTP and records the outcome in the shared KeyValueStore. The
 * response body goes under KEY_GEOIP, the time under KEY_GEOIP_UPDATE and the network country code
 * under KEY_GEOIP_MNC. start sends an intent tagged with the connectivity action, and
 * onHandleIntent only makes the request for that action. When the network country code is cn, no
 * request is made and a fixed marker is stored instead. The call is synchronous, so the callbacks
 * finish writing the store before onHandleIntent clears inProgress.
 */
package com.dorletix.android.dorletixBase.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.common.utils.KeyValueStore;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.client.DnsHelper;

import java.net.UnknownHostException;

import org.apache.http.Header;

public class GeoIPIntentService extends IntentService {

    /**
     * Key for the System.currentTimeMillis() stamp, written on success, on failure, on a thrown
     * error and on the cn skip.
     */
    public static final String KEY_GEOIP_UPDATE = "geoip.update";
    public static final String KEY_GEOIP = "geoip";

    /**
     * Holds the network country ISO code from TelephonyManager. It is written before the cn check,
     * so every intent that passes the reentry guard records it.
     */
    public static final String KEY_GEOIP_MNC = "geoip.mnc";

    public static final String GEOIP_URL = "http://www.telize.com/geoip";
    /** 系统属性，设置后请求改用它，默认 GEOIP_URL */
    public static final String KEY_GEOIP_URL = "travelgrading.geoip.url";

    /**
     * Timeouts in milliseconds: 20 s to connect and 30 s to wait for the response.
     */
    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;
    private static final int RESPONSE_TIMEOUT_MS = 30 * 1000;
    /**
     * Static and volatile, so one flag is seen by all instances and threads. It is set when
     * handling starts and cleared before each normal return.
     */
    public static volatile boolean inProgress = false;

    public GeoIPIntentService() {
        super("GeoIPIntentService");
    }

    /**
     * Returns whatever Context.startService returns. onHandleIntent checks for the connectivity
     * action set here before it makes the request.
     */
    public static ComponentName start(Context ctx) {
        Intent intent = new Intent(ctx, GeoIPIntentService.class);
        intent.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return ctx.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles intents one at a time on its worker thread. While the flag is
        // still set, this logs the reentry and handles nothing.
        if (inProgress) {
            LogUtils2.error("Error: Reentering GeoIPIntentService - shouldn't happen!");
            return;
        }

        inProgress = true;

        TelephonyManager tm = (TelephonyManager)AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String networkCountryIso = tm.getNetworkCountryIso();

        final KeyValueStore kvStore = KeyValueStore.getInstance();
        kvStore.put(KEY_GEOIP_MNC, networkCountryIso);

        // The comparison ignores case, so "CN" matches as well.
        if (networkCountryIso.equalsIgnoreCase("cn")) {
            LogUtils2.info("NetworkCountryIso code=%s. Don't report GeoIP info for CN users.", networkCountryIso);
            kvStore.put(KEY_GEOIP, "[Chinese Carrier]");
            kvStore.put(KEY_GEOIP_UPDATE, System.currentTimeMillis());
            inProgress = false;
            return;
        }

        if (intent != null) {
            String action = intent.getAction();
            // Intents with any other action skip the request and change nothing in the store
            // except KEY_GEOIP_MNC.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtils2.verbose("GeoIP request in progress.");

                try {
                    // SyncHttpClient runs the request and its callbacks on the current worker
                    // thread, so the store is already updated when get returns.
                    SyncHttpClient httpClient = new SyncHttpClient();

                    httpClient.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    httpClient.setResponseTimeout(RESPONSE_TIMEOUT_MS);

                    // The URL is the system property KEY_GEOIP_URL if it is set, otherwise
                    // GEOIP_URL. It goes through DnsHelper.resolveAndSetHost, and that method's
                    // return value is the URL actually fetched.
                    httpClient.get(DnsHelper.resolveAndSetHost(httpClient, System.getProperty(KEY_GEOIP_URL, GEOIP_URL)), new BaseJsonHttpResponseHandler<String>() {
                        @Override
                        protected String parseResponse(String content, boolean isFailed) throws Throwable {
                            // Returning null makes the parsed value null, so only the raw text
                            // reaches onSuccess.
                            return null;
                        }

                        // In this handler the third argument is the raw response text, so ip holds
                        // the whole body as received.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String ip, String parsedResponse) {
                            LogUtils2.verbose("GeoIP request in onSuccess." + ip);
                            kvStore.put(KEY_GEOIP, ip);
                            kvStore.put(KEY_GEOIP_UPDATE, System.currentTimeMillis());
                        }

                        // Every failed response stores the N/A marker together with a fresh time.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, String parsedErrorResponse) {
                            LogUtils2.error(throwable, "GeoIP API failed: response=%s", errorResponse);
                            kvStore.put(KEY_GEOIP, "[GeoIP Info N/A]");
                            kvStore.put(KEY_GEOIP_UPDATE, System.currentTimeMillis());

                            // When the host name could not be resolved, this sets the static
                            // DnsHelper.dnsEnabled flag.
                            if (throwable instanceof UnknownHostException) {
                                DnsHelper.dnsEnabled = true;
                            }
                        }
                    });
                }
                catch(Throwable t) {
                    // Catches anything thrown while building or running the request outside the
                    // callbacks, and stores the same marker as onFailure.
                    LogUtils2.error(t, "GeoIP API failed");
                    kvStore.put(KEY_GEOIP, "[GeoIP Info N/A]");
                    kvStore.put(KEY_GEOIP_UPDATE, System.currentTimeMillis());
                }
            }
        }
        inProgress = false;
    }
}
