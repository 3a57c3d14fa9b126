/*
 * Holds integer identifiers as compile-time constants in ten nested classes, so that callers can
 * refer to animations, colors, dimensions, styles, drawables, view ids, layouts, strings and an
 * attribute set by name instead of by raw number. There is no logic or mutable state here; each
 * member is a static final int, except for one int array. Within each of the first nine nested
 * classes, every value shares the same upper 16 bits. For example, each AnimRes value starts with
 * 0x7f05 and each ColorRes value with 0x7f0c. That prefix differs from class to class, so no int
 * constant in one of these classes equals one in another. Styleable links back to Attr by
 * repeating Attr's value inside an array, and a companion index constant gives that value's
 * position.
 */
package com.dorletix.res;

/**
 * Utility class for ids of application resources
 * 
 */
public final class AppResourceIds {

	/**
	 * The six entries fill 0x7f050033 through 0x7f050038 with no gap (0x38 - 0x33 + 1 = 6), so no
	 * unused value lies inside that span. Listing order matches numeric order here, which is not
	 * true of every class below.
	 */
	public static final class AnimRes {
		public static final int umeng_socialize_fade_in = 0x7f050033;
		public static final int umeng_socialize_fade_out = 0x7f050034;
		/**
		 * The in/out pairs take consecutive values, with the "in" entry always one below its "out"
		 * partner. For example, 0x35 and 0x36 here, and 0x37 and 0x38 for the slide pair.
		 */
		public static final int umeng_socialize_shareboard_animation_in = 0x7f050035;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f050036;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f050037;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f050038;
	}

	/**
	 * Holds a single constant. Its prefix 0x7f01 is not used by any other class, so the value
	 * cannot be confused with an id of another kind.
	 */
	public static final class Attr {
		/**
		 * This exact value is also the only element of Styleable.board_column, which is what makes
		 * board_column[board_column_column] equal to this constant.
		 */
		public static final int column = 0x7f01015c;
	}

	/**
	 * Entries are sorted by name, and their values leave gaps; for example, 0x7f0c0009 is followed
	 * by 0x7f0c0015. The low 16 bits therefore do not count how many colors exist, and a missing
	 * number is not an error in the list.
	 */
	public static final class ColorRes {
		public static final int accent_1 = 0x7f0c0005;
		public static final int all_track_color = 0x7f0c0008;
		public static final int background_1 = 0x7f0c0009;
		/**
		 * The three numbered column entries take consecutive values 0x15, 0x16 and 0x17, in the
		 * same order as their numeric suffixes.
		 */
		public static final int block_column_1 = 0x7f0c0015;
		public static final int block_column_2 = 0x7f0c0016;
		public static final int block_column_3 = 0x7f0c0017;
		public static final int body_text_1 = 0x7f0c001b;
		public static final int body_text_1_inverse = 0x7f0c001c;
		public static final int body_text_2 = 0x7f0c001d;
		public static final int body_text_2_inverse = 0x7f0c001e;
		public static final int body_text_disabled = 0x7f0c001f;
		public static final int com_sina_weibo_sdk_blue = 0x7f0c0031;
		public static final int com_sina_weibo_sdk_loginview_text_color = 0x7f0c0032;
		public static final int hyperlink = 0x7f0c0056;
		/**
		 * The twelve entries starting here occupy 0x7f0c0098 to 0x7f0c00a3 without a gap (0xa3 -
		 * 0x98 + 1 = 12), and the final entry of the class continues directly at 0x7f0c00a4.
		 */
		public static final int umeng_socialize_color_group = 0x7f0c0098;
		public static final int umeng_socialize_comments_bg = 0x7f0c0099;
		public static final int umeng_socialize_divider = 0x7f0c009a;
		public static final int umeng_socialize_edit_bg = 0x7f0c009b;
		public static final int umeng_socialize_grid_divider_line = 0x7f0c009c;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f0c009d;
		public static final int umeng_socialize_list_item_textcolor = 0x7f0c009e;
		public static final int umeng_socialize_text_friends_list = 0x7f0c009f;
		public static final int umeng_socialize_text_share_content = 0x7f0c00a0;
		public static final int umeng_socialize_text_time = 0x7f0c00a1;
		public static final int umeng_socialize_text_title = 0x7f0c00a2;
		public static final int umeng_socialize_ucenter_bg = 0x7f0c00a3;
		public static final int whats_on_separator = 0x7f0c00a4;
	}

	/**
	 * Values range from 0x7f08004d to 0x7f0800a8 with several gaps, while names stay in
	 * alphabetical order. A constant's position in the list says nothing about its value.
	 */
	public static final class DimenRes {
		public static final int actionbar_height = 0x7f08004d;
		public static final int actionbar_item_height = 0x7f08004e;
		public static final int actionbar_item_width = 0x7f08004f;
		public static final int alphabet_size = 0x7f080051;
		public static final int body_padding_large = 0x7f080055;
		public static final int body_padding_medium = 0x7f080056;
		/**
		 * These seven login-view entries form one unbroken run, 0x5c through 0x62. The run is
		 * broken only by the common margin entries after it.
		 */
		public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 0x7f08005c;
		public static final int com_sina_weibo_sdk_loginview_padding = 0x7f08005d;
		public static final int com_sina_weibo_sdk_loginview_padding_bottom = 0x7f08005e;
		public static final int com_sina_weibo_sdk_loginview_padding_left = 0x7f08005f;
		public static final int com_sina_weibo_sdk_loginview_padding_right = 0x7f080060;
		public static final int com_sina_weibo_sdk_loginview_padding_top = 0x7f080061;
		public static final int com_sina_weibo_sdk_loginview_text_size = 0x7f080062;
		public static final int common_horizontal_margin = 0x7f080063;
		public static final int common_vertical_margin = 0x7f080066;
		public static final int speaker_image_padding = 0x7f080096;
		public static final int speaker_image_size = 0x7f080097;
		/**
		 * The four text size entries run 0x98 to 0x9b in alphabetical order: large, medium, small,
		 * xlarge. Comparing two of these ids therefore does not rank the sizes they are named
		 * after.
		 */
		public static final int text_size_large = 0x7f080098;
		public static final int text_size_medium = 0x7f080099;
		public static final int text_size_small = 0x7f08009a;
		public static final int text_size_xlarge = 0x7f08009b;
		public static final int umeng_socialize_pad_window_height = 0x7f0800a4;
		public static final int umeng_socialize_pad_window_width = 0x7f0800a5;
		public static final int vendor_image_size = 0x7f0800a8;
	}

	/**
	 * Style values jump from 0x7f090005 to 0x7f090086 and beyond, so they are sparse. Only the
	 * last eleven entries, 0x192 through 0x19c, form a contiguous run.
	 */
	public static final class Style {
		public static final int AppBaseTheme = 0x7f090005;
		public static final int AppTheme = 0x7f090086;
		/**
		 * The two theme entries at 0x127 and 0x128 are adjacent to each other but not to their
		 * neighbors in the list.
		 */
		public static final int Theme_UMDefault = 0x7f090127;
		public static final int Theme_UMDialog = 0x7f090128;
		public static final int com_sina_weibo_sdk_loginview_default_style = 0x7f09017e;
		public static final int com_sina_weibo_sdk_loginview_silver_style = 0x7f09017f;
		public static final int umeng_socialize_action_bar_item_im = 0x7f090192;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f090193;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f090194;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f090195;
		public static final int umeng_socialize_dialog_animations = 0x7f090196;
		public static final int umeng_socialize_divider = 0x7f090197;
		public static final int umeng_socialize_edit_padding = 0x7f090198;
		public static final int umeng_socialize_list_item = 0x7f090199;
		public static final int umeng_socialize_popup_dialog = 0x7f09019a;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f09019b;
		public static final int umeng_socialize_shareboard_animation = 0x7f09019c;
	}

	/**
	 * The 66 entries fall into four contiguous runs. These are 0x5f–0x63 (5 entries), 0x7b–0x88
	 * (14 entries), the single 0x92, and 0x118–0x145 (46 entries, since 0x145 - 0x118 + 1 = 46).
	 * Any unused value inside one of those runs does not exist.
	 */
	public static final class DrawableRes {
		public static final int com_sina_weibo_sdk_button_blue = 0x7f02005f;
		public static final int com_sina_weibo_sdk_button_grey = 0x7f020060;
		public static final int com_sina_weibo_sdk_login_button_with_account_text = 0x7f020061;
		public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 0x7f020062;
		public static final int com_sina_weibo_sdk_login_button_with_original_logo = 0x7f020063;
		/**
		 * Each focused/normal/pressed triple takes three consecutive values in that order. For
		 * example, the first triple is 0x7b, 0x7c and 0x7d, and the next one starts at 0x7e.
		 */
		public static final int ic_com_sina_weibo_sdk_button_blue_focused = 0x7f02007b;
		public static final int ic_com_sina_weibo_sdk_button_blue_normal = 0x7f02007c;
		public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 0x7f02007d;
		public static final int ic_com_sina_weibo_sdk_button_grey_focused = 0x7f02007e;
		public static final int ic_com_sina_weibo_sdk_button_grey_normal = 0x7f02007f;
		public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 0x7f020080;
		public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 0x7f020081;
		public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 0x7f020082;
		public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 0x7f020083;
		public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 0x7f020084;
		public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 0x7f020085;
		public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 0x7f020086;
		public static final int ic_com_sina_weibo_sdk_login_with_text = 0x7f020087;
		public static final int ic_com_sina_weibo_sdk_logo = 0x7f020088;
		/**
		 * This is the only drawable outside the four runs' neighbors, sitting alone at 0x7f020092.
		 */
		public static final int icon_launcher_60x60 = 0x7f020092;
		/**
		 * From here to the end of the class, the values increase by exactly one per line. The list
		 * order and numeric order agree throughout this stretch.
		 */
		public static final int umeng_socialize_at_button = 0x7f020118;
		public static final int umeng_socialize_at_normal = 0x7f020119;
		public static final int umeng_socialize_at_selected = 0x7f02011a;
		public static final int umeng_socialize_checked = 0x7f02011b;
		public static final int umeng_socialize_douban_off = 0x7f02011c;
		public static final int umeng_socialize_douban_on = 0x7f02011d;
		public static final int umeng_socialize_follow_check = 0x7f02011e;
		public static final int umeng_socialize_follow_off = 0x7f02011f;
		public static final int umeng_socialize_follow_on = 0x7f020120;
		public static final int umeng_socialize_location_off = 0x7f020121;
		public static final int umeng_socialize_location_on = 0x7f020122;
		public static final int umeng_socialize_oauth_check = 0x7f020123;
		public static final int umeng_socialize_oauth_check_off = 0x7f020124;
		public static final int umeng_socialize_oauth_check_on = 0x7f020125;
		public static final int umeng_socialize_pinterest = 0x7f020126;
		public static final int umeng_socialize_qq_off = 0x7f020127;
		public static final int umeng_socialize_qq_on = 0x7f020128;
		public static final int umeng_socialize_qzone_off = 0x7f020129;
		public static final int umeng_socialize_qzone_on = 0x7f02012a;
		public static final int umeng_socialize_renren_off = 0x7f02012b;
		public static final int umeng_socialize_renren_on = 0x7f02012c;
		public static final int umeng_socialize_share_music = 0x7f02012d;
		public static final int umeng_socialize_share_pic = 0x7f02012e;
		public static final int umeng_socialize_share_video = 0x7f02012f;
		public static final int umeng_socialize_shareboard_item_background = 0x7f020130;
		public static final int umeng_socialize_sina_off = 0x7f020131;
		public static final int umeng_socialize_sina_on = 0x7f020132;
		public static final int umeng_socialize_title_back_bt = 0x7f020133;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f020134;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f020135;
		public static final int umeng_socialize_title_right_bt = 0x7f020136;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f020137;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f020138;
		public static final int umeng_socialize_title_tab_button_left = 0x7f020139;
		public static final int umeng_socialize_title_tab_button_right = 0x7f02013a;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f02013b;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f02013c;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f02013d;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f02013e;
		public static final int umeng_socialize_tx_off = 0x7f02013f;
		public static final int umeng_socialize_tx_on = 0x7f020140;
		public static final int umeng_socialize_wechat = 0x7f020141;
		public static final int umeng_socialize_wechat_gray = 0x7f020142;
		public static final int umeng_socialize_wxcircle = 0x7f020143;
		public static final int umeng_socialize_wxcircle_gray = 0x7f020144;
		public static final int umeng_socialize_x_button = 0x7f020145;
	}

	/**
	 * Entries are listed by name while their values are out of order. Together they fill every
	 * value from 0x7f0d0158 to 0x7f0d0172 exactly once (27 entries, 0x172 - 0x158 + 1 = 27). Any
	 * new id placed inside that range would equal an existing one.
	 */
	public static final class IdRes {
		/**
		 * This first-listed entry holds 0x15c, a value from the middle of the range. This shows
		 * that the listing order carries no numeric meaning in this class.
		 */
		public static final int progress_bar_parent = 0x7f0d015c;
		public static final int umeng_socialize_follow = 0x7f0d0159;
		public static final int umeng_socialize_follow_check = 0x7f0d015a;
		public static final int umeng_socialize_follow_layout = 0x7f0d0160;
		public static final int umeng_socialize_location_ic = 0x7f0d0162;
		public static final int umeng_socialize_location_progressbar = 0x7f0d0163;
		public static final int umeng_socialize_share_at = 0x7f0d0164;
		public static final int umeng_socialize_share_bottom_area = 0x7f0d015f;
		public static final int umeng_socialize_share_edittext = 0x7f0d0168;
		public static final int umeng_socialize_share_location = 0x7f0d0161;
		public static final int umeng_socialize_share_previewImg = 0x7f0d0165;
		public static final int umeng_socialize_share_previewImg_progressbar = 0x7f0d0167;
		public static final int umeng_socialize_share_previewImg_remove = 0x7f0d0166;
		public static final int umeng_socialize_share_root = 0x7f0d015d;
		public static final int umeng_socialize_share_titlebar = 0x7f0d015e;
		public static final int umeng_socialize_share_word_num = 0x7f0d0169;
		public static final int umeng_socialize_shareboard_image = 0x7f0d016a;
		public static final int umeng_socialize_shareboard_pltform_name = 0x7f0d016b;
		public static final int umeng_socialize_title_bar_leftBt = 0x7f0d016c;
		public static final int umeng_socialize_title_bar_middleTv = 0x7f0d016d;
		public static final int umeng_socialize_title_bar_middle_tab = 0x7f0d016e;
		public static final int umeng_socialize_title_bar_rightBt = 0x7f0d0171;
		public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f0d0172;
		public static final int umeng_socialize_title_middle_left = 0x7f0d016f;
		public static final int umeng_socialize_title_middle_right = 0x7f0d0170;
		/**
		 * The smallest value of the group, 0x7f0d0158, belongs to this entry near the end of the
		 * list.
		 */
		public static final int umeng_socialize_titlebar = 0x7f0d0158;
		public static final int webView = 0x7f0d015b;
	}

	/**
	 * The four layout entries fill 0x7f040077 through 0x7f04007a with no gap, in the same order as
	 * they are listed.
	 */
	public static final class LayoutRes {
		public static final int umeng_socialize_oauth_dialog = 0x7f040077;
		public static final int umeng_socialize_post_share = 0x7f040078;
		public static final int umeng_socialize_shareboard_item = 0x7f040079;
		public static final int umeng_socialize_titile_bar = 0x7f04007a;
	}

	/**
	 * Values are not sorted with the names. The six lowest values, 0x7f060014 through 0x7f060019,
	 * belong to entries that appear part-way down the alphabetical list. Code that assumes list
	 * order equals numeric order would therefore misplace them.
	 */
	public static final class StringRes {
		public static final int action_settings = 0x7f060021;
		public static final int actionbar_activity_not_found = 0x7f060022;
		public static final int back = 0x7f06002e;
		public static final int cancelled = 0x7f060030;
		public static final int com_facebook_loading = 0x7f060033;
		/**
		 * These three entries hold 0x17, 0x18 and 0x19. They sit directly above the three refresh
		 * labels at 0x14–0x16, although they appear well before those labels in the list.
		 */
		public static final int com_sina_weibo_sdk_login = 0x7f060017;
		public static final int com_sina_weibo_sdk_login_with_weibo_account = 0x7f060018;
		public static final int com_sina_weibo_sdk_logout = 0x7f060019;
		public static final int common = 0x7f060034;
		public static final int error = 0x7f060036;
		public static final int game = 0x7f060041;
		public static final int goto_common = 0x7f060042;
		public static final int goto_facebook = 0x7f060043;
		public static final int goto_game = 0x7f060044;
		public static final int goto_video = 0x7f060045;
		public static final int login_qq = 0x7f06004e;
		public static final int login_qzone = 0x7f06004f;
		public static final int login_sina = 0x7f060050;
		public static final int logout_qq = 0x7f060051;
		public static final int logout_qzone = 0x7f060052;
		public static final int logout_sina = 0x7f060053;
		public static final int ok = 0x7f06005e;
		public static final int pause = 0x7f060061;
		public static final int permission_not_granted = 0x7f060062;
		public static final int play = 0x7f060063;
		/**
		 * Three of the four refresh labels take 0x14, 0x15 and 0x16, but the tap label further
		 * down holds 0x65. The four labels do not form one numeric run.
		 */
		public static final int pull_to_refresh_pull_label = 0x7f060014;
		public static final int pull_to_refresh_refreshing_label = 0x7f060015;
		public static final int pull_to_refresh_release_label = 0x7f060016;
		public static final int pull_to_refresh_tap_label = 0x7f060065;
		public static final int quit = 0x7f060066;
		public static final int shake_openshare = 0x7f060071;
		public static final int shake_scrshot = 0x7f060072;
		public static final int shake_share = 0x7f060073;
		public static final int share_by_qq = 0x7f060074;
		public static final int share_by_weixin = 0x7f060075;
		public static final int share_by_yixin = 0x7f060076;
		public static final int status_update = 0x7f06007a;
		public static final int stop = 0x7f06007b;
		public static final int success = 0x7f06007c;
		public static final int successfully_posted_post = 0x7f06007d;
		public static final int take_scrshot = 0x7f060082;
		/**
		 * From this entry to the end of the class, 62 constants fill 0x7f060085 through 0x7f0600c2
		 * without a gap (0xc2 - 0x85 + 1 = 62).
		 */
		public static final int umeng_example_home_btn_plus = 0x7f060085;
		public static final int umeng_socialize_back = 0x7f060086;
		public static final int umeng_socialize_cancel_btn_str = 0x7f060087;
		public static final int umeng_socialize_comment = 0x7f060088;
		public static final int umeng_socialize_comment_detail = 0x7f060089;
		public static final int umeng_socialize_content_hint = 0x7f06008a;
		public static final int umeng_socialize_friends = 0x7f06008b;
		public static final int umeng_socialize_img_des = 0x7f06008c;
		public static final int umeng_socialize_login = 0x7f06008d;
		public static final int umeng_socialize_login_qq = 0x7f06008e;
		public static final int umeng_socialize_msg_hor = 0x7f06008f;
		public static final int umeng_socialize_msg_min = 0x7f060090;
		public static final int umeng_socialize_msg_sec = 0x7f060091;
		public static final int umeng_socialize_near_At = 0x7f060092;
		public static final int umeng_socialize_network_break_alert = 0x7f060093;
		public static final int umeng_socialize_send = 0x7f060094;
		public static final int umeng_socialize_send_btn_str = 0x7f060095;
		public static final int umeng_socialize_share = 0x7f060096;
		public static final int umeng_socialize_share_content = 0x7f060097;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f060098;
		public static final int umeng_socialize_text_authorize = 0x7f060099;
		public static final int umeng_socialize_text_choose_account = 0x7f06009a;
		public static final int umeng_socialize_text_comment_hint = 0x7f06009b;
		public static final int umeng_socialize_text_douban_key = 0x7f06009c;
		public static final int umeng_socialize_text_friend_list = 0x7f06009d;
		public static final int umeng_socialize_text_loading_message = 0x7f06009e;
		public static final int umeng_socialize_text_login_fail = 0x7f06009f;
		public static final int umeng_socialize_text_qq_key = 0x7f0600a0;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0600a1;
		public static final int umeng_socialize_text_renren_key = 0x7f0600a2;
		public static final int umeng_socialize_text_sina_key = 0x7f0600a3;
		public static final int umeng_socialize_text_tencent_key = 0x7f0600a4;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0600a5;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0600a6;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0600a7;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0600a8;
		public static final int umeng_socialize_text_ucenter = 0x7f0600a9;
		public static final int umeng_socialize_text_unauthorize = 0x7f0600aa;
		public static final int umeng_socialize_text_visitor = 0x7f0600ab;
		public static final int umeng_socialize_text_waitting = 0x7f0600ac;
		public static final int umeng_socialize_text_waitting_message = 0x7f0600ad;
		public static final int umeng_socialize_text_waitting_qq = 0x7f0600ae;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f0600af;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f0600b0;
		public static final int umeng_socialize_text_waitting_share = 0x7f0600b1;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f0600b2;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0600b3;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f0600b4;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0600b5;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0600b6;
		public static final int umeng_socialize_text_weixin_key = 0x7f0600b7;
		public static final int umeng_socialize_tip_blacklist = 0x7f0600b8;
		public static final int umeng_socialize_tip_loginfailed = 0x7f0600b9;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0600ba;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0600bb;
		/**
		 * The two video entries at 0xbc and 0xbd directly follow the prefixed run, and the last
		 * five entries continue the sequence from 0xbe to 0xc2.
		 */
		public static final int video = 0x7f0600bc;
		public static final int video_start_time = 0x7f0600bd;
		public static final int weibosdk_demo_cancel_download_weibo = 0x7f0600be;
		public static final int weibosdk_demo_not_support_api_hint = 0x7f0600bf;
		public static final int weibosdk_demo_toast_share_canceled = 0x7f0600c0;
		public static final int weibosdk_demo_toast_share_failed = 0x7f0600c1;
		public static final int weibosdk_demo_toast_share_success = 0x7f0600c2;
	}

	/**
	 * Pairs an int array of attribute values with an index constant naming the position of each
	 * attribute in that array. With the single element present, board_column[board_column_column]
	 * evaluates to board_column[0], which is 0x7f01015c, the same value as Attr.column.
	 */
	public static final class Styleable {
		/**
		 * The element is written as a literal rather than as a reference to Attr.column. Changing
		 * one value without the other would break the equality that the index constant below
		 * depends on. Adding elements ahead of it would likewise shift its position away from 0.
		 */
		public static final int[] board_column = { 0x7f01015c };
		/**
		 * Index of the <code>column</code> attribute in {@link #board_column}.
		 */
		public static final int board_column_column = 0;
	};
}
