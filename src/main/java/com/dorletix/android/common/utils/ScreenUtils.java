/*
 * Converts between px, dp and sp and reports screen size, density, status bar height and
 * navigation bar height. Most methods fill a static DisplayMetrics cache on first use, then read
 * from it. The cache is taken from whichever Context is passed first and is never refreshed, so
 * later values reflect that first Context's resources. The status bar and navigation bar helpers
 * bypass the cache and read the window or display directly.
 */
package com.dorletix.android.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ScreenUtils {
	public static final float SCALE_RATIO = 0.46875f;
	private static DisplayMetrics displayMetrics = null;
	
	public static DisplayMetrics getDisplayMetrics(Context context){
		if (displayMetrics == null) {
			// Filled once from the first Context seen. Later calls return this same object even
			// for a different Context.
			displayMetrics = context.getResources().getDisplayMetrics();

		}
		return displayMetrics;
	}

	/**
	 * px(像素)转dp(设备独立像素)
	 * 
	 * @param context
	 * @param pixelValue
	 */
	public static int px2dp(Context context, int pixelValue) {
		int dpValue = pixelValue;
		if (context != null) {
			// The call fills the static cache. The next line reads the field rather than the
			// return value.
			getDisplayMetrics(context);
			// Adding 0.5f before truncation rounds half up: 301 px at density 2 is 150.5, which
			// gives 151 dp. A null context returns the input unchanged.
			dpValue = (int) (pixelValue / displayMetrics.density + 0.5f);
		}
		return dpValue;
	}

	/**
	 * dp(设备独立像素)转px(像素)
	 * 
	 * @param context
	 * @param dp
	 */
	public static int dp2px(Context context, float dp) {
		if (context == null)
			return (int)dp;
		getDisplayMetrics(context);
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	/**
	 * px(像素)转sp(字号)
	 * 
	 * @param context
	 * @param pixelValue
	 */
	public static int px2sp(Context context, float pixelValue) {
		if (context == null)
			return (int)pixelValue;
		getDisplayMetrics(context);
		// scaledDensity includes the user's font scale, so sp results follow that setting while dp
		// results do not.
		return (int) (pixelValue / displayMetrics.scaledDensity + 0.5f);
	}

	/**
	 * sp(字号)转px(像素)
	 * 
	 * @param context
	 * @param spValue
	 */
	public static int sp2px(Context context, float spValue) {
		if (context == null)
			return (int)spValue;
		getDisplayMetrics(context);
		return (int) (spValue * displayMetrics.scaledDensity + 0.5f);
	}

	/**
	 * 获取屏幕宽px
	 * 
	 * @param context
	 */
	public static int getScreenWidth(Context context) {
		getDisplayMetrics(context);
		return displayMetrics.widthPixels;
	}

	/**
	 * 获取屏幕高px
	 * 
	 * @param context
	 */
	public static int getScreenHeight(Context context) {
		getDisplayMetrics(context);
		return displayMetrics.heightPixels;
	}

	/**
	 * 获取屏幕宽dp
	 * 
	 * @param context
	 */
	public static int getScreenWidthDp(Context context) {
		getDisplayMetrics(context);
		// Divides by the logical density, as getScreenHeightDp does: 1080 px at density 3 gives 360 dp.
		return (int) (displayMetrics.widthPixels / displayMetrics.density);
	}

	/**
	 * 获取屏幕高dp
	 * 
	 * @param context
	 */
	public static int getScreenHeightDp(Context context) {
		getDisplayMetrics(context);
		return (int) (displayMetrics.heightPixels / displayMetrics.density);
	}

	/**
	 * 获取density
	 * 
	 * @param context
	 */
	public static float getDensity(Context context) {
		getDisplayMetrics(context);
		return displayMetrics.density;
	}

	/**
	 * 获取状态栏高度. 方法一：从rect中读取
	 * 
	 * @param context
	 */
	public static int getStatusBarHeight(Context context) {
		Rect rect = new Rect();  
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
        return rect.top; 
	}

	/**
	 * 获取状态栏高度. 方法二：依靠Res读取
	 * 
	 * @param context
	 */
	public static int getStatusBarHeightRes(Context context) {
        int statusBarHeight = 0;  
        try {  
            // Reads the internal dimension id by reflection. Any failure is caught and the method
            // returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");  
            Object obj = c.newInstance();  
            Field field = c.getField("status_bar_height");  
            int resId = Integer.parseInt(field.get(obj).toString());  
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);  
        } catch (Exception e) {  
            e.printStackTrace();    
        }  
        return statusBarHeight; 
	}
	
	/**
	 * 获取虚拟按键的高度
	 * 
	 * @param activity
	 */
	public static int getNavigationBarHeight(Activity activity) {
        int result = 0;  
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {  
            // 通过反射获取包含虚拟按键在内的真实屏幕尺寸
            Class<?> c = Class.forName("android.view.Display");  
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);  
            method.invoke(display, realDisplayMetrics);  
            // The real display height, including on-screen buttons, minus the app-visible height
            // is taken as the bar height. If reflection fails, result stays 0.
            result = realDisplayMetrics.heightPixels - screenHeight;  
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
        return result;
    }  

}
