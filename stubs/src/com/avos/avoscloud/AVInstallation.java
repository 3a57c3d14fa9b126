// Stand-in for com.avos.avoscloud.AVInstallation of the LeanCloud Android SDK: this device's push
// installation. Its id is a UUID made once and kept in SharedPreferences; a save records its time
// there ("updatedAt") and then calls the callback on the main thread. The context comes from
// AVOSCloud.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AVInstallation {
    public static final String PREFS_NAME = "com.avos.avoscloud.installation";
    public static final String KEY_INSTALLATION_ID = "installationId";
    public static final String KEY_UPDATED_AT = "updatedAt";

    private final SharedPreferences prefs;
    private final String installationId;

    private AVInstallation(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        installationId = prefs.getString(KEY_INSTALLATION_ID, UUID.randomUUID().toString().replace("-", ""));
        prefs.edit().putString(KEY_INSTALLATION_ID, installationId).commit();
    }

    /** Every instance reads the one kept id, so no instance is cached across applications. */
    public static AVInstallation getCurrentInstallation() {
        return new AVInstallation(AVOSCloud.context());
    }

    public String getInstallationId() {
        return installationId;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * Only the save time is stored and nothing is sent, unlike the SDK, which uploads the
     * installation to its backend.
     */
    public void saveInBackground(final SaveCallback callback) {
        prefs.edit().putLong(KEY_UPDATED_AT, System.currentTimeMillis()).commit();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null);
                }
            });
        }
    }
}
