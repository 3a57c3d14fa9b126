/*
 * Builds explicit share Intents aimed at activities inside the WeChat package and starts them from
 * the given Activity.
 */
package com.dorletix.android.travelgrading.popup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 通过微信的分享页面分享：文字发给好友，图片发到朋友圈
 */
public class ShareHelper {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component skips the system chooser. If WeChat is not installed,
        // startActivity throws ActivityNotFoundException, which nothing here catches.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    public static void shareImages(Activity activity, String text, ArrayList<Uri> images) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        // 朋友圈页面从 Kdescription 读配图文字
        intent.putExtra("Kdescription", text);
        // The image Uris travel as EXTRA_STREAM; an empty list still starts the timeline screen.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        activity.startActivity(intent);
    }
}
