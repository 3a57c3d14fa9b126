/*
 * Shows Toast messages from text or string resources, at the default position, at screen centre or
 * near the top. Overloads without a Context route through the static appContext, which must be
 * assigned before they are called, or they throw NullPointerException. Every overload that takes a
 * Context passes its application context to Toast.makeText, so an Activity passed in is not used
 * directly.
 */
package com.dorletix.android.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

    /**
     * Must be set, typically at app start, before any overload without a Context is used. There is
     * no setter, so callers assign the field directly.
     */
    public static Context appContext;
    /**
     * 显示Toast，时长由len指定
     * 
     */
    public static void showToast(String msg, int len) {
        if (appContext == null)
            throw new NullPointerException("context is null ，plealse init the toast");
        showToast(appContext, msg, len);
    }
    
    /**
     * 显示Toast [短时间]
     * 
     */
    public static void showToast(String msg) {
        if (appContext == null)
            throw new NullPointerException("context is null ，plealse init the toast");
        showToast(appContext, msg, Toast.LENGTH_SHORT);
    }
    
    /**
     * 在屏幕中央显示Toast [短时间]
     * 
     */
    public static void showCenteredToast(String msg) {
        if (appContext == null)
            throw new NullPointerException("context is null ，plealse init the toast");
    	showCenteredToast(appContext, msg, Toast.LENGTH_SHORT);
     
    }


    /**
     * 显示资源文本的Toast
     * 
     * @param resId
     * @param len
     */
    public static void showToast(int resId, int len) {
        if (appContext == null)
            throw new NullPointerException("context is null ，plealse init the toast");
        showToast(appContext, resId, len);
    }

    /**
     * 显示资源文本的Toast [短时间]
     * 
     */
    public static void showToast(int resId) {
        if (appContext == null)
            throw new NullPointerException("context is null ，plealse init the toast");
        showToast(appContext, resId,Toast.LENGTH_SHORT);
    }
    
    /**
     * 在顶部显示Toast
     * 
     * @param context
     * @param msg
     */
    public static void showTopToast(Context context, String msg){
    	Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT); 
        // Placed at the top, offset 200 px downward from the top edge.
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.show();
    }

    /**
     * 显示Toast
     * 
     * @param context
     * @param msg
     * @param length
     */
    public static void showToast(Context context, String msg, int length) {
        // Uses the application context, so a toast shown as an Activity closes is not tied to that
        // Activity.
        Toast.makeText(context.getApplicationContext(), msg, length).show();
    }
    
    
    /**
     * 在屏幕中央显示Toast
     * 
     */
    public static void showCenteredToast(Context context, String msg,int length) {
    	Toast toast = Toast.makeText(context.getApplicationContext(), msg, length);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }

    /**
     * 显示Toast [短时间]
     * 
     * @param context
     * @param msg
     */
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示资源文本的Toast
     * 
     * @param context
     * @param resId
     * @param length
     */
    public static void showToast(Context context, int resId, int length) {
        Toast.makeText(context.getApplicationContext(), resId, length).show();
    }

    /**
     * 显示资源文本的Toast [短时间]
     * 
     * @param context
     * @param resId
     */
    public static void showToast(Context context, int resId) {
        // Delegates to the resource-id version of showShortToast, so the length is always
        // LENGTH_SHORT.
        showShortToast(context, resId);
    }

    public static void showCenteredToast(Context context, String msg) {
        showCenteredToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();

    }

}
