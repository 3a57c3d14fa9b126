package com.dorletix.android.dorletixBase.helper;

import com.dorletix.android.common.utils.ToastUtils;

/**
 * Toast 提示，交给 ToastUtils
 */
public class ToastHelper {

    public static void show(int resId) {
        ToastUtils.showToast(resId);
    }

    public static void show(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void show(String msg, int len) {
        ToastUtils.showToast(msg, len);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
