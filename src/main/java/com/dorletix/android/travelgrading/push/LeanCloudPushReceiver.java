/*
 * Receives a push broadcast whose extras carry a JSON payload, validates it and shows it to the
 * user. parsePush decodes the payload with Gson into PushDataModel and fills the instance fields
 * that onReceive and showNotification read afterwards, so it must run first and return true. A
 * valid push with a non-empty body posts a notification whose tap is delivered to
 * NotificationActionReceiver with the whole PushDataModel attached. When the app is in the
 * foreground and the payload sets alwaysAlert, MsgDialogActivity is also opened at once.
 */
package com.dorletix.android.travelgrading.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorletix.android.common.utils.AppUtils;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.travelgrading.msgcenter.MsgDialogActivity;
import com.dorletix.android.travelgrading.msgcenter.SchemeUrlParser;
import com.google.gson.JsonParseException;
import com.dorletix.android.ui.template.app.AppStatusManager;

import java.util.HashMap;
import java.util.List;

/**
 * leancloud  push 消息接收
 */
public class LeanCloudPushReceiver extends BroadcastReceiver{
    private Context context;

    private String title;
    private String body;

    private static final String PUSH_DATA_KEY="com.avos.avoscloud.Data";
    private PushDataModel pushData;
    private SchemeUrlParser urlParser;
    private String host;
    private List<PushDataModel.ExtraEntity.SchemaArrayEntity> schemaList;
    private PushDataModel.ExtraEntity.SchemaArrayEntity schemaEntity;
    private String schemaUrl;
    private PushDataModel.ApsEntity.AlertEntity alert;
    /**
     * Extra key under which the PushDataModel is handed to MsgDialogActivity and
     * NotificationActionReceiver. NotificationActionReceiver reads the data back with this same
     * key.
     */
    public static final String NOTIFICATION_ACTION_DATA="notification_action_data";



    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("dorletix_push", LeanCloudPushReceiver.class.getSimpleName() + "  receive  push");
        if(parsePush(context,intent)) {


            Log.e("dorletix_push", LeanCloudPushReceiver.class.getSimpleName() + "  data---> "+pushData.toString());

            this.context=context;

            title= alert.getTitle();
            body=alert.getBody();

            // A push with no body shows nothing at all, neither the dialog nor the notification.
            if (TextUtils.isEmpty(body)) {
                return;
            }


            if (TextUtils.isEmpty(title)) {
                // An empty title falls back to the application's name.
                title = AppUtils.getAppName(context);
            }

            // The dialog opens now only in the foreground with alwaysAlert set. The notification
            // below is posted in both cases.
            if (!AppStatusManager.getInstance(context).isAppInBackground() && pushData.getExtra().getAlwaysAlert() ) {
                Intent i = new Intent();
                i.setClass(context, MsgDialogActivity.class);
                i.putExtra(NOTIFICATION_ACTION_DATA, pushData);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(i);
            }

            showNotification(context);
        }
    }


    /**
     * 解析传要来的push data
     */
    private boolean parsePush(Context context,Intent intent) {
        // Every failed check returns false, and onReceive then does nothing for that broadcast.
        if(intent == null || intent.getAction()==null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        String jsonStr = bundle.getString(PUSH_DATA_KEY);
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            pushData = GsonProvider.getInstance().getGson().fromJson(jsonStr, PushDataModel.class);
        } catch (JsonParseException e) {
            return false;
        }
        if (pushData == null) {
            return false;
        }

        PushDataModel.ExtraEntity extra=pushData.getExtra();
        PushDataModel.ApsEntity aps=pushData.getAps();
        if (aps!=null) {
            alert = pushData.getAps().getAlert();
        }
        if (extra!=null) {
            schemaList = extra.getSchema_array();
        }
        // Only the first schema entry is used; an empty list fails the combined check below.
        if(schemaList!=null&&schemaList.size()>0){
            schemaEntity=extra.getSchema_array().get(0);
        }

        // aps, alert, extra and a first schema entry are all required. NotificationActionReceiver
        // later reads these same parts without null checks.
        if(pushData==null||aps==null||extra==null||alert==null||schemaList==null||schemaEntity==null) {
            return false;
        }

        schemaUrl=schemaEntity.getSchema_url();
        if (TextUtils.isEmpty(schemaUrl)) {
            return false;
        }

        urlParser=new SchemeUrlParser(schemaUrl);
        host=urlParser.getHost();
        HashMap<String,String> params=urlParser.getParams();
        // The host is non-null only for a URL with the app prefix that matches the pattern, and
        // params is non-null only if the URL contains '?'. Together these require a schema URL
        // with the app prefix and a query part.
        return host!=null&&params!=null;

    }


    /**
     * 显示 Notification
     */
    private void showNotification(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationActionReceiver.class);
        intent.putExtra(NOTIFICATION_ACTION_DATA, pushData);
        // The request code and the notification id both come from getNotificationId(host). With
        // FLAG_UPDATE_CURRENT, a later push that maps to the same code rewrites the extras of the
        // existing PendingIntent, so a tap delivers the newest pushData.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NotificationHelper.getInstance().getNotificationId(host), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = NotificationHelper.getInstance().buildNotificationWithTitle(this.context, title, body, pendingIntent);
        NotificationHelper.getInstance().showNotification(this.context, NotificationHelper.getInstance().getNotificationId(host), notification);
    }
}
