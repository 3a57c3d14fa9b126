/*
 * Lets requests bypass the system resolver. When dnsEnabled is on, resolveUrl swaps a URL's host
 * for an IP found by a dnsjava A-record lookup against DNS_SERVER, and the callers put the
 * original name back in a Host header. Lookups never block a request: a cache miss starts a
 * background thread, and the URL goes out unchanged until dnsCache is filled. dnsEnabled is shared
 * static state, turned on by BaseHttpRequest after an UnknownHostException or flipped by
 * toggleDns.
 */
package com.dorletix.android.corerest.client;

import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.dorletix.android.common.utils.LogUtils2;

import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.BasicDomainHandler;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class DnsHelper {
    /**
     * Monitor that makes background lookups run one at a time.
     */
    public static final String DNS_LOCK_NAME = "dnslock";
    /**
     * Resolver host; it can be overridden through the named system property.
     */
    private static final String DNS_SERVER = System.getProperty("travelgrading.dns.resolver", "8.8.8.8");
    /**
     * Maps host name to IP string. It is filled only by background lookups and emptied only by
     * toggleDns when switching off. Hashtable synchronizes each call, so the lookup thread can
     * write while request threads read.
     */
    private static Hashtable<String, String> dnsCache = new Hashtable<String, String>();
    public static boolean dnsEnabled = false;


    private static String resolveHostIp(String hostname) {
        Resolver res = null;
        Lookup lookup = null;
        Record[] records = null;

        // A malformed host name yields an empty result, which resolveInBackground does not cache.
        try {
            lookup = new Lookup(hostname, Type.A);
        } catch (TextParseException e) {
            LogUtils2.debugTag("robin", e.toString());
            return "";
        }
        if (lookup != null) {
            try {
                res = new SimpleResolver(DNS_SERVER);
                lookup.setResolver(res);
                records = lookup.run();
            } catch (UnknownHostException e) {
                LogUtils2.debugTag("robin", e.toString());
                return "";
            }
        }

        // Takes the first A record whose address passes isIpAddress. A null result from run,
        // meaning no answer, or any exception leaves the result empty.
        String ipAddress = "";
        try {
            if (records == null)
                return ipAddress;
            for (int i = 0; i < records.length; i++) {
                if (records[i] instanceof ARecord) {
                    ARecord aRecord = (ARecord) records[i];
                    ipAddress = aRecord.getAddress().getHostAddress();
                    LogUtils2.debug("robin" + ipAddress);
                    if (!TextUtils.isEmpty(ipAddress) && isIpAddress(ipAddress)) {
                        ipAddress = ipAddress.trim();
                        break;
                    } else {
                        ipAddress = "";
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils2.debug("robin" + ex.toString());
            ipAddress = "";
        }


        return ipAddress;
    }

    /**
     * The header is client-wide, so it stays on every later request until removed;
     * resolveAndSetHost removes it for non-IP URLs.
     */
    public static void setHostHeader(AsyncHttpClient client, String host) {
        client.removeHeader(org.apache.http.protocol.HTTP.TARGET_HOST);
        client.addHeader(org.apache.http.protocol.HTTP.TARGET_HOST, host);
        LogUtils2.debug("robin " + " add header.......... " + host);
    }

    public static String getUrlPath(String url) {
        Uri uri = Uri.parse(url);
        return uri.getPath();
    }

    public static String getUrlHost(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    public static boolean isIpUrl(String url) {
        String host = getUrlHost(url);
        return isIpAddress(host);
    }

    /**
     * The Host header is taken from the original url, so the server still sees the real name after
     * the host is replaced. If the caller's URL already uses an IP, the header is set to that IP.
     */
    public static String resolveAndSetHost(AsyncHttpClient client, String url) {

        String resolvedUrl = resolveUrl(url);
        if (isIpUrl(resolvedUrl)) {
            String host = getUrlHost(url);
            setHostHeader(client, host);
        } else {
            // 不走IP时去掉上次请求留下的Host头
            client.removeHeader(org.apache.http.protocol.HTTP.TARGET_HOST);
        }
        return resolvedUrl;
    }

    /**
     * Per-request variant for a single HttpGet, so nothing needs removing on the non-IP path.
     */
    public static String applyHostHeader(HttpGet request, String url) {
        String resolvedUrl = resolveUrl(url);
        if (isIpUrl(resolvedUrl)) {
            String host = getUrlHost(url);
            request.setHeader(org.apache.http.protocol.HTTP.TARGET_HOST, host);
            LogUtils2.debug("robin" + "  add header.......... " + host);
        }
        return resolvedUrl;
    }

    /**
     * Turning DNS off empties the cache, so a later switch-on resolves every host afresh. Returns
     * the new state.
     */
    public static boolean toggleDns() {
        dnsEnabled = !dnsEnabled;
        if (!dnsEnabled) {
            dnsCache.clear();
        }
        return dnsEnabled;
    }

    public static String resolveUrl(String url) {
        if (!dnsEnabled)
            return url;
        if (TextUtils.isEmpty(url))
            return url;
        LogUtils2.debug("robin" + "query url " + url);
        String host = getUrlHost(url);
        String path = getUrlPath(url);
        LogUtils2.debug("robin" + "getHost " + host);
        // A cached host is rewritten at once; a miss returns url untouched, so the first request
        // to a new host still uses its name. Example: if dnsCache maps h to I, the first h in the
        // URL, its host part, becomes I. Scheme, port, path and query are left as they were, and
        // Pattern.quote keeps the dots in h from acting as regex wildcards.
        if (dnsCache.containsKey(host)) {
            LogUtils2.debug( "robin" + "getIP......... " + dnsCache.get(host));

            // Cookie domains matching this host are moved to the IP so the store keeps sending
            // them to the rewritten URL. The casts require the client's cookie store to be a
            // PersistentCookieStore holding BasicClientCookie objects.
            final List<Cookie> cookies =
                    ((PersistentCookieStore)HttpSingleton.INSTANCE.get().getHttpContext().getAttribute("http.cookie-store")).getCookies();
            for (int i = 0; i < cookies.size(); i++) {

                BasicClientCookie theCookie = (BasicClientCookie) cookies.get(i);
                // 只改属于这个主机的cookie
                if (theCookie != null && new BasicDomainHandler().match(theCookie, new CookieOrigin(host, 80, "/", false)))
                theCookie.setDomain(dnsCache.get(host));
            }

            // 只把主机换成IP，协议、端口和参数不变
            url = url.replaceFirst(Pattern.quote(host), dnsCache.get(host));
        } else {
            resolveInBackground(host);
        }
        return url;
    }

    private static void resolveInBackground(final String host) {
        // IP literals need no lookup and are never cached, so they go out as given.
        if (!isIpAddress(host)) {
            LogUtils2.debug("robin" + "startThread");
            // Each miss starts its own thread, so several requests to an uncached host may each
            // start a lookup. The lock runs them one after another, and the last successful put
            // wins.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (DnsHelper.DNS_LOCK_NAME) {
                        String ip = resolveHostIp(host);
                        LogUtils2.debug("robin" + "getIpFromDNS" + ip);
                        // A failed lookup leaves no entry, so the next request for that host tries
                        // again.
                        if (!TextUtils.isEmpty(ip)) {
                            LogUtils2.debug("robin" + "DNS_MAP put key:" + host + ", value:" + ip);
                            dnsCache.put(host, ip);
                        }
                    }
                }
            }).start();
        }
    }

    private static boolean isIpAddress(String value) {
        String[] parts = value.split("\\.");
        if (parts == null || parts.length != 4)
            return false;
        for (String part : parts) {
            try {
                int i = Integer.parseInt(part);
                if (i < 0 || i > 255)
                    return false;
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }
}
