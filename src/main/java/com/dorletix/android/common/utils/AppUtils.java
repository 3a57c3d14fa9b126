package com.dorletix.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorletix.android.corerest.device.DeviceUtils;
import com.dorletix.android.corerest.device.InstallationId;
import com.dorletix.android.ui.template.base.BaseApplication;

public class AppUtils {

    /**
     * 设备标识：按安装生成的 id
     */
    public static String getUniqueDeviceId(Context context) {
        return InstallationId.getInstallationId(context);
    }

    public static String getPackageName(Context context) {
        return DeviceUtils.getPackageName(context);
    }

    public static String getVersionName(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    /**
     * 渠道名，取自 BaseApplication
     */
    public static String getChannel(Context context) {
        Context app = context.getApplicationContext();
        return app instanceof BaseApplication ? ((BaseApplication) app).getChannel() : null;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按包名打开应用，未安装时不做任何事
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
