/*
 * Asks the server for the latest app version, shows an update dialog, downloads the package with
 * one shared DownloadTask and opens the system installer. checkForUpdate sets the version-specific
 * preference file name that saveDownloadState and getDownloadState use, so it must run before a
 * download is created for that version. All state is static and shared by every later call. That
 * state is the stored context, the single downloader, the in-progress flag and the notification
 * objects built in onStart. The download listener reports progress in a notification with id 1.
 */
package com.dorletix.android.travelgrading.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.KeyValueStore;
import com.dorletix.android.corerest.ApplicationHolder;
import com.dorletix.android.corerest.download.DownloadTask;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.api.JsonCallback;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdater {

    /**
     * Created on the first download request and reused afterwards, so its directory, file name and
     * URL stay fixed for the life of the process even if a later check returns another URL.
     */
    private static DownloadTask downloader;
    /**
     * True only between the listener's onStart and onFinish; it tells a live download apart from a
     * persisted state 1 left by a run that ended early.
     */
    private static boolean isDownloading = false;
    /**
     * Names the SharedPreferences file that holds the download state; checkForUpdate replaces it
     * with this prefix plus the returned version.
     */
    private static String statusKeyPrefix = "update_status_";
    /**
     * Context given to checkForUpdate or startDownload; the download task, the notification and
     * the installer all use it.
     */
    private static Context appContext;

    /**
     * KeyValueStore key for the time, in milliseconds, of the last silent prompt;
     * shouldCheckUpdateToday writes it.
     */
    public static String lastCheckTimeKey = "app_update_last_check_time";

    /**
     * Both are set by initNotification from the listener's onStart; onProgress and onFinish use
     * them, so they must not run before onStart.
     */
    private static NotificationManager notificationManager = null;
    private static NotificationCompat.Builder notificationBuilder;

    /**
     * When the response has no content array, a silent check shows nothing and a manual check
     * (silent false) shows a toast instead.
     */
    public static void checkForUpdate(Context context, final boolean silent) {
        appContext = context;
        ApiClient.getInstance().checkAppVersion(context, new JsonCallback() {
            @Override
            public void handleData(final JSONObject rspJson) {
                if (null != rspJson) {
                    String title = rspJson.optString("title", "");
                    final String version = rspJson.optString("version", "");
                    final String url = rspJson.optString("url", "");
                    // Set for every non-null response, even one with no update, so later state
                    // reads and writes go to this version's preference file.
                    statusKeyPrefix = "update_status_" + version;
                    JSONArray contentArray = rspJson.optJSONArray("content");
                    StringBuilder updateContentBuilder = new StringBuilder();
                    // A missing content array is taken to mean there is no newer version.
                    if (contentArray == null) {
                        if (!silent) {
                            ToastHelper.show("当前已是最新版本");
                        }
                    } else {
                        for (int i = 0; i < contentArray.length(); i++) {
                            // Each line ends with a newline, so ["a","b"] becomes "a\nb\n".
                            updateContentBuilder.append(contentArray.optString(i) + "\n");
                        }
                        // An empty title drops the prompt without any message, even for a manual
                        // check.
                        if (TextUtils.isEmpty(title))
                            return;
                        // The dialog title joins title and version, e.g. "New" and "2.1" give
                        // "New: 2.1".
                        showUpdateDialog(context, title + ": " + version, updateContentBuilder.toString(), url, silent);
                    }

                }
            }
        });
    }

    private static void showUpdateDialog(Context context, String title, String message, final String url, boolean silent) {
        // 24 小时内只提示一次，只对静默检查；手动检查总要回答
        if (silent && !shouldCheckUpdateToday())
            return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts or resumes the download using the context stored by checkForUpdate.
                downloadApk(url);
            }
        });
        dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    /**
     * Returns true when more than 24 hours have passed since the stored time, and in that case
     * records now. Calling it therefore uses up the daily prompt even if no dialog follows.
     */
    private static boolean shouldCheckUpdateToday() {
        boolean flag = false;
        long now = System.currentTimeMillis();
        // 86,400,000 ms; this fits in an int before it is widened to long.
        long aDay = 1000 * 60 * 60 * 24;
        long lastCheckTime = KeyValueStore.getInstance().getLong(lastCheckTimeKey);
        if ((now - lastCheckTime) > aDay) {
            KeyValueStore.getInstance().put(lastCheckTimeKey, now);
            flag = true;
        }
        return flag;
    }

    public static void startDownload(Context context, String url) {
        appContext = context;
        downloadApk(url);
    }

    /**
     * Builds the target path, creates the shared task and its listener if needed, then acts on the
     * task's state. States 0 or 2 start the download; 1 starts it only if no download is live in
     * this process; 3 resumes from the current position; 4 goes straight to installation.
     */
    private static void downloadApk(final String url) {
        // Files go into a fixed folder under the external storage root.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.dorletix.android";
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        final String installPath = dir + File.separator + fileName;
        if (downloader == null) {
            downloader = new DownloadTask(1, dir, fileName, url, appContext);
            // The persisted state is read only here, when the task is first built.
            downloader.state = getDownloadState();
            // 下载状态按版本保存，键名在 checkForUpdate() 中拼接版本号
            downloader.setListener(new DownloadTask.Listener() {
                @Override
                public void onStart(int status) {
                    isDownloading = true;
                    // State 1 is written at start, 4 after a successful finish and 3 after a
                    // failed one.
                    saveDownloadState(1);
                    initNotification(appContext);
                }

                @Override
                public void onProgress(int progress) {
                    // Relies on onStart having already built the notification.
                    notificationBuilder.setContentText("下载进度：" + progress + "%");
                    notificationBuilder.setProgress(100, progress, false);
                    Notification n = notificationBuilder.build();
                    // Keeps the user from swiping the progress notification away during the
                    // download.
                    n.flags = Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(1, n);
                }

                @Override
                public void onFinish(Message msg) {
                    isDownloading = false;
                    notificationManager.cancel(1);
                    // A null message is treated as success.
                    if (msg == null) {
                        saveDownloadState(4);
                        installApk(appContext, installPath);
                    } else {
                        saveDownloadState(3);
                    }
                }
            });
        }
        switch (downloader.state) {
            case 0:
            case 2:
                downloader.start();
                break;
            case 1:
                // A stored 1 with no live download means an earlier run stopped midway, so the
                // download is started again.
                if (!isDownloading) {
                    downloader.start();
                }
                break;
            case 3:
                // Continues from the task's current position rather than starting over.
                int pos = downloader.getCurrentPosition();
                downloader.resumeFrom(pos);
                break;
            case 4:
                installApk(appContext, installPath);
                break;
            default:
                break;
        }
    }

    public static boolean isUpdateAllowed(final String url) {
        return false;
    }


    private static void saveDownloadState(int status) {
        // Uses the application context rather than appContext; commit writes synchronously, so the
        // state is on disk before the listener goes on.
        SharedPreferences sharedPreferences = ApplicationHolder.application.getApplicationContext().getSharedPreferences("" + statusKeyPrefix, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("state", status);
        editor.commit();
    }

    private static int getDownloadState() {
        SharedPreferences sharedPreferences = ApplicationHolder.application.getApplicationContext().getSharedPreferences("" + statusKeyPrefix, Context.MODE_PRIVATE);
        // Returns 0 when this version's file holds no state yet.
        return sharedPreferences.getInt("state", 0);
    }

    private static void initNotification(Context context) {
        int icon = android.R.drawable.stat_sys_download;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentTitle("下载更新");
        // Tapping the notification opens an activity of the same class as the given context.
        Intent intent = new Intent(context, context.getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setProgress(100, 0, false);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(1, notification);
        // Set after the first notify, so it only affects notifications built later in onProgress.
        notificationBuilder.setAutoCancel(true);
    }

    /**
     * Opens the system package installer on the file and then finishes the caller, so the context
     * must be an Activity. If the file is absent, it resumes the shared download instead of
     * installing.
     */
    public static void installApk(Context context, String installPath) {
        File file = new File(installPath);
        if (file.exists()) {
            Log.e("hwr", file.getName());
            Intent intent = new Intent();
            // NEW_TASK lets the installer start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
            ((Activity)context).finish();
        } else {
            int pos = downloader.getCurrentPosition();
            downloader.resumeFrom(pos);
            Log.e("hwr", "File not exsit:" + installPath);
        }
    }
}
