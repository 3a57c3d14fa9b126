/*
 * Carries carousel settings (an interval, a size and a list of strings) and parcels them in that
 * order, read back by the Parcel constructor in the same sequence.
 */
package com.dorletix.android.travelgrading.ui.main.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 轮播图的加载地址
 */
public class CarouselMode implements Parcelable {
    private int time_interval;
    /**
     * size is stored on its own and is never checked against base, so the two values can differ.
     */
    private int size;
    private ArrayList<String> base;

    public int getTime_interval() {
        return time_interval;
    }

    public void setTime_interval(int time_interval) {
        this.time_interval = time_interval;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<String> getBase() {
        return base;
    }

    public void setBase(ArrayList<String> base) {
        this.base = base;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.time_interval);
        dest.writeInt(this.size);
        // writeStringList pairs with createStringArrayList in the constructor. A null list is
        // written as null and comes back as null.
        dest.writeStringList(this.base);
    }

    public CarouselMode() {
    }

    protected CarouselMode(Parcel in) {
        this.time_interval = in.readInt();
        this.size = in.readInt();
        this.base = in.createStringArrayList();
    }

    public static final Creator<CarouselMode> CREATOR = new Creator<CarouselMode>() {
        public CarouselMode createFromParcel(Parcel source) {
            return new CarouselMode(source);
        }

        public CarouselMode[] newArray(int size) {
            return new CarouselMode[size];
        }
    };
}
