/*
 * Opens a web page in the shared H5 activity with no extra behaviour. Every start variant funnels
 * into open with this class, passing a null title unless one is given.
 */
package com.dorletix.android.travelgrading.h5;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

public class CommonThemeH5Activity extends HelperH5Activity {
	public static void start(Context context, String url, String title) {
		open(context, CommonThemeH5Activity.class, url, title);
	}

	public static void start(Context context, String url) {
		start(context, url, null);
	}

	public static void startUrl(Context context, String url) {
		start(context, url);
	}

	public static void launchUrl(Context context, String url) {
		start(context, url);
	}

	public static void startWithTitle(Context context, String url, String title) {
		start(context, url, title);
	}

	/**
	 * onCreate and onCreateOptionsMenu only delegate to the base class.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
}
