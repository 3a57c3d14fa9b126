/*
 * Callback that receives a failure's throwable and a message string.
 */
package com.dorletix.android.corerest.device;

/**
 * 回调接口
 */
public interface ErrorCallback {
    void onError(Throwable ex, String errorMsg);
}
