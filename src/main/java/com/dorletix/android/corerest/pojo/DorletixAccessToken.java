/*
 * Holds an access token, refresh token, open id and expiry read from JSON through Gson's
 * serialized names, plus a local login flag. setupExpiresTime turns the relative expires_in value
 * into the absolute mExpiresTime and must run after the fields are filled, since isTokenValid
 * checks only mExpiresTime.
 */
package com.dorletix.android.corerest.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DorletixAccessToken implements Serializable {
    private static final long serialVersionUID = 378157331429294941L;
    public boolean isLogin;
    @SerializedName("access_token")
    public String mAccessToken;
    @SerializedName("refresh_token")
    public String mRefreshToken;
    @SerializedName("expires_in")
    public String mExpiresIn;
    @SerializedName("open_id")
    public String mOpenId;
    public long   mExpiresTime;

    /**
     * Reads mExpiresIn as seconds, so "3600" adds 3,600,000 ms to the current clock. An empty or
     * null value leaves mExpiresTime unchanged, which is 0 on a fresh object. A non-numeric value
     * sets it to the current time, so the token stops being valid at once.
     */
    public void setupExpiresTime() {
        if (!TextUtils.isEmpty(mExpiresIn)) {
            long expiresInLong = 0L;
            try {
                expiresInLong = Long.parseLong(mExpiresIn) * 1000L;
            } catch (Exception e) {
                // An unparsable mExpiresIn is treated as zero.
            }
            mExpiresTime = expiresInLong + System.currentTimeMillis();
        }
    }

    public boolean isEmtpy() {
        return TextUtils.isEmpty(mAccessToken) || TextUtils.isEmpty(mRefreshToken);
    }


    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(mAccessToken);
    }

    public boolean hasOpenId() {
        return !TextUtils.isEmpty(mOpenId);
    }

    public boolean isTokenValid() {
        // The refresh token is not checked here. An mExpiresTime of 0 means setupExpiresTime never
        // set it, and that counts as expired.
        return hasApiPermission() && mExpiresTime > 0 && System.currentTimeMillis() < mExpiresTime;
    }

    public boolean hasApiPermission() {
        return hasAccessToken() && hasOpenId();
    }


    @Override
    public String toString() {
        return "DorletixAccessToken{" +
                "mExpiresIn='" + mExpiresIn + '\'' +
                ", mRefreshToken='" + mRefreshToken + '\'' +
                ", mAccessToken='" + mAccessToken + '\'' +
                ", mOpenId='" + mOpenId + '\'' +
                ", mExpiresTime=" + mExpiresTime +
                '}';
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
