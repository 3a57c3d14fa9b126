/*
 * Holds one shared navigator that turns a schema URL into an activity launch. open and
 * openUnchecked store the context, parse the URL with SchemeUrlParser and call launch. launch asks
 * SchemaAction.create for a matching action and starts its intent with the fromPush and
 * appBackground extras. open clears both flags first, while openUnchecked keeps whatever
 * setFromPush and setAppBackground stored, so those setters must be called before openUnchecked.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorletix.android.travelgrading.push.PushConstants;

import java.util.HashMap;

/**
 * 通过 {@link MsgCenterNavigator#getInstance()}, 获取 MsgCenterNavigator 单例对象
 * 系统消息跳转到Activity
 */
public class MsgCenterNavigator {
    private static MsgCenterNavigator instance = null;
    private SchemeUrlParser urlParser;
    private Context context;
    private boolean appBackground=false;
    private boolean fromPush=false;


    private MsgCenterNavigator() {
    }

    /***
     * 获取 MsgCenterNavigator 单例对象
     * @return MsgCenterNavigator
     */
    public static MsgCenterNavigator getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists.
        if (instance == null) {
            synchronized (MsgCenterNavigator.class) {
                if (instance == null) {
                    instance = new MsgCenterNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * 通过schema跳转
     *
     * @param schema schema url
     */
    public void open(Context context, String schema) {

        if (!TextUtils.isEmpty(schema)) {
            this.context = context;
            this.urlParser = new SchemeUrlParser(schema);
            // Clearing both flags keeps an earlier push-driven launch from marking this launch as
            // coming from push or from the background.
            fromPush=false;
            appBackground=false;
            launch();
        }
    }

    /**
     * 通过schema跳转，不做URL有效性验证
     *
     * @param schema  schema url, 暂不对该url进行是否为schema url进行验证
     */
    public void openUnchecked(Context context, String schema) {
        this.context = context;
        this.urlParser = new SchemeUrlParser(schema);
        launch();
    }

    public void setAppBackground(boolean appBackground) {
        this.appBackground = appBackground;
    }

    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }

    private void launch() {

        SchemaAction action = SchemaAction.create(context, urlParser);
        // 无法识别的 schema 没有对应的跳转
        if (action == null) {
            return;
        }
        Intent intent = action.buildIntent();

        if (action.isHandled()) {
            intent.putExtra(PushConstants.FROM_PUSH_KEY,fromPush);
            intent.putExtra(PushConstants.APP_BACKGROUND_KEY,appBackground);
            // The stored context can be a broadcast receiver's context rather than an Activity,
            // and starting an activity from such a context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public HashMap<String, String> getParams() {
        // Returns the params of the most recently opened schema. urlParser is set only after open
        // with a non-empty schema, or openUnchecked, has run.
        return urlParser.getParams();
    }

}
