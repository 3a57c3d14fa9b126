/*
 * Holds analytics event name strings grouped by screen area: top tabs, homepage, business pop-up,
 * rewards and rankings, profile, login and sharing. Every field is public static but not final, so
 * any code can reassign a name at run time.
 */
package com.dorletix.android.travelgrading.event;

public class TrackingEvents {

    /**
     * Casing varies from value to value, for example Top_reward against Top_Homepage. Copy each
     * string exactly instead of deriving it from the field name.
     */
    public static String topHomepageClick = "Top_Homepage_Click";
    public static String topRewardClick = "Top_reward_Click";
    public static String topProfileClick = "Top_Profile_Click";
    public static String homepageBannerSlide = "Homepage_Banner_Slide";
    public static String homepageBannerClick = "Homepage_Banner_Click";
    public static String homepageWholeSlide = "Homepage_whole_Slide";
    public static String homepageArticleClick = "Homepage_Article_Click";
    public static String homepageListLoading = "Homepage_list_Loading";
    public static String articleRecommendBtnClick = "Article_RecommendBtn_Click";
    public static String bizPopImageClick = "BizPop_Image_Click";
    public static String bizPopDetailBtnClick = "BizPop_DetailBtn_Click";
    public static String bizPopBenefitBtnClick = "BizPop_BenefitBtn_Click";
    public static String bizPopSeeAllClick = "BizPop_SeeAll_Click";
    public static String bizPopAdvisorClick = "BizPop_Advisor_Click";
    public static String homepageWholeRefresh = "Homepage_whole_Refresh";
    public static String homepageMessageClick = "Homepage_message_Click";

    public static String rewardTopsClick = "Reward_Tops_Click";
    public static String rewardApplicationClick = "Reward_Application_Click";
    /**
     * The value reads RewardRecord, although the field name says only Record.
     */
    public static String rewardRecordClick = "Reward_RewardRecord_Click";
    public static String rewardMoreClick = "Reward_More_Click";
    public static String topsArticleRankClick = "Tops_ArticleRank_Click";
    public static String topsRewardRankClick = "Tops_RewardRank_Click";

    public static String myProfileClick = "My_Profile_Click";
    public static String myEditClick = "My_Edit_Click";
    public static String myMessageClick = "My_Message_Click";
    public static String myGuideClick = "My_Guide_Click";
    public static String myCheckoutClick = "My_Checkout_Click";
    public static String loginPhoneNoClick = "Login_PhoneNo_Click";
    public static String loginAcquireCkcodeClick = "Login_AcquireCkcode_Click";
    public static String loginInputcodeClick = "Login_Inputcode_Click";
    public static String loginBottomClick = "Login_Bottom_Click";
    /**
     * Share values use short segments such as Wctfrd and Wctmmt; keep them exactly as written.
     */
    public static String shareWctfrdClick = "Share_Wctfrd_Click";
    public static String shareWctmmtClick = "Share_Wctmmt_Click";
    public static String shareCopyshareClick = "Share_Copyshare_Click";
    public static String sharePopWctClick = "Share_PopWct_Click";
    public static String sharePopCancelClick = "Share_PopCancel_Click";
    public static String shareBannerClick = "Share_Banner_Click";

    /** MainFragment 使用的名称，指向上面的事件 */
    public static String ARTICLE_CLICK = homepageArticleClick;
    /**
     * Each alias copies its source's value when the class initialises, so reassigning
     * homepageArticleClick or the others later leaves these aliases unchanged. PULL_UP maps to the
     * whole-page slide event and LOAD_MORE to list loading.
     */
    public static String PULL_DOWN = homepageWholeRefresh;
    public static String PULL_UP = homepageWholeSlide;
    public static String LOAD_MORE = homepageListLoading;
}
