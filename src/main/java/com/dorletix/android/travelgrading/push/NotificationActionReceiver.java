/*
 * Handles a tap on a notification posted by LeanCloudPushReceiver. parseIntent reads the attached
 * PushDataModel and stores its first schema URL and its alwaysAlert flag. onReceive then marks the
 * message read and flags the shared MsgCenterNavigator as coming from push. It then picks one of
 * four outcomes from the app's background state and alwaysAlert: the login screen, the dialog
 * activity, or opening the schema with appBackground set to true or false.
 */
package com.dorletix.android.travelgrading.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorletix.android.common.utils.KeyValueStore;
import com.dorletix.android.travelgrading.msgcenter.MsgCenterActivity;
import com.dorletix.android.travelgrading.msgcenter.MsgCenterNavigator;
import com.dorletix.android.travelgrading.msgcenter.MsgDialogActivity;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.ui.template.app.AppStatusManager;

import java.util.ArrayList;

/**
 * 点击notification动作响应
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    private PushDataModel pushData;
    private ArrayList<PushDataModel.ExtraEntity.SchemaArrayEntity> schemaList;
    private String schemaUrl;
    private PushDataModel.ExtraEntity.SchemaArrayEntity schemaEntity;
    private boolean alwaysAlert;
    private Context context;
    private PushDataModel.ApsEntity.AlertEntity alert;


    @Override
    public void onReceive(Context context, Intent intent) {
        parseIntent(context,intent);
        if(pushData==null) {
            return;
        }
        //如果点击通知, 则这条消息已读
        MsgCenterActivity.markMessageRead(context,pushData.getExtra().getMsgType(),pushData.getExtra().getMsgId());
        //设置跳转打开的标志是PUSH消息
        MsgCenterNavigator.getInstance().setFromPush(true);
        Log.e("dorletix_push", NotificationActionReceiver.class.getSimpleName() + "  data---> "+pushData.toString());

        // openUnchecked, unlike open, keeps the fromPush flag set just above. The flag stays set
        // on the singleton until a later open call clears it.
        if (AppStatusManager.getInstance(context).isAppInBackground()) {
            //是否在APP未启动时, 也找上登入界面
            if (alwaysAlert) {
                // In the background with alwaysAlert set, the schema is not opened here.
                // LoginActivity gets the push data and a show-dialog flag instead.
                openLogin();
            }else {
                MsgCenterNavigator.getInstance().setAppBackground(true);
                // appBackground is set before openUnchecked because launch copies both flags into
                // the intent it starts.
                MsgCenterNavigator.getInstance().openUnchecked(context, schemaUrl);
                
            }


            return;
        }else {
            //APP已经启动或关闭时, 是否要显示浮层框
            if (alwaysAlert) {
                Intent open = new Intent();
                open.setClass(context, MsgDialogActivity.class);
                open.putExtra(LeanCloudPushReceiver.NOTIFICATION_ACTION_DATA, pushData);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This is the same MsgDialogActivity that LeanCloudPushReceiver may already have
                // opened when the push arrived.
                context.startActivity(open);

            } else {
                MsgCenterNavigator.getInstance().setAppBackground(false);
                MsgCenterNavigator.getInstance().openUnchecked(context, schemaUrl);
            }

        }

    }

    /**
     * 打开登入界面
     */
    private void openLogin() {
        // Uses the context stored by parseIntent, so it must run after that call.
        Intent open = new Intent();
        open.setClass(context, LoginActivity.class);
        open.putExtra(PushConstants.FROM_PUSH_KEY, true);
        open.putExtra(PushConstants.SHOW_DIALOG_KEY, true);
        open.putExtra(LeanCloudPushReceiver.NOTIFICATION_ACTION_DATA, pushData);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The show-dialog flag is written both as an intent extra and to KeyValueStore.
        KeyValueStore.getInstance().put(PushConstants.SHOW_DIALOG_KEY, true);
        context.startActivity(open);
    }

    /**
     * 解析intent通过intent传要来的数据
     */
    private void parseIntent(Context context,Intent intent) {
        this.context=context;
        pushData = intent.getParcelableExtra(LeanCloudPushReceiver.NOTIFICATION_ACTION_DATA);
        if (pushData==null) {
            return;
        }
        PushDataModel.ExtraEntity extra = pushData.getExtra();
        // The notification that LeanCloudPushReceiver posts carries data that passed parsePush's
        // checks that extra, aps and a non-empty schema list exist.
        alert=pushData.getAps().getAlert();
        alwaysAlert= pushData.getExtra().getAlwaysAlert();
        schemaList= (ArrayList<PushDataModel.ExtraEntity.SchemaArrayEntity>) extra.getSchema_array();
        schemaEntity=schemaList.get(0);
        schemaUrl= schemaEntity.getSchema_url();
    }
}
