/*
 * Wraps the Umeng MobclickAgent calls so screens report page timing and custom events through one
 * place. The activity overloads all lead into the three-argument start and end methods. When the
 * caller leaves them out, these fill in the activity's simple class name as the page name and true
 * for the timing flag. Fragments report page start and end only, and events go straight to onEvent
 * with an id, a label or a parameter map. A start call and its matching end call should use the
 * same name and flag, since page start and end are paired by name.
 */
package com.dorletix.android.travelgrading.analytics;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 使用umeng来实现的统计辅助，可以方便的记录事件
 */
public class AnalyticsTracker {


	/**
	 * 开始事件，默认的event name
	 */
	public static void startActivityStats(Activity aActivity) {
		// Same as passing true, so the page start is recorded under the activity's simple class
		// name, e.g. "MainActivity".
		startActivityStats(aActivity, true);
	}

	/**
	 * 开始事件
	 */
	public static void startActivityStats(Activity aActivity, boolean anNeedRecordTime) {
		// The default name comes from the runtime class, so a subclass reports its own name; a
		// null activity throws NullPointerException here.
		startActivityStats(aActivity, anNeedRecordTime, aActivity.getClass().getSimpleName());
	}

	/**
	 * Keeps timing on but lets the caller choose a page name other than the class name.
	 */
	public static void startActivityStats(Activity aActivity, String anEvent) {
		startActivityStats(aActivity, true, anEvent);
	}

	/**
	 * Every activity start overload ends here; the flag only decides whether page timing is sent.
	 */
	public static void startActivityStats(Activity aActivity, boolean anNeedRecordTime, String anEvent) {
		// When false, only the session resume is reported and no page start is sent, so the
		// matching end call should also pass false to keep the pair balanced.
		if (anNeedRecordTime) {
			MobclickAgent.onPageStart(anEvent);
		}
		// The session resume is reported on every call, whatever the flag.
		MobclickAgent.onResume(aActivity);
	}

	/**
	 * 结束activity事件
	 */
	public static void endActivityStats(Activity aActivity, String aEventName) {
		// Timing is always recorded here, and the name should equal the one given to the matching
		// start call.
		endActivityStats(aActivity, true, aEventName);
	}

	/**
	 * 结束事件,默认的event name
	 * 
	 * @param aActivity activity
	 * @param anNeedRecordTime 是否需要记录这个activity使用的时间
	 */
	public static void endActivityStats(Activity aActivity, boolean anNeedRecordTime) {
		endActivityStats(aActivity, anNeedRecordTime, aActivity.getClass().getSimpleName());
	}

	/**
	 * 结束事件,默认的event name
	 * 
	 * @param aActivity activity
	 */
	public static void endActivityStats(Activity aActivity) {
		// Equivalent to endActivityStats(aActivity, true).
		endActivityStats(aActivity, true, aActivity.getClass().getSimpleName());
	}

	/**
	 * Every activity end overload ends here, mirroring the three-argument start method.
	 */
	public static void endActivityStats(Activity aActivity, boolean anNeedRecordTime, String anEvent) {
		if (anNeedRecordTime) {
			// Closes the page opened by onPageStart with the same name.
			MobclickAgent.onPageEnd(anEvent);
		}
		// Reported on every call, pairing with the onResume sent by the start method.
		MobclickAgent.onPause(aActivity);
	}

	/**
	 * 开始Fragment事件
	 */
	public static void startFragmentStats(Fragment aFragment) {
		// A null fragment is silently ignored; unlike the activity methods, no onResume or onPause
		// is sent, only the page name.
		if (aFragment != null) {
			MobclickAgent.onPageStart(aFragment.getClass().getSimpleName());
		}
	}

	/**
	 * 结束事件
	 */
	public static void endFragmentStats(Fragment aFragment) {
		if (aFragment != null) {
			// Uses the same class-name rule as startFragmentStats, so the start and end of one
			// fragment carry the same name.
			MobclickAgent.onPageEnd(aFragment.getClass().getSimpleName());
		}
	}

	/**
	 * 纪录一个事件，统计会根据eventId进行归类分析
	 */
	public static void recordEvent(Context aContext, String aEventId) {
		// Counts one occurrence of the event id with no extra data.
		MobclickAgent.onEvent(aContext, aEventId);
	}

	/**
	 * 纪录一个事件
	 * 
	 * @param anEvenLabel 一个描述文字的label，这个一般是需要和EventId一起使用
	 */
	public static void recordEventWithLabel(Context aContext, String aEventId, String anEvenLabel) {
		// The label is sent as a single value attached to the event id.
		MobclickAgent.onEvent(aContext, aEventId, anEvenLabel);
	}

	/**
	 * 纪录一个包含参数的事件
	 * 
	 * @param aParams 参数map
	 */
	public static void recordEventWithParams(Context aContext, String aEventId, HashMap<String, String> aParams) {
		// Each map entry is sent as a key and value attached to the event.
		MobclickAgent.onEvent(aContext, aEventId, aParams);
	}

	/**
	 * 事件名称常量
	 */
	public static class EventNames {

		/** 主页，大banner点击 */
		public static final String HOME_BIG_BANNER_CLICK = "HomeBigBannerClick";
		/** 主页，大banner滚动 */
		public static final String HOME_BIG_BANNER_SCROLL = "HomeBigBannerScroll";
		/** 主页，拨打电话 */
		public static final String HOME_PHONE_CALL_CLICK = "HomePhoneCallClick";
		/** 主页，主导航点击 */
		public static final String HOME_MAIN_NAV_CLICK1 = "HomeMainNavClick1";

		/** 主页，主导航点击2 */
		public static final String HOME_MAIN_NAV_CLICK2 = "HomeMainNavClick2";

		/** 底部导航栏点击 */
		public static final String HOME_BOTTOM_TAB_CLICK = "HomeBottomTabClick";
		/** 主页，自由行详情点击 */
		public static final String HOME_SUPER_DETAIL_CLICK = "HomeSuperDetailClick";
		/** 主页，自由行点击 */
		public static final String HOME_SUPER_ALL_BUTTON_CLICK = "HomeSuperAllButtonClick";
		/** 主页，topic点击 */
		public static final String HOME_MKT_CLICK = "HomeMktClick";
		/** 主页，topic 滚动 */
		public static final String HOME_MKT_SCROLL = "HomeMktScroll";
		/** 主页，滚动 */
		public static final String HOME_PAGE_SCROLL = "HomePageScroll";


		/** 我的行程-进行中的行程点击 */
		public static final String MINE_DOING_TRIP_CLICK = "MineDoingTripClick";
		/** 我的行程-已完成的行程点击 */
		public static final String MINE_DONE_TRIP_CLICK = "MineDoneTripClick";
		/** 我的提问-进行中的提问点击 */
		public static final String MINE_DOING_QUESTION_CLICK = "MineDoingQuestionClick";
		/** 我的提问-已完成的提问点击 */
		public static final String MINE_DONE_QUESTION_CLICK = "MineDoneQuestionClick";
		/** 我的-旅拍细节点击 */
		public static final String MINE_SHOWCASE_DETAIL_CLICK = "MineShowcaseDetailClick";
		/** 我的-游记细节点击 */
		public static final String MINE_TRACK_DETAIL_CLICK = "MineTrackDetailClick";
		/** 我的-行者细节点击  */
		public static final String MINE_XP_DETAIL_CLICK = "MineXPDetailClick";
		/** 我的-我的行程tab点击  */
		public static final String MINE_TRIP_NAV_CLICK = "MineTripNavClick";
		/** 我的-我的提问tab点击  */
		public static final String MINE_QUESTION_NAV_CLICK = "MineQuestionNavClick";
		/** 我的-我的博客tab点击  */
		public static final String MINE_BLOG_NAV_CLICK = "MineBlogNavClick";
		/** 我的-注册到成为行者页面的 注册按钮  */
		public static final String MINE_REG_BUTTON_CLICK = "MineRegButtonClick";
		/** 我的-注册到成为行者页面的 验证按钮  */
		public static final String MINE_REG_VERIFY_BUTTON_CLICK = "MineRegVerifyButtonClick";
		/** 我的-注册到成为行者页面成为行者成功  */
		public static final String MINE_REG_SUCCED = "MineRegSucced";
		/** 我的-我的行程去找找按钮的点击  */
		public static final String MINE_TRIP_BUTTON_CLICK = "MineTripButtonClick";
		/** 我的-我的提问去找找按钮的点击  */
		public static final String MINE_QUESTION_BUTTON_CLICK = "MineQuestionButtonClick";
		/** 我的-我的博客去找找按钮的点击  */
		public static final String MINE_BLOG_BUTTON_CLICK = "MineBlogButtonClick";

		/** 我的-设置的点击  */
		public static final String MINE_SETTING_BUTTON_CLICK = "MineSettingButtonClick";

		/** 提问-进行中的提问点击 */
		public static final String QUESTION_DOING_CLICK = "QuestionDoingClick";
		/** 提问-已完成的提问点击 */
		public static final String QUESTION_DONE_CLICK = "QuestionDoneClick";
		/** 提问-导航按钮的点击  */
		public static final String QUESTION_NAV_BUTTON_CLICK = "QuestionNavButtonClick";

		/** 邀请-推荐的点击  */
		public static final String CUSTOMIZE_RECOMMEND_CLICK = "CustomizeRecommendClick";
		/** 邀请-按钮的点击  */
		public static final String CUSTOMIZE_BUTTON_CLICK = "CustomizeButtonClick";
		/** 邀请-注册到成为行者页面的 注册按钮  */
		public static final String CUSTOMIZE_REG_BUTTON_CLICK = "CustomizeRegButtonClick";
		/** 邀请-注册到成为行者页面的 验证按钮  */
		public static final String CUSTOMIZE_REG_VERIFY_BUTTON_CLICK = "CustomizeRegVerifyButtonClick";
		/** 邀请-注册到成为行者页面成为行者成功  */
		public static final String CUSTOMIZE_REG_SUCCED = "CustomizeRegSucced";

		/** 博客-导航的点击  */
		public static final String BLOG_NAV_BUTTON_CLICK = "BlogNavButtonClick";
		/** 博客-游记tab的点击的进入游记详情  */
		public static final String BLOG_TRACK_DETAIL_CLICK = "BlogTrackDetailClick";
		/** 博客-游记tab 更多的下拉  */
		public static final String BLOG_TRACK_MORE_SCROLL = "BlogTrackMoreScroll";
		/** 博客-行者tab的点击的进入行者详情  */
		public static final String BLOG_XP_DETAIL_CLICK = "BlogXPDetailClick";
		/** 博客-旅拍tab的点击的进入旅拍详情  */
		public static final String BLOG_SHOWCASE_DETAIL_CLICK = "BlogShowcaseDetailClick";

		/** 设置-应用列表点击  */
		public static final String SETTING_APPLIST_BUTTON_CLICK = "SettingApplistButtonClick";
		/** 设置-关于点击  */
		public static final String SETTING_ABOUT_BUTTON_CLICK = "SettingAboutButtonClick";
		/** 设置-反馈点击  */
		public static final String SETTING_FEEDBACK_BUTTON_CLICK = "SettingFeedbackButtonClick";
		/** 设置-评分点击  */
		public static final String SETTING_SCORE_BUTTON_CLICK = "SettingScoreButtonClick";
		/** 设置-更新点击  */
		public static final String SETTING_UPDATE_BUTTON_CLICK = "SettingUpdateButtonClick";
		/** 设置-下载App点击  */
		public static final String SETTING_APP_DOWNLOAD = "SettingAppDownload";
		/** 设置-打开App点击  */
		public static final String SETTING_APP_OPEN = "SettingAppOpen";
	}

}
