/*
 * Configures a SimpleHttpRequest to target ApiConstants.MS_BASE_URL, read once at construction.
 */
package com.dorletix.android.corerest.client;

public class MsApiClient extends SimpleHttpRequest {
    public MsApiClient() {
        super();
        baseUrl = ApiConstants.MS_BASE_URL;
    }
}
