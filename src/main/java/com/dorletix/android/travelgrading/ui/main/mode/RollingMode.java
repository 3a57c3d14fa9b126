/*
 * Plain holder for one home carousel entry: the image to show and the url it opens, both set and
 * read with no checks.
 */
package com.dorletix.android.travelgrading.ui.main.mode;

/**
 * 首页轮播图: the image and the page it opens.
 */
public class RollingMode {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
