package com.dorletix.android.dorletixBase.helper;

import android.content.Context;
import android.view.View;

public class SoftInputHelper {

    public static void hideSoftInput(Context context, View view) {
        InputMethodHelper.hideSoftInput(context, view);
    }
}
