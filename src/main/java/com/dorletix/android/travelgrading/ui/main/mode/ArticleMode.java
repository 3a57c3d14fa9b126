/*
 * Holds one article of the home list and carries it between components as a Parcelable. The fields
 * are only read through getters, and the Parcel constructor and writeToParcel are the only code in
 * the class that fills or copies them.
 */
package com.dorletix.android.travelgrading.ui.main.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页文章列表的一篇文章. cover_type 1 has a large cover, others a small one.
 */
public class ArticleMode implements Parcelable {
    private int id;
    private String h5_url;
    private int cover_type;
    private String tags;
    private String title;
    private String summary;
    private String source;
    private String created_in_short;
    private int view_num;
    private String cover;
    private int is_run_out;
    private String price;

    public int getId() {
        return id;
    }

    public String getH5_url() {
        return h5_url;
    }

    public int getCover_type() {
        return cover_type;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public String getCreated_in_short() {
        return created_in_short;
    }

    public int getView_num() {
        return view_num;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only the value 1 counts as run out, as in ArticlePackMode.
     */
    public boolean isRunout() {
        return is_run_out == 1;
    }

    @Override
    public int describeContents() {
        // 0 because the Parcel holds only ints and strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor: int, string, int, five
        // strings, int, string, int, string. A field added or moved in one place must move in the
        // other, or every later value is read into the wrong field.
        dest.writeInt(this.id);
        // writeString also accepts null, and readString gives it back as null, so absent texts
        // survive the trip.
        dest.writeString(this.h5_url);
        dest.writeInt(this.cover_type);
        dest.writeString(this.tags);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.source);
        dest.writeString(this.created_in_short);
        dest.writeInt(this.view_num);
        dest.writeString(this.cover);
        dest.writeInt(this.is_run_out);
        dest.writeString(this.price);
    }

    /**
     * The empty constructor leaves ints at 0 and strings null, so isRunout is false and cover_type
     * is not the large-cover 1.
     */
    public ArticleMode() {
    }

    protected ArticleMode(Parcel in) {
        this.id = in.readInt();
        this.h5_url = in.readString();
        this.cover_type = in.readInt();
        this.tags = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.source = in.readString();
        this.created_in_short = in.readString();
        this.view_num = in.readInt();
        this.cover = in.readString();
        this.is_run_out = in.readInt();
        this.price = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel hands the Parcel to the protected
     * constructor, which reads it in write order.
     */
    public static final Creator<ArticleMode> CREATOR = new Creator<ArticleMode>() {
        public ArticleMode createFromParcel(Parcel source) {
            return new ArticleMode(source);
        }

        public ArticleMode[] newArray(int size) {
            return new ArticleMode[size];
        }
    };
}
