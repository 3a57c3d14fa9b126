/*
 * Reports whether any of several runtime permissions is not granted to the app, checking each one
 * through the support library's ContextCompat.
 */
package com.dorletix.android.travelgrading.popup;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    /**
     * 判断是否缺少权限
     */
    public static boolean anyPermissionMissing(Context context, String... permissionArray) {
        boolean missing = false;
        // Stops at the first denied permission; an empty array returns false.
        for(String permission:permissionArray){
            if(isPermissionMissing(context,permission)){
                missing = true;
                break;
            }
        }
        return missing;
    }

    /**
     * 判断是否缺少权限
     */
    private static boolean isPermissionMissing(Context context, String permission) {
        int permissionStatus = android.support.v4.content.ContextCompat.checkSelfPermission(context,permission);

        // Any status other than PERMISSION_DENIED counts as granted.
        if (permissionStatus == PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }

    }

}
