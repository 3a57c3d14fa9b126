/*
 * Builds and posts system notifications for pushes through one lazily created shared instance.
 * Callers get the instance and build a Notification whose title is either the app name or a given
 * title. They then pass it, with an id from getNotificationId, to showNotification, where a
 * repeated id replaces the notification already shown under it. Both builders set the same icons,
 * timestamp, default notification sound, auto-cancel and click intent, and differ only in the
 * title.
 */
package com.dorletix.android.travelgrading.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.AppUtils;

public class NotificationHelper {

    /**
     * Set on the first getInstance call; the private constructor keeps other classes from creating
     * more instances.
     */
    private  static NotificationHelper instance = null;
    private NotificationHelper(){

    }

    /**
     * The null check inside the lock stops a thread that waited on the lock from creating a second
     * instance after another thread already made one.
     */
    public static NotificationHelper getInstance(){
        if ( instance == null){
            synchronized ( NotificationHelper.class ){
                if ( instance == null){
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public Notification buildNotification(Context context, String content, PendingIntent intent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The title comes from AppUtils.getAppName, so every notification built here carries the
        // same title; use buildNotificationWithTitle for a custom one.
        builder.setContentTitle(AppUtils.getAppName(context));
        builder.setContentText(content);
        // The ticker repeats the content text.
        builder.setTicker(content);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(getSmallIcon(context));
        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notification from the shade once the user taps it and the
        // content intent fires.
        builder.setAutoCancel(true);
        //设置通知方式，声音，震动，呼吸灯等效果，这里通知方式为声音
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        //设置通知栏点击意图
        builder.setContentIntent(intent);

        return builder.build();
    }

    public Notification buildNotificationWithTitle(Context context, String title, String content, PendingIntent intent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(content);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(getSmallIcon(context));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        //设置通知方式，声音，震动，呼吸灯等效果，这里通知方式为声音
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        //设置通知栏点击意图
        builder.setContentIntent(intent);

        return builder.build();
    }

    public void showNotification(Context context, int notifyId, Notification notification)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding
        // another, so ids from getNotificationId keep at most one notification per schema.
        notificationManager.notify(notifyId, notification);
    }

    private int getSmallIcon(Context context)
    {
        // On API 21 and up the small icon is looked up by name as a drawable in the app's package,
        // and getIdentifier returns 0 when no drawable has that name. Older versions use the
        // launcher icon declared for the application.
        boolean hasLollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (hasLollipop)
        {
            return context.getResources().getIdentifier("motification_icon_white", "drawable", context.getPackageName());
        }
        else
        {
            return context.getApplicationInfo().icon;
        }
    }

    /**
     * Maps a schema name to a fixed notification id, for example "h5" gives 0x101 (257) and
     * "msgcenter" gives 0x103 (259). Any other name gives 0, so all unknown schemas share one
     * slot, and a null schema throws NullPointerException from the string switch.
     */
    public int getNotificationId(String schema){
        int id = 0;
        switch (schema){
            case "msgcenter":
                id = 0x103;
                break;
            case "h5":
                id = 0x101;
                break;
            case "main":
                id = 0x102;
                break;
            default:
                break;
        }

        return id;
    }
}
