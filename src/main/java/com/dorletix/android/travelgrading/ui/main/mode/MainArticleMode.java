/*
 * Holds one page of the article feed: the page number, the total page count and the articles on
 * that page. They are parceled in that order and read back in the same order.
 */
package com.dorletix.android.travelgrading.ui.main.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MainArticleMode implements Parcelable {

    private int pageno;
    private int total_page;
    private ArrayList<ArticleMode> articles;

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public ArrayList<ArticleMode> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<ArticleMode> articles) {
        this.articles = articles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageno);
        dest.writeInt(this.total_page);
        // writeList writes each article together with a type tag. readList in the constructor uses
        // that tag and the supplied class loader to rebuild the elements.
        dest.writeList(this.articles);
    }

    public MainArticleMode() {
    }

    protected MainArticleMode(Parcel in) {
        this.pageno = in.readInt();
        this.total_page = in.readInt();
        // The list is created before reading and readList only adds to it, so articles is never
        // null after unparcelling, even when no articles came through.
        this.articles = new ArrayList<ArticleMode>();
        // Passing ArticleMode's class loader lets the Parcel find the article class when it
        // rebuilds elements.
        in.readList(this.articles, ArticleMode.class.getClassLoader());
    }

    public static final Creator<MainArticleMode> CREATOR = new Creator<MainArticleMode>() {
        public MainArticleMode createFromParcel(Parcel source) {
            return new MainArticleMode(source);
        }

        public MainArticleMode[] newArray(int size) {
            return new MainArticleMode[size];
        }
    };
}
