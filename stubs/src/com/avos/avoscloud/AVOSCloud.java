// Stand-in for com.avos.avoscloud.AVOSCloud of the LeanCloud Android SDK (no registry serves it):
// the application context that the installation stores its id with. The app never initializes the
// SDK, so without initialize the stand-in takes the running application.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;

    /**
     * applicationId and clientKey are ignored, unlike in the SDK, which uses them for its backend.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
    }

    static Context context() {
        if (applicationContext != null) {
            return applicationContext;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
