/*
 * Collects the base URLs and the relative path segments for the REST calls. The OAuth-related
 * entries are bare segments without slashes, while registration, ticket, notification, settings,
 * IM, route and log entries are full paths with leading and trailing slashes, so callers must join
 * them differently.
 */
package com.dorletix.android.corerest.client;

public final class ApiConstants {
    private ApiConstants() {

    }

    public static final String PLATFORM_ANDROID = "android";

    public static final String WEB_BASE_URL = "http://www.travelsite.example";

    public static final String OAUTH = "oauth";

    public static final String TOKEN = "token";
    public static final String TOKEN_V2 = "token/v2";
    public static final String CLIENT_LOGIN_V2 = "client_login/v2";
    public static final String VCODE_LOGIN = "vcode_login";
    public static final String SETTING_MOBILE_PATH = "/setting/mobile/";
    public static final String TICKET_LOGIN = "ticket_login";

    public static final String ME = "me";
    public static final String USER = "user";
    public static final String INFO = "info";
    public static final String SELF = "self";

    public static final String LOGOUT = "logout";


    //注册
    public static final String REGISTER_NICK_CHECK_PATH = "/register/nick/check/";
    public static final String REGISTER_MOBILE_CHECK_PATH = "/register/mobile/check/";
    public static final String REGISTER_VCODE_SEND_PATH = "/register/vcode/send/";
    public static final String REGISTER_CREATE_PATH = "/register/create/";

    //获取ticket
    public static final String USER_TICKET_PATH = "/user/ticket/";

    public static final String NOTIFY_INSTALLATION_ADD_PATH = "/notify/installation/add/";

    public static final String SETTING_PROFILE_PATH = "/setting/profile/";

    public static final String IM_PREREPLY_PATH = "/im/prereply/";
    public static final String IM_BUSINESS_INFO_PATH = "/im/business/info/";
    public static final String ROUTE_CHATID_PATH = "/route/chatid/";
    public static final String LOG_ERRORS_PATH = "/log/errors/";


    /**
     * MS_BASE_URL and IS_BASE_URL are not final and can be reassigned at runtime. MsApiClient
     * copies MS_BASE_URL in its constructor, so a change reaches only clients built afterwards.
     */
    public static String MS_BASE_URL = "https://ms.travelsite.example";

    public static String IS_BASE_URL = "https://is.travelsite.example";
}
