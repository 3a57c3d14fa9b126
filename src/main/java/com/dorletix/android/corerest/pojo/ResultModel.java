/*
 * Carries a numeric result code and a message, and can be passed between Android components as a
 * Parcelable that is rebuilt through CREATOR.
 */
package com.dorletix.android.corerest.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable{
    public int code;
    public String msg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: code first, then
        // msg.
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    public static final Parcelable.Creator<ResultModel> CREATOR = new Parcelable.Creator<ResultModel>() {
        public ResultModel createFromParcel(Parcel source) {
            return new ResultModel(source);
        }

        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };

    public ResultModel() {
    }

    /**
     * Used only by CREATOR, and reads the fields in the same order writeToParcel wrote them.
     */
    private ResultModel(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
    }

    @Override
    public String toString() {
        return "ResultModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
