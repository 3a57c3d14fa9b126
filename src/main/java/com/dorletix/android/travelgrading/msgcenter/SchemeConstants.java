/*
 * String constants shared by schema parsing and routing: the URL prefix that SchemeUrlParser
 * requires, host names, type values and query parameter keys. KEY_MSG_TYPE is the key
 * MsgCenterRouteHandler reads to pass a message type on to MsgCenterActivity.
 */
package com.dorletix.android.travelgrading.msgcenter;

public class SchemeConstants {
    public static final String SCHEME = "travelgrading://";
    public static final String HOST_MSGCENTER = "msgcenter";
    public static final String HOST_MAIN = "main";
    public static final String HOST_SHOW_ARTICLE = "show_article";

    public static final String TYPE_CPS = "cps";
    public static final String TYPE_H5 = "h5";

    public static final String KEY_TRIP_ID = "tripId";
    public static final String KEY_FLOW_ID = "flowId";
    public static final String KEY_TARGET_URL = "targetUrl";
    public static final String KEY_VOUCH_URL = "vouchUrl";
    public static final String KEY_NEED_LOGIN = "needLogin";
    public static final String KEY_MSG_TYPE = "msgType";
    public static final String KEY_OTHER_UID="otherUid";

}
