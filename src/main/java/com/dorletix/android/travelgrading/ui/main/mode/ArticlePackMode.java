/*
 * Carries the data of one article pack and moves it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor handle the fifteen fields in the same order, with
 * matching int and string calls. That order is the only link between written values and fields, so
 * adding, removing or reordering a field must change both methods together. CREATOR is what the
 * platform calls to rebuild single instances and arrays from a Parcel. isRunout turns the integer
 * run-out flag into a boolean.
 */
package com.dorletix.android.travelgrading.ui.main.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticlePackMode implements Parcelable {
    private int packs_count;
    private String title_adj;
    private String title_day;
    private String title_topic;
    private String cities;
    private int poa_num;
    /**
     * price is an int while article_price is a string. They are parceled with writeInt and
     * writeString respectively, so changing either type means changing both parcel methods.
     */
    private int price;
    private String cover;
    private String pack_url;
    private String countries_and_topics;
    private String power_list_url;
    private String article_price;
    private int article_view_num;
    private int article_view_limit;
    /**
     * An integer flag read through isRunout, where only the value 1 counts as run out.
     */
    private int is_run_out;

    public int getPacks_count() {
        return packs_count;
    }

    public void setPacks_count(int packs_count) {
        this.packs_count = packs_count;
    }

    public String getTitle_adj() {
        return title_adj;
    }

    public void setTitle_adj(String title_adj) {
        this.title_adj = title_adj;
    }

    public String getTitle_day() {
        return title_day;
    }

    public void setTitle_day(String title_day) {
        this.title_day = title_day;
    }

    public String getTitle_topic() {
        return title_topic;
    }

    public void setTitle_topic(String title_topic) {
        this.title_topic = title_topic;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public int getPoa_num() {
        return poa_num;
    }

    public void setPoa_num(int poa_num) {
        this.poa_num = poa_num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPack_url() {
        return pack_url;
    }

    public void setPack_url(String pack_url) {
        this.pack_url = pack_url;
    }

    public String getCountries_and_topics() {
        return countries_and_topics;
    }

    public void setCountries_and_topics(String countries_and_topics) {
        this.countries_and_topics = countries_and_topics;
    }

    public String getPower_list_url() {
        return power_list_url;
    }

    public void setPower_list_url(String power_list_url) {
        this.power_list_url = power_list_url;
    }

    public String getArticle_price() {
        return article_price;
    }

    public void setArticle_price(String article_price) {
        this.article_price = article_price;
    }

    public int getArticle_view_num() {
        return article_view_num;
    }

    public void setArticle_view_num(int article_view_num) {
        this.article_view_num = article_view_num;
    }

    public int getArticle_view_limit() {
        return article_view_limit;
    }

    public void setArticle_view_limit(int article_view_limit) {
        this.article_view_limit = article_view_limit;
    }

    public int getIs_run_out() {
        return is_run_out;
    }

    public void setIs_run_out(int is_run_out) {
        this.is_run_out = is_run_out;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is one int, four strings, two ints, five strings, then three ints. The
        // constructor below must read in exactly this sequence, because a Parcel carries no field
        // names and one mismatch shifts every later value into the wrong field.
        dest.writeInt(this.packs_count);
        dest.writeString(this.title_adj);
        dest.writeString(this.title_day);
        dest.writeString(this.title_topic);
        dest.writeString(this.cities);
        dest.writeInt(this.poa_num);
        dest.writeInt(this.price);
        dest.writeString(this.cover);
        dest.writeString(this.pack_url);
        dest.writeString(this.countries_and_topics);
        dest.writeString(this.power_list_url);
        dest.writeString(this.article_price);
        dest.writeInt(this.article_view_num);
        dest.writeInt(this.article_view_limit);
        dest.writeInt(this.is_run_out);
    }

    /**
     * Lets code build an empty instance and fill it through the setters.
     */
    public ArticlePackMode() {
    }

    /**
     * Reads the fields back in writeToParcel's order. The platform reaches it through CREATOR.
     */
    protected ArticlePackMode(Parcel in) {
        this.packs_count = in.readInt();
        this.title_adj = in.readString();
        this.title_day = in.readString();
        this.title_topic = in.readString();
        this.cities = in.readString();
        this.poa_num = in.readInt();
        this.price = in.readInt();
        this.cover = in.readString();
        this.pack_url = in.readString();
        this.countries_and_topics = in.readString();
        this.power_list_url = in.readString();
        this.article_price = in.readString();
        this.article_view_num = in.readInt();
        this.article_view_limit = in.readInt();
        this.is_run_out = in.readInt();
    }

    /**
     * newArray only allocates an array of nulls of the requested size; createFromParcel builds
     * each element.
     */
    public static final Creator<ArticlePackMode> CREATOR = new Creator<ArticlePackMode>() {
        public ArticlePackMode createFromParcel(Parcel source) {
            return new ArticlePackMode(source);
        }

        public ArticlePackMode[] newArray(int size) {
            return new ArticlePackMode[size];
        }
    };
    /**
     * Only exactly 1 means run out, so 0, 2 or any other value returns false.
     */
    public boolean isRunout() {
        return is_run_out == 1;
    }
}
