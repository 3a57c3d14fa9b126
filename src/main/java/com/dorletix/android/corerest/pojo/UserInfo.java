/*
 * Keeps the user's profile in one private SharedPreferences file named by USERINFO_STORE_NAME.
 * Fields reach the file either all at once through save(), or one key at a time through the static
 * save helpers, which all go through saveResult. getUserInfo() reads every key back into a new
 * instance, filling defaults for missing keys. The static getters read the file directly rather
 * than any instance. Every access goes through ApplicationHolder.application, which must be set
 * first, and each write commits synchronously.
 */
package com.dorletix.android.corerest.pojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorletix.android.corerest.ApplicationHolder;

public class UserInfo{

    private static final String USERINFO_STORE_NAME = "user_info_store_name";
    /**
     * Each key must keep one value type across all writers and readers, since SharedPreferences
     * getInt or getString throws ClassCastException when the stored type differs.
     */
    private static final String KEY_MOBILE = "KEY_MOBILE";
    private static final String KEY_MAIL = "KEY_MAIL";
    private static final String KEY_CHECK_MOBILE = "KEY_CHECK_MOBILE";
    private static final String KEY_SIGN = "KEY_SIGN";
    private static final String KEY_IS_SIGN = "KEY_IS_SIGN";
    private static final String KEY_NAME_USER_ = "key name UserInfo";
    private static final String KEY_UID_USER_ = "key uid UserInfo";
    private static final String KEY_USERID_USER_ = "key userId UserInfo";
    private static final String KEY_AVATARURL_USER = "key avatarUrl UserInfo";
    private static final String KEY_TRIP_NUM = "key trip_num";
    private static final String KEY_QUESTION_NUM = "key question_num";
    private static final String KEY_FAVORITE_NUM = "key favorite_super_num";
    private static final String KEY_SPECIAL_TRIP = "user_info_KEY_SPECIAL_TRIP";
    private static final String KEY_CURRRENT_ROUTE_CATEGORY = "curRouteCategory";
    public static final int USER_SIGN_DOYEN = 16;
    public static final int USER_SIGN_SALE = 16384;

    public String nick;
    public String uid;
    public String userId;
    @SerializedName("pic")
    public String pic;
    public String trip_num;
    public String question_num;
    public String favorite_super_num;
    public String mobile;
    public String email;
    public int sign;
    public int checkmobile;
    public int special_trip_num;
    public boolean isSigned;
    public String  curRouteCategory;

    /**
     * Parameter order differs from field order: sign comes before email, and email comes before
     * mobile, so callers must pass them in that sequence.
     */
    public UserInfo(String nick, String uid, String userId, String pic, String trip_num, String question_num,
                    String favorite_super_num, int sign, String email, String mobile, int checkmobile, int
                                special_trip_num, String curRouteCategory) {
        this.nick = nick;
        this.uid = uid;
        this.userId = userId;
        this.pic = pic;
        this.trip_num = trip_num;
        this.question_num = question_num;
        this.favorite_super_num = favorite_super_num;
        this.sign = sign;
        this.email = email;
        this.mobile = mobile;
        this.checkmobile = checkmobile;
        this.special_trip_num = special_trip_num;
        this.curRouteCategory = curRouteCategory;
    }

    public static void saveUserName(String userName) {
        saveResult(KEY_NAME_USER_, userName);
    }

    public static void saveMail(String mail) {
        saveResult(KEY_MAIL, mail);
    }

    public static void saveUid(String uid) {
        saveResult(KEY_UID_USER_, uid);
    }

    public static void saveMobile(String mobile) {
        saveResult(KEY_MOBILE, mobile);
    }

    /**
     * Throws NumberFormatException for null or non-numeric text before anything is written.
     * Storing an int keeps getSpecialTrip and getUserInfo, which read with getInt, from throwing.
     */
    public static void saveSpecialTripNum(String num) {
        saveResult(KEY_SPECIAL_TRIP, Integer.parseInt(num)); // 读取时按 int 取
    }

    public static void saveAvaUrl(String avaUrl) {
        saveResult(KEY_AVATARURL_USER, avaUrl);
    }

    public static void saveFavNum(String favNum) {
        saveResult(KEY_FAVORITE_NUM, favNum);
    }

    public static void saveUserSign(int sign) {
        saveResult(KEY_SIGN, sign);
    }


    /**
     * KEY_IS_SIGN is written only here. save() does not touch it, so the flag survives save() and
     * is removed only by clear().
     */
    public static void saveIsSign(boolean isSigned) {
        saveResult(KEY_IS_SIGN, isSigned);
    }

    /**
     * Removes every key, so a following getUserInfo() returns the defaults: empty strings, sign 0,
     * checkmobile 1, special trip 0 and route category "serving".
     */
    public static void clear() {
        SharedPreferences.Editor editor = ApplicationHolder.application.getApplicationContext().getSharedPreferences
                (USERINFO_STORE_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static UserInfo getUserInfo() {
        SharedPreferences sharedPreferences = ApplicationHolder.application.getApplicationContext()
                .getSharedPreferences
                        (USERINFO_STORE_NAME, Context.MODE_PRIVATE);

        String nick = sharedPreferences.getString(KEY_NAME_USER_, "");
        String uid = sharedPreferences.getString(KEY_UID_USER_, "");
        String userId = sharedPreferences.getString(KEY_USERID_USER_, "");
        String pic = sharedPreferences.getString(KEY_AVATARURL_USER, "");

        String tripNum = sharedPreferences.getString(KEY_TRIP_NUM, "");
        String questionNum = sharedPreferences.getString(KEY_QUESTION_NUM, "");
        String favNum = sharedPreferences.getString(KEY_FAVORITE_NUM, "");
        int sign = sharedPreferences.getInt(KEY_SIGN, 0);
        String mobile = sharedPreferences.getString(KEY_MOBILE, "");
        String mail = sharedPreferences.getString(KEY_MAIL, "");
        int checkMobile = sharedPreferences.getInt(KEY_CHECK_MOBILE, 1);
        int specialTripNum = sharedPreferences.getInt(KEY_SPECIAL_TRIP, 0);
        String curRouteCategory = sharedPreferences.getString(KEY_CURRRENT_ROUTE_CATEGORY, "serving");

        // Arguments follow the constructor's order, with mail placed before mobile.
        return new UserInfo(nick, uid, userId, pic, tripNum, questionNum, favNum, sign, mail, mobile, checkMobile,
                specialTripNum, curRouteCategory);
    }

    public static String getQuestion_num() {
        return getResult(KEY_QUESTION_NUM, "");
    }

    /**
     * Changes only this object. The stored value, which getQuestion_num reads, changes only after
     * save().
     */
    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    /**
     * Static, and reads the store rather than any instance's trip_num.
     */
    public static String getTrip_num() {
        return getResult(KEY_TRIP_NUM, "");
    }

    public static String getFav_num() {
        return getResult(KEY_FAVORITE_NUM, "");
    }

    public static String getMobile() {
        return getResult(KEY_MOBILE, "");
    }

    public static String getEmail() {
        return getResult(KEY_MAIL, "");
    }

    /**
     * Reads the flag written by saveIsSign, and returns false when it was never written or after
     * clear().
     */
    public static boolean isSigned() {
        return ApplicationHolder.application.getApplicationContext().getSharedPreferences
                (USERINFO_STORE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_IS_SIGN, false);
    }


    /**
     * Reads with getInt, so KEY_SPECIAL_TRIP must have been stored as an int, as
     * saveSpecialTripNum and save() do.
     */
    public static int getSpecialTrip() {
        return getResult(KEY_SPECIAL_TRIP, 0);
    }

    /**
     * Maps the stored route category to a tab index: inquire 0, serving 1, finished 2, stopped 3.
     * A missing key reads as "serving" and gives 1, and any other stored text gives -1.
     */
    public static int getCurrentFlowTab() {
        int targetId;
        SharedPreferences sharedPreferences = ApplicationHolder.application.getApplicationContext()
                .getSharedPreferences
                        (USERINFO_STORE_NAME, Context.MODE_PRIVATE);
        String curRouteCategory = sharedPreferences.getString(KEY_CURRRENT_ROUTE_CATEGORY, "serving");
        switch (curRouteCategory){
            case "inquire":
                targetId = 0;
                break;
            case "serving":
                targetId = 1;
                break;
            case "finished":
                targetId = 2;
                break;
            case "stopped":
                targetId = 3;
                break;
            default:
                targetId = -1;
                break;
        }

        return targetId;
    }



    /**
     * Picks the typed getter from the runtime type of defaultValue: an Integer default uses getInt
     * and a String default uses getString. Any other default, including null, returns null. T is
     * inferred from the default, so getResult(KEY_TRIP_NUM, "") returns a String.
     */
    public static <T> T getResult(String key, T defaultValue) {
        SharedPreferences sharedPreferences = ApplicationHolder.application.getApplicationContext()
                .getSharedPreferences
                        (USERINFO_STORE_NAME, Context.MODE_PRIVATE);
        Object result = null;
        if (defaultValue instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof String) {
            result = sharedPreferences.getString(key, (String) defaultValue);
        }
        return (T) result;
    }

    /**
     * Chooses putString, putInt or putBoolean from the runtime type of result. Any other type, or
     * null, stages nothing, yet commit still runs.
     */
    public static <T> void saveResult(String key, T result) {
        SharedPreferences.Editor editor = ApplicationHolder.application.getApplicationContext()
                .getSharedPreferences
                        (USERINFO_STORE_NAME, Context.MODE_PRIVATE).edit();
        if (result instanceof String) {
            editor.putString(key, (String) result);
        } else if (result instanceof Integer) {
            editor.putInt(key, (Integer) result);
        } else if (result instanceof Boolean) {
            editor.putBoolean(key, (Boolean) result);
        }
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }


    public static String getUserId() {
        return getResult(KEY_USERID_USER_, "");
    }

    /**
     * Returns nick, the field that is saved under KEY_NAME_USER_.
     */
    public String getUserName() {
        return nick;
    }

    public void setUserName(String userName) {
        this.nick = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSign() {
        return sign;
    }

    public String getmAvatarUrl() {
        return pic;
    }

    public void setmAvatarUrl(String mAvatarUrl) {
        this.pic = mAvatarUrl;
    }

    /**
     * True when this instance's email field is non-empty, whatever the store holds.
     */
    public boolean isBindEmail() {
        return !TextUtils.isEmpty(email);
    }

    /**
     * Writes every field except the is-signed flag in one editor and one commit. Under
     * Editor.putString a null String counts as removal, so the next read of that key falls back to
     * its default.
     */
    public void save() {
        SharedPreferences.Editor editor = ApplicationHolder.application.getApplicationContext()
                .getSharedPreferences
                        (USERINFO_STORE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_NAME_USER_, nick);
        editor.putString(KEY_UID_USER_, uid);
        editor.putString(KEY_USERID_USER_, userId);
        editor.putString(KEY_AVATARURL_USER, pic);

        editor.putString(KEY_TRIP_NUM, trip_num);
        editor.putString(KEY_QUESTION_NUM, question_num);
        editor.putString(KEY_FAVORITE_NUM, favorite_super_num);
        editor.putInt(KEY_SIGN, sign);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_MAIL, email);
        editor.putInt(KEY_CHECK_MOBILE, checkmobile);
        editor.putInt(KEY_SPECIAL_TRIP, special_trip_num);
        editor.putString(KEY_CURRRENT_ROUTE_CATEGORY, curRouteCategory);
        editor.commit();
    }


}
