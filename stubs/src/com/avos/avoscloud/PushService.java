// Stand-in for com.avos.avoscloud.PushService of the LeanCloud Android SDK: records the default
// push callback and the subscribed channels (each with its callback activity) so tests can read
// them. It receives nothing: a push arrives as the broadcast the SDK would send (action from the
// payload, extra "com.avos.avoscloud.Data" with the JSON).
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {
    public static Class<? extends Activity> defaultPushCallback;
    public static final Map<String, Class<? extends Activity>> subscriptions =
            new LinkedHashMap<String, Class<? extends Activity>>();

    public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    /**
     * Only records the channel; the SDK also registers the subscription with its push service.
     */
    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        subscriptions.put(channel, cls);
    }
}
