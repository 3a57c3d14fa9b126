/*
 * Holds one list-level record of funds figures plus the PartnerMode entries in base, and carries
 * it between Android components as a Parcelable. Amounts are kept as strings, counts and ids as
 * ints, and divide_percent as a double; no setter converts or checks a value. writeToParcel and
 * the Parcel constructor are a pair that must write and read the same fields in the same order
 * with the same types. The nested list goes through PartnerMode.CREATOR, so a layout change in
 * either class has to be made on both sides of its pair.
 */
package com.dorletix.android.travelgrading.ui.partner.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PartnerListMode implements Parcelable {

    private String daily_travel_funds;
    private String remain_travel_funds;
    /**
     * Kept as its own int and not computed from base; nothing here keeps it equal to the list's
     * length.
     */
    private int size;
    private String total_travel_funds_member;
    private double divide_percent;
    private String his_travel_funds;
    private String total_travel_funds_new_reg;
    private int last_funds_detail_id;
    private int member_max;
    private String total_travel_funds_red_packet;
    private String total_travel_funds_read;
    /**
     * Entries are written and rebuilt by PartnerMode's own parcel code; a null list passes through
     * writeTypedList and createTypedArrayList and comes back null.
     */
    private ArrayList<PartnerMode> base;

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getTotal_travel_funds_member() {
        return total_travel_funds_member;
    }

    public void setTotal_travel_funds_member(String total_travel_funds_member) {
        this.total_travel_funds_member = total_travel_funds_member;
    }

    public double getDivide_percent() {
        return divide_percent;
    }

    public void setDivide_percent(double divide_percent) {
        this.divide_percent = divide_percent;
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

    public int getMember_max() {
        return member_max;
    }

    public void setMember_max(int member_max) {
        this.member_max = member_max;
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

    public ArrayList<PartnerMode> getBase() {
        return base;
    }

    public void setBase(ArrayList<PartnerMode> base) {
        this.base = base;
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
        // Each write here has a matching read at the same position in the Parcel constructor;
        // adding, removing or reordering one without the other shifts every later value into the
        // wrong field. A null string is written so that readString returns null again.
        dest.writeString(this.daily_travel_funds);
        dest.writeString(this.remain_travel_funds);
        dest.writeInt(this.size);
        dest.writeString(this.total_travel_funds_member);
        dest.writeDouble(this.divide_percent);
        dest.writeString(this.his_travel_funds);
        dest.writeString(this.total_travel_funds_new_reg);
        dest.writeInt(this.last_funds_detail_id);
        dest.writeInt(this.member_max);
        dest.writeString(this.total_travel_funds_red_packet);
        dest.writeString(this.total_travel_funds_read);
        dest.writeTypedList(this.base);
    }

    /**
     * Leaves the strings and base null and the numbers at zero until the setters fill them.
     */
    public PartnerListMode() {
    }

    protected PartnerListMode(Parcel in) {
        this.daily_travel_funds = in.readString();
        this.remain_travel_funds = in.readString();
        this.size = in.readInt();
        this.total_travel_funds_member = in.readString();
        this.divide_percent = in.readDouble();
        this.his_travel_funds = in.readString();
        this.total_travel_funds_new_reg = in.readString();
        this.last_funds_detail_id = in.readInt();
        this.member_max = in.readInt();
        this.total_travel_funds_red_packet = in.readString();
        this.total_travel_funds_read = in.readString();
        // Read last because it was written last; createTypedArrayList calls PartnerMode.CREATOR
        // once per entry.
        this.base = in.createTypedArrayList(PartnerMode.CREATOR);
    }

    /**
     * Required by the Parcelable contract: the platform uses it to rebuild instances from a Parcel
     * and to allocate typed arrays.
     */
    public static final Creator<PartnerListMode> CREATOR = new Creator<PartnerListMode>() {
        public PartnerListMode createFromParcel(Parcel source) {
            return new PartnerListMode(source);
        }

        public PartnerListMode[] newArray(int size) {
            return new PartnerListMode[size];
        }
    };
}
