/*
 * Holds the string constant used to name Weibo as a third party.
 */
package com.dorletix.android.corerest.auth;

public class ThirdPartyConstants {
    public static final String WEIBO = "Weibo";
}
