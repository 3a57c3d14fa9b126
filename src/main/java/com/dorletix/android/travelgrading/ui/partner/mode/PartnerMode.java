/*
 * Holds one partner entry, eleven string fields and four int fields, and carries it through
 * Android Parcels. PartnerListMode keeps a list of these and rebuilds it by calling this class's
 * CREATOR for each element, so the parcel layout here is also part of that list's layout. The
 * writes in writeToParcel and the reads in the Parcel constructor must match one for one in order
 * and type, or every later field is read wrongly.
 */
package com.dorletix.android.travelgrading.ui.partner.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class PartnerMode implements Parcelable {


    /**
     * Several of these names repeat fields of PartnerListMode, but the two classes share no code;
     * each value is set and parceled on its own.
     */
    private String daily_travel_funds;
    private String create_time;
    private String his_travel_funds;
    private String total_travel_funds_new_reg;
    private String pic;
    private String nick;
    /**
     * Int fields default to 0 when never set, so an entry built with the no-arg constructor
     * parcels uid, enable, last_funds_detail_id and member_uid as 0.
     */
    private int uid;
    private String remain_travel_funds;
    /**
     * Stored as a raw int; neither its getter nor its setter limits it to particular values.
     */
    private int enable;
    private String total_travel_funds_member;
    private int last_funds_detail_id;
    private String total_travel_funds_red_packet;
    private String total_travel_funds_read;
    private String sr;
    private int member_uid;

    public String getDaily_travel_funds() {
        return daily_travel_funds;
    }

    public void setDaily_travel_funds(String daily_travel_funds) {
        this.daily_travel_funds = daily_travel_funds;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getRemain_travel_funds() {
        return remain_travel_funds;
    }

    public void setRemain_travel_funds(String remain_travel_funds) {
        this.remain_travel_funds = remain_travel_funds;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getTotal_travel_funds_member() {
        return total_travel_funds_member;
    }

    public void setTotal_travel_funds_member(String total_travel_funds_member) {
        this.total_travel_funds_member = total_travel_funds_member;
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

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public int getMember_uid() {
        return member_uid;
    }

    public void setMember_uid(int member_uid) {
        this.member_uid = member_uid;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, eleven writeString and four writeInt calls interleaved, is the wire
        // layout, and the constructor below reads it in the same sequence. Inserting a field in
        // only one of the two places makes every later read pick up the wrong value, for example
        // an int read where a string was written.
        dest.writeString(this.daily_travel_funds);
        dest.writeString(this.create_time);
        dest.writeString(this.his_travel_funds);
        dest.writeString(this.total_travel_funds_new_reg);
        dest.writeString(this.pic);
        dest.writeString(this.nick);
        dest.writeInt(this.uid);
        dest.writeString(this.remain_travel_funds);
        dest.writeInt(this.enable);
        dest.writeString(this.total_travel_funds_member);
        dest.writeInt(this.last_funds_detail_id);
        dest.writeString(this.total_travel_funds_red_packet);
        dest.writeString(this.total_travel_funds_read);
        dest.writeString(this.sr);
        dest.writeInt(this.member_uid);
    }

    /**
     * Fields start as null strings and zero ints until the setters run.
     */
    public PartnerMode() {
    }

    /**
     * Mirrors writeToParcel read for write; it is protected, so other code rebuilds entries
     * through CREATOR.
     */
    protected PartnerMode(Parcel in) {
        this.daily_travel_funds = in.readString();
        this.create_time = in.readString();
        this.his_travel_funds = in.readString();
        this.total_travel_funds_new_reg = in.readString();
        this.pic = in.readString();
        this.nick = in.readString();
        this.uid = in.readInt();
        this.remain_travel_funds = in.readString();
        this.enable = in.readInt();
        this.total_travel_funds_member = in.readString();
        this.last_funds_detail_id = in.readInt();
        this.total_travel_funds_red_packet = in.readString();
        this.total_travel_funds_read = in.readString();
        // A null sr written by writeString comes back null from readString, so callers must still
        // allow null after a round trip.
        this.sr = in.readString();
        this.member_uid = in.readInt();
    }

    /**
     * Used by the platform and by PartnerListMode's createTypedArrayList to rebuild entries;
     * newArray only allocates the array.
     */
    public static final Creator<PartnerMode> CREATOR = new Creator<PartnerMode>() {
        public PartnerMode createFromParcel(Parcel source) {
            return new PartnerMode(source);
        }

        public PartnerMode[] newArray(int size) {
            return new PartnerMode[size];
        }
    };
}
