package com.dorletix.android.corerest.error;

import com.dorletix.android.corerest.client.ApiConstants;
import com.dorletix.android.corerest.client.HttpSingleton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Posts an error to the server's error log. The answer is ignored, and a failed report is not
 * reported again. The throwable is already described in msg by the callers.
 */
public class ErrorReporter {

    public static void reportError(String type, String module, int code, String msg, Throwable t) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("module", module);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        HttpSingleton.INSTANCE.get().post(ApiConstants.MS_BASE_URL + ApiConstants.LOG_ERRORS_PATH, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
    }
}
