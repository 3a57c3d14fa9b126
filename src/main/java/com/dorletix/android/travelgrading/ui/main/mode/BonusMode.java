/*
 * Holds a set of travel-fund amounts and totals plus one detail id, and passes them between
 * components as a Parcel. writeToParcel and the Parcel constructor walk the eight fields in one
 * shared order. That order is the only thing tying written values back to fields, so it must stay
 * identical in both methods.
 */
package com.dorletix.android.travelgrading.ui.main.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 奖金模型
 */
public class BonusMode implements Parcelable {
    /**
     * Amounts are kept as strings, so any arithmetic on them has to parse them first. Nothing in
     * this class converts them.
     */
    private String daily_travel_funds;
    private String remain_travel_funds;
    private String total_travel_funds_member;
    private String his_travel_funds;
    private String total_travel_funds_new_reg;
    /**
     * The only int field. It sits sixth in the parcel order, between two strings, so moving it in
     * one parcel method but not the other would put every later value in the wrong field.
     */
    private int last_funds_detail_id;
    private String total_travel_funds_red_packet;
    private String total_travel_funds_read;

    public String getDaily_travel_funds() {
        return daily_travel_funds;
    }

    public void setDaily_travel_funds(String daily_travel_funds) {
        this.daily_travel_funds = daily_travel_funds;
    }

    public String getRemain_travel_funds() {
        return remain_travel_funds;
    }

    public void setRemain_travel_funds(String remain_travel_funds) {
        this.remain_travel_funds = remain_travel_funds;
    }

    public String getTotal_travel_funds_member() {
        return total_travel_funds_member;
    }

    public void setTotal_travel_funds_member(String total_travel_funds_member) {
        this.total_travel_funds_member = total_travel_funds_member;
    }

    public String getHis_travel_funds() {
        return his_travel_funds;
    }

    public void setHis_travel_funds(String his_travel_funds) {
        this.his_travel_funds = his_travel_funds;
    }

    public String getTotal_travel_funds_new_reg() {
        return total_travel_funds_new_reg;
    }

    public void setTotal_travel_funds_new_reg(String total_travel_funds_new_reg) {
        this.total_travel_funds_new_reg = total_travel_funds_new_reg;
    }

    public int getLast_funds_detail_id() {
        return last_funds_detail_id;
    }

    public void setLast_funds_detail_id(int last_funds_detail_id) {
        this.last_funds_detail_id = last_funds_detail_id;
    }

    public String getTotal_travel_funds_red_packet() {
        return total_travel_funds_red_packet;
    }

    public void setTotal_travel_funds_red_packet(String total_travel_funds_red_packet) {
        this.total_travel_funds_red_packet = total_travel_funds_red_packet;
    }

    public String getTotal_travel_funds_read() {
        return total_travel_funds_read;
    }

    public void setTotal_travel_funds_read(String total_travel_funds_read) {
        this.total_travel_funds_read = total_travel_funds_read;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is five strings, the int id, then two strings; the constructor below must
        // match it.
        dest.writeString(this.daily_travel_funds);
        dest.writeString(this.remain_travel_funds);
        dest.writeString(this.total_travel_funds_member);
        dest.writeString(this.his_travel_funds);
        dest.writeString(this.total_travel_funds_new_reg);
        dest.writeInt(this.last_funds_detail_id);
        dest.writeString(this.total_travel_funds_red_packet);
        dest.writeString(this.total_travel_funds_read);
    }

    /**
     * Lets code build an empty instance and fill it through the setters.
     */
    public BonusMode() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. It is reached through CREATOR.
     */
    protected BonusMode(Parcel in) {
        this.daily_travel_funds = in.readString();
        this.remain_travel_funds = in.readString();
        this.total_travel_funds_member = in.readString();
        this.his_travel_funds = in.readString();
        this.total_travel_funds_new_reg = in.readString();
        this.last_funds_detail_id = in.readInt();
        this.total_travel_funds_red_packet = in.readString();
        this.total_travel_funds_read = in.readString();
    }

    /**
     * Used by the platform to rebuild instances and arrays of this class from a Parcel.
     */
    public static final Creator<BonusMode> CREATOR = new Creator<BonusMode>() {
        public BonusMode createFromParcel(Parcel source) {
            return new BonusMode(source);
        }

        public BonusMode[] newArray(int size) {
            return new BonusMode[size];
        }
    };
}
