/*
 * Passes the WebView's default user agent to H5Utils.appendUserAgent and returns its result
 * unchanged.
 */
package com.dorletix.android.travelgrading.h5;

/**
 * WebView 的 UA 加上应用标识
 */
public class UserAgentHelper {

    public static String buildUserAgent(String webViewUserAgent) {
        return H5Utils.appendUserAgent(webViewUserAgent);
    }
}
