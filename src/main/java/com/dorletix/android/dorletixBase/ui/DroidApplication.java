/*
 * Application subclass that, on creation, gives the application context to shared helpers, picks a
 * logger based on debug mode and configures the global ImageLoader. In debug mode logging goes to
 * LogUtils.AndroidLogger. Otherwise LogAdapter writes errors to the system log and also sends them
 * to CrashReporter, and takes every other level from LogUtils.NoOpLogger.
 */
package com.dorletix.android.dorletixBase.ui;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.common.utils.CrashReporter;
import com.dorletix.android.common.utils.LogUtils;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.ToastUtils;
import com.dorletix.android.corerest.ssl.HttpsImageDownloader;
import com.dorletix.android.ui.template.base.BaseApplication;

import java.util.Arrays;

/**
 * Android Application Implementation
 */
public class DroidApplication extends BaseApplication {
    /**
     * super.onAppCreate() runs first. Then AppContext (which also fills ApplicationHolder) and
     * ToastUtils get the application context, the logger is set, and the image loader is set up.
     */
    @Override
    protected void onAppCreate() {
        super.onAppCreate();
        initAppContext();
        initLogger(isDebugMode());
        initImageLoader();
    }

    private void initAppContext() {
        AppContext.init(getApplicationContext());
        ToastUtils.appContext = getApplicationContext();
    }

    /**
     * debugMode comes from isDebugMode() in onAppCreate.
     */
    protected void initLogger(boolean debugMode) {
        if (debugMode) {
            LogUtils2.setLogger(new LogUtils.AndroidLogger());
        } else {
            LogUtils2.setLogger(new LogAdapter());
        }
    }


    private void initImageLoader() {
        // Four download threads at priority 3. LIFO order serves the newest request first. The
        // memory cache keeps one size per image, the disc cache is capped at 100 files, and images
        // are fetched through HttpsImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(4)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 处理动画、图片队列的类型 LIFO后进先出
                .discCacheFileCount(100)
                .imageDownloader(new HttpsImageDownloader(getApplicationContext()))
                .build();
        // ImageLoader is a process-wide singleton, and this configuration must be applied before
        // any image is requested.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Overrides only the two error methods; every other level comes unchanged from
     * LogUtils.NoOpLogger.
     */
    private static class LogAdapter extends LogUtils.NoOpLogger {

        @Override
        public void error(String msg, Object... args) {
            // Formatting only when arguments are given keeps a plain message containing %, such as
            // "50%", out of String.format, which would throw on it.
            if (args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.e(LogUtils.callerTag(), msg);

            // The final message is also passed to CrashReporter.
            CrashReporter.report(msg);
        }

        @Override
        public void error(Throwable t, String msg, Object... args) {
            if (args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.e(LogUtils.callerTag(), msg, t);
            // The report joins the message, the throwable's toString and its own stack frames with
            // newlines. Arrays.toString prints the frames as one bracketed, comma-separated list,
            // and the frames of any cause are not included.
            CrashReporter.report(msg + "\n" + t.toString() + "\n" + Arrays.toString(t.getStackTrace()));
        }


    }
}
