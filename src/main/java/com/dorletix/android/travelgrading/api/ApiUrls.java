/*
 * Collects the endpoint strings used by the app's API calls as fixed constants. Most are relative
 * paths that start and end with a slash. A few are absolute web page addresses, and two are bare
 * numeric strings. Several groups share a prefix, and a few names hold identical values.
 */
package com.dorletix.android.travelgrading.api;

public class ApiUrls {


    public static final String settingAppVersion = "/setting/appversion/";

    /**
     * Registration steps share the /register/ prefix, except pyramidVcodeApply, which sits under
     * /py/is/pyramid/.
     */
    public static final String registerMobileCheck = "/register/mobile/check/";
    public static final String registerNickCheck = "/register/nick/check/";
    public static final String pyramidVcodeApply = "/py/is/pyramid/vcode/apply/";
    public static final String registerVcodeValidate = "/register/vcode/validate/";
    public static final String registerCreate = "/register/create/";
    /**
     * This path and userInfo carry their version inside the string. superMeta and superMetaV2 are
     * separate constants, so changing one never affects the other.
     */
    public static final String tripPrivateCount = "/trip/private/count/v2/";
    public static final String userInfo = "/user/info/v2/";
    public static final String promProto = "/prom/proto2/";
    public static final String blogList = "/blog/list/";
    public static final String blogPrivateList = "/blog/private/list/";




    public static final String questionList = "/question/list/";
    public static final String questionAsk = "/question/ask/";
    public static final String questionAnswer = "/question/answer/";
    public static final String questionPrivateList = "/question/private/list/";


    public static final String superLocationGuide = "/super/location/guide/";
    public static final String placeLocationSearch = "/place/locations/search/";
    public static final String superCountries = "/super/countries/";
    public static final String superSearch = "/super/search/";
    public static final String superMeta = "/super/meta/";
    public static final String superMetaV2 = "/super/meta/v2/";
    public static final String superSortConditions = "/super/sortconditions/";

    /**
     * Unlike the neighbouring entries, these are numeric strings rather than paths.
     */
    public static final String code138 = "138";
    public static final String code140 = "140";

    public static final String tripDoas = "/trip/doas/";
    /**
     * doaShare below holds the same string, so both names refer to equal values.
     */
    public static final String doaShareBase = "/share/doa/";
    public static final String tripDoasShare = "/share/trip/doas/";
    public static final String imageUpload = "/image/upload/";


    public static final String doaShare = "/share/doa/";
    /**
     * These three extend the doaShare path with one further segment.
     */
    public static final String doaListByTrip = "/share/doa/listbytrip/";
    public static final String doaPoas = "/share/doa/poas/";
    public static final String doaSave = "/share/doa/save/";


    /**
     * These are absolute addresses of web pages on one host rather than relative API paths.
     */
    public static final String advisorPage = "http://m.travel.example/advisor/";
    public static final String cpsIndexPage = "http://m.travel.example/cps/index/";
    public static final String taskListPage = "http://m.travel.example/task/list/";


    public static final String studioIncomePage = "http://m.travel.example/studio/income/";



    public static final String propSuperGroup = "/prop/super/group/";
    /**
     * superSearchC, superSearchV3 and superSearchV4 are distinct paths beside superSearch, and
     * editing one leaves the others unchanged.
     */
    public static final String superSearchC = "/super/search/c/";
    public static final String superConditionMetrix = "/super/conditionmetrixbyids/";
    public static final String superList = "/super/list/";

    public static final String superSearchV3 = "/super/search/v3/";
    public static final String superSearchV4 = "/super/search/v4/";
    public static final String superRecommand = "/super/recommand/";

    public static final String superFavorite = "/super/favorite/";
    public static final String superFavoriteList = "/super/favorite/list/";
    public static final String superFavoriteTotal = "/super/favorite/total/";

    public static final String settingProfile = "/setting/profile/";
    public static final String pyEmailSet = "/py/is/user/set-email/";
    public static final String settingAvatar = "/setting/avatar/";


    public static final String settingPassword = "/setting/password/";
    public static final String propIpCheck = "/prop/ipcheck/";
    /**
     * Absolute address of an external IP lookup service. It is the only entry with a query string,
     * which asks for the js format.
     */
    public static final String ipLookupUrl = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=js";

    public static final String activityFloatWin = "/activity/float_win/";


    public static final String tripMerchandise = "/trip/merchandise/";
    public static final String tripOfflineInfo = "/tripoffline/info/";
    public static final String feedbackAdd = "/feedback/add/";

    /**
     * Same value as pyEmailSet, so either name yields the same path.
     */
    public static final String pyEmailSetAlt = "/py/is/user/set-email/";


    public static final String customMenuConfig = "/config/my-customize-menu/";

    public static final String tripPrivateList2 = "/trip/private/list2/";

    /**
     * The three message endpoints share the /message/ prefix and differ only in the last segment.
     */
    public static final String messageMark = "/message/mark/";
    public static final String messageUnreadSize = "/message/unreadsize/";
    public static final String messageList = "/message/list/";




    public static final String oauthDemoLogin = "/oauth/demo-login/";



    /**
     * Entries under /py/is/pyramid/ share one prefix. The two constants ending in Page below are
     * absolute page addresses instead.
     */
    public static final String pyramidRollings = "/py/is/pyramid/rollings/";
    public static final String pyramidArticles = "/py/is/pyramid/articles/";
    public static final String pyramidArticlePack = "/py/is/pyramid/article/pack/";
    public static final String pyramidFuCengPage = "http://m.travel.example/show/act/pyramid_appfuceng/";
    public static final String pyramidRecommendPage = "http://m.travel.example/show/act/pyramid_appystuijian/";


    public static final String pyramidSignStatus = "/py/is/pyramid/sign-status/";

    /**
     * Entries under /py/data/pa-channel/ share a prefix. Their final segments keep mixed case,
     * such as travelFunds and redPacket, and must be copied exactly.
     */
    public static final String travelFundsUrl = "/py/data/pa-channel/travelFunds/";

    public static final String pyramidShareArticle = "/py/is/pyramid/share/article/";

    /**
     * The settle group differs only in its last segment: create, get and gets.
     */
    public static final String settleCreate = "/py/data/pa-channel/settle/create/";
    public static final String settleGet = "/py/data/pa-channel/settle/get/";
    public static final String settleGets = "/py/data/pa-channel/settle/gets/";

    public static final String carouselGets = "/py/data/pa-carousel/gets/";

    public static final String redPacketGet = "/py/data/pa-channel/redPacket/get/";
    public static final String redPacketCreate = "/py/data/pa-channel/redPacket/create/";
    public static final String memberGets = "/py/data/pa-channel/member/gets/";




    public static final String pyramidCompanionShare = "/py/is/pyramid/companion/share/";
}
