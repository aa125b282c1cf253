/*
 * Gives each user-facing string a fixed int id under a name, so code can refer to text as a plain
 * int. There are no methods or mutable state; the class only sets final fields. Some are set in
 * their declarations as Java constant expressions, and the rest are blank finals that the static
 * block assigns on first initialization. Unlike the layout ids, these values don't follow field
 * order: the lowest is 2131230720, but names that sit next to each other can be far apart, so no
 * id may be inferred from another.
 */
package com.evrinex.gallery;

/**
 * String resource ids.
 */
public final class StringIds {
	/**
	 * Holds 2131230891, while the next name, about_text_body, gets 2131230762 in the static block,
	 * so sorting by name tells nothing about the values.
	 */
	public static final int about_analytics_text = 2131230891;
	public static final int about_text_body;
	/**
	 * The accept_catch_ ids cluster from 2131230837 to 2131230843 in an order unrelated to their
	 * names. By last three digits: share_message 837, share 838 (static block), describe_me 839,
	 * name_me 840, add_tags 841, review_text 842, frame_text 843.
	 */
	public static final int accept_catch_frame_text = 2131230843;
	public static final int accept_catch_review_text = 2131230842;
	public static final int accept_catch_text_add_tags = 2131230841;
	public static final int accept_catch_text_describe_me = 2131230839;
	public static final int accept_catch_text_name_me = 2131230840;
	public static final int accept_catch_text_share;
	public static final int accept_catch_text_share_message = 2131230837;
	/**
	 * Blank final set to 2131230748 in the static block. It sits between the last com_facebook_ id
	 * (2131230747) and the first com_mixpanel_ id (2131230749).
	 */
	public static final int app_name;
	public static final int asset_details_author_tag = 2131230821;
	public static final int asset_details_description_text = 2131230825;
	/**
	 * The com_facebook_ ids fill every value from 2131230720 to 2131230747, the lowest values in
	 * the class. Each is a constant expression set in its declaration, so any of them can label a
	 * switch case.
	 */
	public static final int com_facebook_choose_friends = 2131230737;
	public static final int com_facebook_dialogloginactivity_ok_button = 2131230720;
	public static final int com_facebook_internet_permission_error_message = 2131230741;
	public static final int com_facebook_internet_permission_error_title = 2131230740;
	public static final int com_facebook_like_button_liked = 2131230722;
	public static final int com_facebook_like_button_not_liked = 2131230721;
	public static final int com_facebook_loading = 2131230739;
	public static final int com_facebook_loginview_cancel_action = 2131230728;
	public static final int com_facebook_loginview_log_in_button = 2131230724;
	public static final int com_facebook_loginview_log_out_action = 2131230727;
	public static final int com_facebook_loginview_log_out_button = 2131230723;
	public static final int com_facebook_loginview_logged_in_as = 2131230725;
	public static final int com_facebook_loginview_logged_in_using_facebook = 2131230726;
	public static final int com_facebook_logo_content_description = 2131230729;
	public static final int com_facebook_nearby = 2131230738;
	public static final int com_facebook_picker_done_button_text = 2131230736;
	public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131230734;
	public static final int com_facebook_placepicker_subtitle_format = 2131230733;
	public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131230735;
	public static final int com_facebook_requesterror_password_changed = 2131230744;
	public static final int com_facebook_requesterror_permissions = 2131230746;
	public static final int com_facebook_requesterror_reconnect = 2131230745;
	public static final int com_facebook_requesterror_relogin = 2131230743;
	public static final int com_facebook_requesterror_web_login = 2131230742;
	public static final int com_facebook_tooltip_default = 2131230747;
	public static final int com_facebook_usersettingsfragment_log_in_button = 2131230730;
	public static final int com_facebook_usersettingsfragment_logged_in = 2131230731;
	public static final int com_facebook_usersettingsfragment_not_logged_in = 2131230732;
	/**
	 * The com_mixpanel_ ids take 2131230749 to 2131230755, all declared inline. Next, previous and
	 * exit sit at 749, 750 and 752, so their order by value differs from their order by name.
	 */
	public static final int com_mixpanel_android_close = 2131230753;
	public static final int com_mixpanel_android_done = 2131230754;
	public static final int com_mixpanel_android_exit = 2131230752;
	public static final int com_mixpanel_android_logo = 2131230751;
	public static final int com_mixpanel_android_next = 2131230749;
	public static final int com_mixpanel_android_notification_image = 2131230755;
	public static final int com_mixpanel_android_previous = 2131230750;
	/**
	 * Set to 2131230829 in the static block, and community_post_comment_msg to 2131230830. Neither
	 * is a constant expression, so a switch over string ids can't use them as case labels, and
	 * code must compare them with if tests instead.
	 */
	public static final int community_add_comment_msg;
	public static final int community_explore_catch_desktop = 2131230780;
	public static final int community_explore_creature = 2131230775;
	public static final int community_explore_creature_show = 2131230776;
	public static final int community_explore_design = 2131230777;
	public static final int community_explore_design_desktop = 2131230781;
	public static final int community_explore_fabricate = 2131230774;
	public static final int community_explore_make = 2131230782;
	public static final int community_explore_make_intro = 2131230778;
	public static final int community_explore_msg_catch = 2131230790;
	public static final int community_explore_msg_catch_desktop = 2131230789;
	public static final int community_explore_msg_creature = 2131230784;
	public static final int community_explore_msg_creature_show = 2131230785;
	public static final int community_explore_msg_design = 2131230786;
	public static final int community_explore_msg_design_desktop = 2131230791;
	public static final int community_explore_msg_fabricate = 2131230794;
	public static final int community_explore_msg_make = 2131230792;
	public static final int community_explore_msg_make_intro = 2131230787;
	public static final int community_explore_msg_sculpt = 2131230788;
	public static final int community_explore_msg_tinkercad = 2131230793;
	public static final int community_explore_sculpt = 2131230779;
	public static final int community_explore_tinkercad = 2131230783;
	public static final int community_explore_title_desktop = 2131230773;
	public static final int community_explore_title_mobile = 2131230772;
	/**
	 * community_no_comments, community_no_likes and community_no_tags take 2131230877, 2131230878
	 * and 2131230879, in the same order as their names.
	 */
	public static final int community_no_comments = 2131230877;
	public static final int community_no_likes = 2131230878;
	public static final int community_no_tags = 2131230879;
	public static final int community_post_comment_msg;
	public static final int connectivity_alert_confirm = 2131230888;
	public static final int connectivity_alert_msg = 2131230887;
	public static final int connectivity_alert_title = 2131230886;
	public static final int connectivity_toast_msg = 2131230770;
	public static final int edit_catch_frame_text = 2131230836;
	public static final int edit_catch_review_text = 2131230831;
	public static final int edit_dialog_button_done = 2131230760;
	public static final int edit_dialog_title = 2131230759;
	/**
	 * Of the error_ ids, only error_no_default_browser (2131230761) and
	 * error_text_photos_copied_catch_deleted (2131230798) are set in their declarations. All the
	 * others come from the static block, so only those two can be switch case labels.
	 */
	public static final int error_create_file;
	public static final int error_fail_generate_thumbnail;
	public static final int error_general_error;
	public static final int error_mkdir;
	public static final int error_no_default_browser = 2131230761;
	public static final int error_out_of_memory;
	public static final int error_save_image;
	public static final int error_text_photos_copied_catch_deleted = 2131230798;
	public static final int full_title = 2131230758;
	public static final int gallery_featured = 2131230844;
	public static final int gallery_menu_create_new = 2131230845;
	/**
	 * label_123d (2131230908) and label_explore_123D (2131230909) differ in letter case. Java
	 * names are case-sensitive, so each must be written exactly as declared.
	 */
	public static final int label_123d = 2131230908;
	public static final int label_about = 2131230911;
	public static final int label_about_title;
	public static final int label_add_description;
	public static final int label_change_avatar;
	public static final int label_change_description;
	public static final int label_cloud_storage = 2131230894;
	public static final int label_community = 2131230899;
	public static final int label_dont_report;
	public static final int label_explore_123D = 2131230909;
	public static final int label_favorites = 2131230916;
	public static final int label_featured = 2131230906;
	public static final int label_flag_content = 2131230940;
	public static final int label_follow = 2131230919;
	public static final int label_followers;
	public static final int label_following;
	public static final int label_gallery_community = 2131230920;
	public static final int label_gallery_me = 2131230921;
	public static final int label_go_premium = 2131230910;
	public static final int label_home = 2131230896;
	public static final int label_in_cloud;
	public static final int label_init_download;
	public static final int label_join_sculpt = 2131230923;
	public static final int label_load_image;
	public static final int label_load_image_succeed;
	public static final int label_login = 2131230895;
	public static final int label_login_title = 2131230941;
	public static final int label_my_feed = 2131230907;
	public static final int label_my_sculptures = 2131230927;
	public static final int label_notification = 2131230898;
	public static final int label_on_device;
	public static final int label_people = 2131230929;
	public static final int label_popular = 2131230903;
	public static final int label_popular_all_time = 2131230904;
	public static final int label_popular_this_month = 2131230901;
	public static final int label_popular_this_week = 2131230902;
	public static final int label_processing;
	public static final int label_recent = 2131230905;
	public static final int label_report;
	public static final int label_report_content;
	public static final int label_report_content_detail;
	public static final int label_sculpture_parade;
	public static final int label_sculptures = 2131230922;
	public static final int label_shared_sculpture = 2131230928;
	public static final int label_sign_in_now = 2131230924;
	public static final int label_signin = 2131230897;
	public static final int label_submit;
	/**
	 * Holds 2131230963 inline, while label_load_image, label_load_image_succeed,
	 * label_init_download and label_user_favorite_asset take 2131230964 to 2131230967 from the
	 * static block; 2131230967 is the highest value in the class.
	 */
	public static final int label_succeed = 2131230963;
	public static final int label_unfollow = 2131230930;
	public static final int label_user_favorite_asset;
	public static final int label_user_favorites = 2131230913;
	public static final int label_user_followers = 2131230914;
	public static final int label_user_following = 2131230915;
	public static final int label_user_title;
	public static final int label_version;
	public static final int label_work_in_progress;
	public static final int label_workspace = 2131230892;
	public static final int login_cancel = 2131230943;
	public static final int login_description_header = 2131230942;
	/**
	 * The login_item and login_detail ids interleave by value: login_item1 is 2131230945,
	 * login_detail1 2131230946, login_item2 2131230947, and so on up to login_detail4 at
	 * 2131230952. Each detail directly follows its item.
	 */
	public static final int login_detail1 = 2131230946;
	public static final int login_detail2 = 2131230948;
	public static final int login_detail3 = 2131230950;
	public static final int login_detail4 = 2131230952;
	public static final int login_go = 2131230944;
	public static final int login_item1 = 2131230945;
	public static final int login_item2 = 2131230947;
	public static final int login_item3 = 2131230949;
	public static final int login_item4 = 2131230951;
	/**
	 * The metadata_missing_ ids all come from the static block. The _all_ set runs title
	 * 2131230880, msg 2131230881, confirm 2131230882, and the _name_ set runs title 2131230883,
	 * msg 2131230884, confirm 2131230885.
	 */
	public static final int metadata_missing_all_confirm;
	public static final int metadata_missing_all_msg;
	public static final int metadata_missing_all_title;
	public static final int metadata_missing_name_confirm;
	public static final int metadata_missing_name_msg;
	public static final int metadata_missing_name_title;
	public static final int msg_alert_reportcontent_msg;
	public static final int msg_alert_reportcontent_title;
	public static final int msg_now_following;
	public static final int msg_now_unfollowing;
	public static final int no_camera_app;
	public static final int no_photo_gallery_app;
	public static final int private_description;
	public static final int private_tag;
	/**
	 * The purchase_ fields hold ids of strings, not purchase data. They run from purchase_file_key
	 * at 2131230868 to purchase_order_id at 2131230874, with user, plan, token, sku and package
	 * name between them.
	 */
	public static final int purchase_file_key = 2131230868;
	public static final int purchase_order_id = 2131230874;
	public static final int purchase_package_name = 2131230873;
	public static final int purchase_plan_id = 2131230870;
	public static final int purchase_sku_id = 2131230872;
	public static final int purchase_token_id = 2131230871;
	public static final int purchase_user_id = 2131230869;
	public static final int share_facebook_failed = 2131230953;
	public static final int share_general_title;
	public static final int share_in_background = 2131230955;
	public static final int share_send_request = 2131230954;
	public static final int share_succeed = 2131230956;
	public static final int share_twitter_error;
	/**
	 * The subscription_ ids fall in two runs: 2131230855 to 2131230867, then subscription_text and
	 * subscription_button_text at 2131230875 and 2131230876. The purchase_ ids exactly fill the
	 * gap from 2131230868 to 2131230874.
	 */
	public static final int subscription_button_text = 2131230876;
	public static final int subscription_buy_button = 2131230861;
	public static final int subscription_error = 2131230864;
	public static final int subscription_error_title = 2131230865;
	public static final int subscription_free_plan = 2131230857;
	public static final int subscription_free_plan_welcome_message = 2131230859;
	public static final int subscription_joinus_button = 2131230860;
	public static final int subscription_monthly_entitlement_message = 2131230862;
	public static final int subscription_premium_plan = 2131230858;
	public static final int subscription_purchase_error = 2131230867;
	public static final int subscription_purchase_success = 2131230866;
	public static final int subscription_test_msg = 2131230856;
	public static final int subscription_test_title = 2131230855;
	public static final int subscription_text = 2131230875;
	public static final int subscription_yearly_entitlement_message = 2131230863;
	public static final int text_about = 2131230810;
	/**
	 * Blank final set to 2131230800 in the static block; text_delete_yes follows at 2131230801.
	 */
	public static final int text_cancel;
	public static final int text_catch_deleted = 2131230796;
	public static final int text_comment = 2131230826;
	public static final int text_copy = 2131230851;
	public static final int text_copy_label;
	public static final int text_copy_toast;
	public static final int text_create = 2131230822;
	public static final int text_delete_catch;
	public static final int text_delete_catch_message;
	public static final int text_delete_sculpture = 2131230852;
	public static final int text_delete_yes;
	public static final int text_discard = 2131230846;
	public static final int text_done;
	public static final int text_empty = 2131230806;
	public static final int text_flag_failure_toast;
	public static final int text_flag_sculpture = 2131230813;
	public static final int text_flag_success_toast;
	public static final int text_follow_user = 2131230823;
	public static final int text_following_user = 2131230824;
	public static final int text_frame;
	public static final int text_keep = 2131230847;
	public static final int text_like;
	/**
	 * Holds 2131230756, just above the last com_mixpanel_ id; text_done takes 2131230757 from the
	 * static block.
	 */
	public static final int text_loading = 2131230756;
	public static final int text_next = 2131230832;
	public static final int text_photos_copied_catch_deleted = 2131230797;
	public static final int text_publish;
	public static final int text_review;
	public static final int text_sculpture_name = 2131230807;
	public static final int text_search = 2131230805;
	public static final int text_send_link = 2131230833;
	public static final int text_send_link_email_body;
	public static final int text_send_link_email_subject;
	public static final int text_share = 2131230828;
	public static final int text_signout = 2131230809;
	public static final int text_tag = 2131230827;
	public static final int text_thumb = 2131230820;
	public static final int text_thumb_nail = 2131230804;
	public static final int text_unlike;
	public static final int user_menu_item_activity = 2131230817;
	public static final int user_menu_item_feed = 2131230816;
	public static final int user_menu_item_guest_title = 2131230814;
	public static final int user_menu_item_member_title = 2131230815;
	/**
	 * The name stays as declared, and callers must spell it the same way; it holds 2131230808.
	 */
	public static final int user_menu_item_sigin = 2131230808;

	static {
		// Runs once when the class is first initialized. Each blank final declared above must get
		// exactly one assignment here or compilation fails, and fields that have initializers in
		// their declarations must not be assigned here.
		about_text_body = 2131230762;
		accept_catch_text_share = 2131230838;
		app_name = 2131230748;
		community_add_comment_msg = 2131230829;
		community_post_comment_msg = 2131230830;
		error_create_file = 2131230767;
		error_fail_generate_thumbnail = 2131230763;
		error_general_error = 2131230771;
		error_mkdir = 2131230766;
		error_out_of_memory = 2131230769;
		error_save_image = 2131230768;
		label_about_title = 2131230937;
		label_add_description = 2131230934;
		label_change_avatar = 2131230931;
		label_change_description = 2131230932;
		label_dont_report = 2131230961;
		label_followers = 2131230918;
		label_following = 2131230917;
		label_in_cloud = 2131230926;
		label_init_download = 2131230966;
		label_load_image = 2131230964;
		label_load_image_succeed = 2131230965;
		label_on_device = 2131230925;
		label_processing = 2131230939;
		label_report = 2131230962;
		label_report_content = 2131230959;
		label_report_content_detail = 2131230960;
		label_sculpture_parade = 2131230900;
		label_submit = 2131230933;
		label_user_favorite_asset = 2131230967;
		label_user_title = 2131230912;
		label_version = 2131230938;
		label_work_in_progress = 2131230893;
		metadata_missing_all_confirm = 2131230882;
		metadata_missing_all_msg = 2131230881;
		metadata_missing_all_title = 2131230880;
		metadata_missing_name_confirm = 2131230885;
		metadata_missing_name_msg = 2131230884;
		metadata_missing_name_title = 2131230883;
		msg_alert_reportcontent_msg = 2131230936;
		msg_alert_reportcontent_title = 2131230935;
		msg_now_following = 2131230889;
		msg_now_unfollowing = 2131230890;
		no_camera_app = 2131230765;
		no_photo_gallery_app = 2131230764;
		private_description = 2131230853;
		private_tag = 2131230854;
		share_general_title = 2131230958;
		share_twitter_error = 2131230957;
		text_cancel = 2131230800;
		text_copy_label = 2131230811;
		text_copy_toast = 2131230812;
		text_delete_catch = 2131230795;
		text_delete_catch_message = 2131230799;
		text_delete_yes = 2131230801;
		text_done = 2131230757;
		text_flag_failure_toast = 2131230803;
		text_flag_success_toast = 2131230802;
		text_frame = 2131230849;
		text_like = 2131230818;
		text_publish = 2131230850;
		text_review = 2131230848;
		text_send_link_email_body = 2131230835;
		text_send_link_email_subject = 2131230834;
		// text_like and text_unlike take adjacent values, 2131230818 and 2131230819, both set
		// here.
		text_unlike = 2131230819;
	}
}
