/*
 * Parcelable record of one withdrawal request: ids, a status code, the payee account name and
 * number, submit and completion times, and fund amounts held as strings. SettleAdapter treats
 * settle_status 1 as completed and parses the three fund strings as decimal numbers. The Parcel
 * layout is a fixed sequence of ints and strings that writeToParcel and the Parcel constructor
 * must walk in the same order. CREATOR lets SettleListMode read a list of these with
 * createTypedArrayList.
 */
package com.dorletix.android.travelgrading.ui.bonus.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class SettleMode implements Parcelable {

    private int id;//主键id

    private int uid;//uid

    private String sr;//提现奖励记录ID

    /**
     * SettleAdapter shows 1 as a completed withdrawal and every other value as still under review.
     */
    private int settle_status;//处理进度

    private String ali_pay_name;//支付宝姓名

    private String ali_pay_account;//支付宝账号

    private String submit_time;//提交提现时间

    private String complete_time;//提现完成时间

    /**
     * Stored as text, but SettleAdapter passes this and the two reward amounts to Double.valueOf,
     * so all three must hold plain numbers when settle_status is 1.
     */
    private String travel_funds;//旅币总额

    private String interaction_billing_funds;//旅币互动奖励金额

    private String effect_billing_funds;//旅币效果奖励金额

    private String funds_detail_end_id;//提现截至的日志ID

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public int getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(int settle_status) {
        this.settle_status = settle_status;
    }

    public String getAli_pay_name() {
        return ali_pay_name;
    }

    public void setAli_pay_name(String ali_pay_name) {
        this.ali_pay_name = ali_pay_name;
    }

    public String getAli_pay_account() {
        return ali_pay_account;
    }

    public void setAli_pay_account(String ali_pay_account) {
        this.ali_pay_account = ali_pay_account;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getTravel_funds() {
        return travel_funds;
    }

    public void setTravel_funds(String travel_funds) {
        this.travel_funds = travel_funds;
    }

    public String getInteraction_billing_funds() {
        return interaction_billing_funds;
    }

    public void setInteraction_billing_funds(String interaction_billing_funds) {
        this.interaction_billing_funds = interaction_billing_funds;
    }

    public String getEffect_billing_funds() {
        return effect_billing_funds;
    }

    public void setEffect_billing_funds(String effect_billing_funds) {
        this.effect_billing_funds = effect_billing_funds;
    }

    public String getFunds_detail_end_id() {
        return funds_detail_end_id;
    }

    public void setFunds_detail_end_id(String funds_detail_end_id) {
        this.funds_detail_end_id = funds_detail_end_id;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is int, int, string, int, then eight strings, and it must match the
        // constructor below exactly. A Parcel carries no field names, so any mismatch shifts every
        // later field.
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.sr);
        dest.writeInt(this.settle_status);
        dest.writeString(this.ali_pay_name);
        dest.writeString(this.ali_pay_account);
        dest.writeString(this.submit_time);
        dest.writeString(this.complete_time);
        dest.writeString(this.travel_funds);
        dest.writeString(this.interaction_billing_funds);
        dest.writeString(this.effect_billing_funds);
        dest.writeString(this.funds_detail_end_id);
    }

    public SettleMode() {
    }

    /**
     * Reads in the same order writeToParcel wrote; being protected, it leaves outside code to
     * create instances through CREATOR or the no-argument constructor.
     */
    protected SettleMode(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.sr = in.readString();
        this.settle_status = in.readInt();
        this.ali_pay_name = in.readString();
        this.ali_pay_account = in.readString();
        this.submit_time = in.readString();
        this.complete_time = in.readString();
        this.travel_funds = in.readString();
        this.interaction_billing_funds = in.readString();
        this.effect_billing_funds = in.readString();
        this.funds_detail_end_id = in.readString();
    }

    /**
     * SettleListMode passes this creator to createTypedArrayList to rebuild each record in its
     * list.
     */
    public final static Creator<SettleMode> CREATOR = new Creator<SettleMode>() {

        @Override
        public SettleMode[] newArray(int size) {
            return new SettleMode[size];
        }

        @Override
        public SettleMode createFromParcel(Parcel source) {
            return new SettleMode(source);
        }
    };
}
