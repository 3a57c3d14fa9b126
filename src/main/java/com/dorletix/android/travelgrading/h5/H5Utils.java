/*
 * Builds the app's user-agent suffix and appends it, or a query parameter, to strings. versionName
 * and packageName are read once when the class loads, and buildUserAgent combines them with the
 * device model, OS release and install channel.
 */
package com.dorletix.android.travelgrading.h5;

import android.os.Build;
import android.text.TextUtils;

import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.common.utils.AppUtils;
import com.dorletix.android.common.utils.StringUtils;

public class H5Utils {

    public static String versionName;
    public static String packageName = AppContext.getContext().getPackageName();

    static {
        try {
            versionName = String.valueOf(AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName);
            packageName = AppContext.getContext().getPackageName();
        } catch (Exception e) {
            // Any lookup failure leaves the fixed fallback "1000" as the version.
            versionName = "1000";
        }
    }

    public final static String APP_KEYWORD = "travelsite";
    public final static String CPS_KEYWORD = "cps";
    public final static String REFERRER_PARAM = "rf=android_travelsite";

    /**
     * 加入UA
     */
    public static String appendUserAgent(final String userAgentString) {
        String userAgent = buildUserAgent();
        if (!StringUtils.isBlank(userAgentString) && !userAgentString.contains(userAgent)) {
            return userAgentString + userAgent;
        }
        return userAgentString;
    }


    public static String appendUserAgentIfMissing(final String userAgentString) {
        String userAgent = buildUserAgent();
        if (!StringUtils.isBlank(userAgentString) && !userAgentString.contains(userAgent)) {
            return userAgentString + userAgent;
        }
        return userAgentString;
    }

    /**
     * Produces " travelsite/ts_grading/<version>(<model>; <release>; <package>[; <channel>])",
     * with a leading space so the result can be appended directly.
     */
    public static String buildUserAgent() {
        StringBuffer agent = new StringBuffer();
        agent.append(" travelsite/ts_grading/");
        agent.append(versionName + "(");

        agent.append(Build.MODEL + "; " + Build.VERSION.RELEASE + "; ");

        String city = "";
        if( !TextUtils.isEmpty( city ) ){
            agent.append( city + "; " );
        }
        agent.append( packageName );
        String channel = AppUtils.getChannel( AppContext.getContext() );
        if( !TextUtils.isEmpty(channel) ){
            agent.append("; " +channel);
        }
        agent.append(")");
        return agent.toString();
    }

    /**
     * Any substring match skips the append; otherwise "&" or "?" is chosen by whether the URL
     * already has a query, so "a?x=1" with REFERRER_PARAM gives "a?x=1&rf=android_travelsite".
     */
    public static String appendQueryParam(String url, String queryParam) {
        if (url.contains(queryParam)) {
            return url;
        } else {
            if (url.contains("?")) {
                url += ("&" + queryParam);
            } else {
                url += ("?" + queryParam);
            }
            return url;
        }
    }
}
