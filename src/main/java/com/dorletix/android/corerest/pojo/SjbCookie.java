package com.dorletix.android.corerest.pojo;

/**
 * The web session cookie as the server sends it; mExpireTime is set from data.expireTime.
 */
public class SjbCookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public String maxAge;
    public long mExpireTime;
}
