/*
 * Holds title, share_url and cover filled by Gson from the field names, so the fields must keep
 * the server's JSON key spellings.
 */
package com.dorletix.android.travelgrading.h5;

/**
 * 分享数据，由服务端 data 经 Gson 解析
 */
public class ShareDataMode {
    private String title;
    private String share_url;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCover() {
        return cover;
    }
}
