package com.dorletix.android.travelgrading.popup;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    /**
     * 判断是否缺少权限
     */
    public static boolean anyPermissionMissing(Context mContext, String... permissionArray) {
        boolean f = false;
        for(String permission:permissionArray){
            if(isPermissionMissing(mContext,permission)){
                f = true;
                break;
            }
        }
        return f;
    }

    /**
     * 判断是否缺少权限
     */
    private static boolean isPermissionMissing(Context mContext, String permission) {
        int permissionStatus = android.support.v4.content.ContextCompat.checkSelfPermission(mContext,permission);

        if (permissionStatus == PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }

    }

}
