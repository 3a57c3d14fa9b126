/*
 * Holds red-packet data (an id, a received flag, a fund amount and a timestamp) and parcels it as
 * an int, an int, a double and a long, in that order. isReceived turns the integer flag into a
 * boolean.
 */
package com.dorletix.android.travelgrading.ui.main.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包操作
 */
public class RedPacketMode implements Parcelable {

    private int uid;
    private int is_receive;
    /**
     * A double, so it must go through writeDouble and readDouble on both sides.
     */
    private double travel_funds;
    /**
     * A long, written and read last. Its readLong must match writeLong, or the value is misread.
     */
    private long current_timestamp;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public double getTravel_funds() {
        return travel_funds;
    }

    public void setTravel_funds(double travel_funds) {
        this.travel_funds = travel_funds;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public void setCurrent_timestamp(long current_timestamp) {
        this.current_timestamp = current_timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four writes here and the four reads in the constructor must keep the same order and
        // types, because the Parcel carries no field names.
        dest.writeInt(this.uid);
        dest.writeInt(this.is_receive);
        dest.writeDouble(this.travel_funds);
        dest.writeLong(this.current_timestamp);
    }

    public RedPacketMode() {
    }

    protected RedPacketMode(Parcel in) {
        this.uid = in.readInt();
        this.is_receive = in.readInt();
        this.travel_funds = in.readDouble();
        this.current_timestamp = in.readLong();
    }

    public static final Creator<RedPacketMode> CREATOR = new Creator<RedPacketMode>() {
        public RedPacketMode createFromParcel(Parcel source) {
            return new RedPacketMode(source);
        }

        public RedPacketMode[] newArray(int size) {
            return new RedPacketMode[size];
        }
    };

    /**
     * Only exactly 1 means received; 0 or any other value returns false.
     */
    public boolean isReceived() {
        return is_receive == 1;
    }
}
