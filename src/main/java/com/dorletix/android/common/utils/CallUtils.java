/*
 * Starts a phone call or opens the dialer for a number, and shows a short toast when starting the
 * activity throws.
 */
package com.dorletix.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class CallUtils {

    public static void callPhone(Context context, String number){

        if (context ==null || TextUtils.isEmpty(number)) return;

        String brand = Build.BRAND;
        try {
            if (!number.startsWith("tel:")){
                number ="tel:"+number;
            }
            // When the device brand contains the checked string it gets ACTION_DIAL, which only
            // opens the dialer with the number filled in; every other brand gets ACTION_CALL,
            // which dials at once.
            Intent intent = brand.contains("Xiaomi") ? new Intent(Intent.ACTION_DIAL, Uri.parse(number)):new Intent(Intent.ACTION_CALL, Uri.parse(number));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast(context,"您的手机没有拨号功能");
        }
    }

    public static Intent newIntent(){
        return new Intent();
    }
}
