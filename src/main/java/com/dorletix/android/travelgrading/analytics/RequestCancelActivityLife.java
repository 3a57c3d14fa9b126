/*
 * Activity lifecycle hook that, once the activity is destroyed, asks the shared async client to
 * cancel the requests tied to that activity.
 */
package com.dorletix.android.travelgrading.analytics;

import android.app.Activity;

import com.dorletix.android.corerest.client.BaseHttpRequest;
import com.dorletix.android.ui.template.lifecycle.ActivityLifecycle;

/**
 * 停止Request执行
 */
public class RequestCancelActivityLife extends ActivityLifecycle {

    @Override
    public void onDestroy(Activity aActivity) {
        super.onDestroy(aActivity);
        // Runs after the parent's onDestroy has finished.
        cancelPendingRequests(aActivity);
    }

    /** 取消all pending request运行中的http请求 */
    private void cancelPendingRequests(Activity aActivity){
        if(shouldCancelRequests()){
            BaseHttpRequest.asyncClient.cancelRequests(aActivity, true);
        }

    }

    /**
     * Returns true here; a subclass can override it to return false and skip the cancel.
     */
    public boolean shouldCancelRequests(){
        return true;
    }
}
