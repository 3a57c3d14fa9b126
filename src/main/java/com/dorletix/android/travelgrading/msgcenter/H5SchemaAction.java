/*
 * Schema action for the h5 host: it URL-decodes the targetUrl parameter and aims the intent at
 * ArticleDetailActivity, passing the decoded address under the TAG_URL extra.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;

import com.dorletix.android.travelgrading.h5.ArticleDetailActivity;

import java.net.URLDecoder;

public class H5SchemaAction extends SchemaAction {


    public H5SchemaAction(Context context, SchemeUrlParser data) {
        super(context, data);
    }


    @Override
    public Intent buildIntent() {

        String url = params.get("targetUrl");
        try {

            // Percent-escapes are decoded as UTF-8, so "a%20b" becomes "a b"; if decoding throws,
            // the intent is returned with no target class and handled stays false.
            String targetUrl = URLDecoder.decode(url, "utf-8");
            intent.setClass(context, ArticleDetailActivity.class);
            intent.putExtra("TAG_URL", targetUrl);
            handled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }
}
