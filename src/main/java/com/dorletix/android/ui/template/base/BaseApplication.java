package com.dorletix.android.ui.template.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import java.util.HashSet;
import java.util.Set;

public class BaseApplication extends Application {

	public static boolean debugMode = false;
	// 记录目前活动的Activity个数
	public static int activityCount = 0;
	/**
	 * Being a HashSet, adding the same activity twice keeps one entry. activityCount is reset to
	 * the set size after every add and remove.
	 */
	protected final Set<BaseActivity> activities = new HashSet<BaseActivity>();
	protected final Set<String> serviceNames = new HashSet<String>();

	private String channel = "baidu";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so secondary dex classes can be loaded
		// before any app code runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		onAppCreate();
	}

	protected void onAppCreate() {
	};

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Add a BaseActivity to the activities list
	 *
	 * @param activity
	 *            The given activity
	 */
	public void addActivity(BaseActivity activity) {
		this.activities.add(activity);
		BaseApplication.activityCount = activities.size();
	}

	/**
	 * Remove a BaseActivity from the activities list
	 *
	 * @param activity
	 *            The given activity
	 */
	public void removeActivity(BaseActivity activity) {
		this.activities.remove(activity);
		BaseApplication.activityCount = activities.size();

	}

	/**
	 * Add a Service to the serviceNames
	 *
	 * @param serviceName
	 *            The given service
	 */
	public void addService(String serviceName) {
		this.serviceNames.add(serviceName);
	}

	/**
	 * Exit the application
	 */
	public void exitApp() {
		for (BaseActivity activity : activities) {
			// finish() only schedules destruction. removeActivity runs later from onDestroy, so
			// the set is not changed during this loop.
			activity.finish();
		}

		for (String serviceName : serviceNames) {
			try {
				// Entries must be fully qualified class names. An unknown name is logged and
				// skipped, and the other services are still stopped.
				Intent intent = new Intent(this, Class.forName(serviceName));
				stopService(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// A direct call that runs only the onTerminate hook and does not end the process.
		onTerminate();
	}

	/**
	 * Returns the set of activities
	 */

	public Set<BaseActivity> getActivities() {
		return this.activities;
	}

	/**
	 * Debug mode?
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isDebug() {
		return isDebugMode();
	}

	/**
	 * Enable/Disable debug mode
	 */
	public static void setDebugMode(boolean debugMode) {
		BaseApplication.debugMode = debugMode;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
