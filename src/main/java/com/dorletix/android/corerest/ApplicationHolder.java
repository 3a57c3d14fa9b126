package com.dorletix.android.corerest;

import android.app.Application;
import android.content.Context;

/**
 * The Application and its context, set when the app starts (see AppContext.init).
 */
public class ApplicationHolder {

    public static Application application;

    public static Context context;
}
