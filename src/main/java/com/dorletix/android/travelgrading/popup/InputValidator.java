/*
 * Checks login and registration inputs by emptiness and length, and maps server error codes to
 * messages. Each check returns a message on failure or null on success. Lengths are
 * String.length() values, counted in UTF-16 units.
 */
package com.dorletix.android.travelgrading.popup;

import android.text.TextUtils;

import com.dorletix.android.common.utils.StringUtils;

/**
 * 字段验证帮助类
 */
public class InputValidator {


    /**
     * 验证用户名合法性
     *
     * @return 不合法 返回错误信息； 合法 返回null
     */
    public static String validateUsername(String username) {
        // Lengths outside 2 to 20 inclusive fail: 1 or 21 characters fail, while 2 and 20 pass.
        String errorMessage = "";
        // TextUtils.isEmpty treats null and "" alike, so null never reaches length().
        if (TextUtils.isEmpty(username)) {
            errorMessage = "用户名不能为空";
        } else if (username.length() > 20 || username.length() < 2) {
            errorMessage = "用户名必须为2~20位";
        } else {
            errorMessage = null;
        }
        return errorMessage;
    }

    /**
     * 验证密码合法性
     *
     * @return 不合法 返回错误信息； 合法 返回null
     */
    public static String validatePassword(String password) {
        // Accepts 6 to 20 characters inclusive; the characters themselves are not examined.
        String errorMessage = "";
        if (StringUtils.isEmpty(password)) {
            errorMessage = "密码不能为空";
        } else if (password.length() > 20 || password.length() < 6) {
            errorMessage = "密码必须为6~20位";
        } else {
            errorMessage = null;
        }
        return errorMessage;
    }

    /**
     * 验证电话号码合法性
     */
    public static String validatePhone(String phone) {
        // Only the length is tested, so any 11 characters pass, whether digits or not.
        String errorMessage = "";
        if (StringUtils.isEmpty(phone)) {
            errorMessage = "电话号码不能为空";
        } else if (phone.length() != 11) {
            errorMessage = "请输入11位大陆手机号";
        } else {
            errorMessage = null;
        }
        return errorMessage;
    }

    /**
     * 验证手机的验证码
     */
    public static String validateVerifyCode(String verifyCode) {
        // Any code of two or more characters passes; there is no upper bound.
        String errorMessage = "";
        if (StringUtils.isEmpty(verifyCode)) {
            errorMessage = "验证码不能为空";
        } else if (verifyCode.length() < 2) {
            errorMessage = "验证码至少2位";
        } else {
            errorMessage = null;
        }
        return errorMessage;
    }

    /**
     * 根据错误码获取错误信息
     *
     * @param errorCode 错误码
     */
    public static String getErrorMessage(int errorCode) {
        // Any code not listed below, including 0 and negatives, keeps this generic failure
        // message.
        String errorMessage = "失败";
        // The codes fall into groups: 100x for bad format, 110x for already registered, 12xx for
        // login and verification-code rules, and 6xxx for account operations. Code 9 is matched
        // the same way as the others.
        switch (errorCode) {
            case 1001:
                errorMessage = "用户名无效，格式错误";
                break;
            case 1002:
                errorMessage = "邮箱无效，格式错误";
                break;
            case 1003:
                errorMessage = "密码无效，格式错误";
                break;
            case 1004:
                errorMessage = "手机号无效，格式错误";
                break;
            case 1101:
                errorMessage = "用户名已注册";
                break;
            case 1102:
                errorMessage = "邮箱已注册";
                break;
            case 1104:
                errorMessage = "手机号已注册";
                break;
            case 1201:
                errorMessage = "手机号和邮箱必填一项";
                break;
            case 1210:
                errorMessage = "验证码无效";
                break;
            case 1211:
                errorMessage = "验证码请求太频繁";
                break;
            case 1212:
                errorMessage = "验证码验证太频繁";
                break;
            case 1213:
                errorMessage = "验证码过期";
                break;
            case 1221:
                errorMessage = "用户名不存在";
                break;
            case 1222:
                errorMessage = "密码错误";
                break;
            case 6101:
                errorMessage = "用户名为空";
                break;
            case 6117:
                errorMessage = "三方登录时openID或者siteType错误";
                break;
            case 6701:
                errorMessage = "文件上传失败或者非法操作";
                break;
            case 6702:
                errorMessage = "更新基本资料失败";
                break;
            case 6703:
                errorMessage = "修改密码失败";
                break;
            case 6704:
                errorMessage = "绑定的手机号与接受验证码的手机号不一致";
                break;
            case 9:
                errorMessage = "该昵称已存在";
                break;
        }
        return errorMessage;
    }

}
