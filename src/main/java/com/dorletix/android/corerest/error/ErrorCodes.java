package com.dorletix.android.corerest.error;

/**
 * Server codes as BaseApiHandler uses them.
 */
public class ErrorCodes {

    /** access token missing, invalid or expired */
    public static final int TOKEN_INVALID = 6011;
    /** refresh token expired */
    public static final int REFRESH_TOKEN_EXPIRED = 6014;

    /**
     * True for the server's own four-digit codes (e.g. 1221 unknown user, 6014): expected answers,
     * so BaseApiHandler does not report them.
     */
    public static boolean isServerCode(int code) {
        return code >= 1000 && code < 10000;
    }

    /**
     * True when the access token is no longer accepted, so BaseApiHandler refreshes it.
     */
    public static boolean isTokenInvalidCode(int code) {
        return code == TOKEN_INVALID;
    }
}
