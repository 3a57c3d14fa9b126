/*
 * Thin static wrappers that build an explicit Intent for a target activity class, optionally copy
 * a Bundle of extras into it, and start it either from any Context or, when a result is expected,
 * from an Activity.
 */
package com.dorletix.android.dorletixBase.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {

	public static void startIntent(Context ctx, Intent intent) {
		ctx.startActivity(intent);
	}

	/**
	 * When ctx is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK on the intent; set it
	 * on an Intent passed to startIntent in that case.
	 */
	public static void startActivity(Context ctx, Class activityClass) {
		Intent intent = new Intent(ctx, activityClass);
		ctx.startActivity(intent);
	}

	public static void startActivityWithExtras(Context ctx, Class activityClass, Bundle extras) {
		Intent intent = new Intent(ctx, activityClass);
		intent.putExtras(extras);
		ctx.startActivity(intent);
	}

	/**
	 * requestCode is handed back to this activity's onActivityResult, so it tells apart results
	 * from different launches.
	 */
	public static void startActivityForResult(Activity activity, Class activityClass, int requestCode) {
		Intent intent = new Intent(activity, activityClass);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResultWithExtras(Activity activity, Class activityClass, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, activityClass);
		intent.putExtras(extras);
		activity.startActivityForResult(intent, requestCode);
	}
}
