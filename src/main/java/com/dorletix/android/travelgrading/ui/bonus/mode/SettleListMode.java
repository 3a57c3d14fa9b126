/*
 * Parcelable summary of a user's withdrawal history: a record count, a completed count, three fund
 * amounts kept as strings, and the list of SettleMode records. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order. CREATOR is what Android uses to rebuild
 * the object on the receiving side.
 */
package com.dorletix.android.travelgrading.ui.bonus.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SettleListMode implements Parcelable {

    private int size;//数据总条数

    private int complete_num;//提现记录数

    private String travel_funds;//当前旅币总余额

    private String effect_billing_funds;//待打款效果奖励金额

    private String interaction_billing_funds;//待打款互动奖励金额

    /**
     * Serialized with writeTypedList, which lets each SettleMode write itself; a null list is
     * written as a length of -1 and read back as null.
     */
    private List<SettleMode> base;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getComplete_num() {
        return complete_num;
    }

    public void setComplete_num(int complete_num) {
        this.complete_num = complete_num;
    }

    public String getTravel_funds() {
        return travel_funds;
    }

    public void setTravel_funds(String travel_funds) {
        this.travel_funds = travel_funds;
    }

    public String getEffect_billing_funds() {
        return effect_billing_funds;
    }

    public void setEffect_billing_funds(String effect_billing_funds) {
        this.effect_billing_funds = effect_billing_funds;
    }

    public String getInteraction_billing_funds() {
        return interaction_billing_funds;
    }

    public void setInteraction_billing_funds(String interaction_billing_funds) {
        this.interaction_billing_funds = interaction_billing_funds;
    }

    public List<SettleMode> getBase() {
        return base;
    }

    public void setBase(List<SettleMode> base) {
        this.base = base;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size);
        dest.writeInt(this.complete_num);
        dest.writeString(this.travel_funds);
        dest.writeString(this.effect_billing_funds);
        dest.writeString(this.interaction_billing_funds);
        dest.writeTypedList(this.base);
    }

    public SettleListMode() {
    }

    protected SettleListMode(Parcel in) {
        this.size = in.readInt();
        this.complete_num = in.readInt();
        this.travel_funds = in.readString();
        this.effect_billing_funds = in.readString();
        this.interaction_billing_funds = in.readString();
        this.base = in.createTypedArrayList(SettleMode.CREATOR);
    }

    public final static Creator<SettleListMode> CREATOR = new Creator<SettleListMode>() {

        @Override
        public SettleListMode[] newArray(int size) {
            return new SettleListMode[size];
        }

        @Override
        public SettleListMode createFromParcel(Parcel source) {
            return new SettleListMode(source);
        }
    };
}
