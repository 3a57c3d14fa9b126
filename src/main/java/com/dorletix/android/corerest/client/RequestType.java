/*
 * HTTP methods that BaseHttpRequest.doRequest maps to client calls.
 */
package com.dorletix.android.corerest.client;

public enum RequestType {
    GET,POST,DELETE,PUT
}
