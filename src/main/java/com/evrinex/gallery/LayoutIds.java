/*
 * Gives each layout a fixed int id under a name, so other code can pass layouts around as plain
 * ints. The class has no methods or mutable state; all it does is set these final fields. Some
 * fields get their value in the declaration and are Java constant expressions. The rest are blank
 * finals that the static block fills in when the class is first initialized. Values rise with
 * field order from 2130903040 to 2130903142 but skip some numbers.
 */
package com.evrinex.gallery;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
	/**
	 * Blank final, set to 2130903040 in the static block, so it is not a constant expression: it
	 * can't serve as a switch case label or annotation value, and the first read of it runs the
	 * class's static initialization.
	 */
	public static final int about_layout;
	public static final int asset_actions_app_cell;
	public static final int asset_actions_dialog;
	public static final int asset_approve_frame_layout;
	public static final int asset_approve_layout;
	public static final int asset_approve_review_layout;
	public static final int asset_approve_share_layout;
	public static final int asset_community_comment_row_left;
	public static final int asset_community_comment_row_right;
	/**
	 * Set in its declaration, so it is a constant expression and can label a switch case, unlike
	 * asset_community_comment_row_right (2130903048) and asset_community_layout (2130903050). Java
	 * inlines such values into the code that reads them, so classes built against an old value
	 * keep that value until they are rebuilt.
	 */
	public static final int asset_community_comments_layout = 2130903049;
	public static final int asset_community_layout;
	public static final int asset_community_like_layout;
	public static final int asset_community_like_row_left;
	public static final int asset_community_like_row_right;
	public static final int asset_community_tag_row = 2130903054;
	public static final int asset_community_tags_layout = 2130903055;
	public static final int asset_detail_layout;
	public static final int asset_edit_frame_layout;
	public static final int asset_edit_layout;
	public static final int asset_edit_review_layout;
	public static final int asset_edit_share_layout;
	/**
	 * The com_facebook_ and com_mixpanel_ ids that follow run without gaps from 2130903063 to
	 * 2130903084, each set in its declaration. No field here holds 2130903061 or 2130903062, the
	 * two numbers between asset_edit_share_layout and this field.
	 */
	public static final int com_facebook_friendpickerfragment = 2130903063;
	public static final int com_facebook_login_activity_layout = 2130903064;
	public static final int com_facebook_picker_activity_circle_row = 2130903065;
	public static final int com_facebook_picker_checkbox = 2130903066;
	public static final int com_facebook_picker_image = 2130903067;
	public static final int com_facebook_picker_list_row = 2130903068;
	public static final int com_facebook_picker_list_section_header = 2130903069;
	public static final int com_facebook_picker_search_box = 2130903070;
	public static final int com_facebook_picker_title_bar = 2130903071;
	public static final int com_facebook_picker_title_bar_stub = 2130903072;
	public static final int com_facebook_placepickerfragment = 2130903073;
	public static final int com_facebook_placepickerfragment_list_row = 2130903074;
	public static final int com_facebook_search_bar_layout = 2130903075;
	public static final int com_facebook_tooltip_bubble = 2130903076;
	public static final int com_facebook_usersettingsfragment = 2130903077;
	public static final int com_mixpanel_android_activity_notification_full = 2130903078;
	public static final int com_mixpanel_android_activity_notification_mini = 2130903079;
	public static final int com_mixpanel_android_activity_survey = 2130903080;
	public static final int com_mixpanel_android_first_choice_answer = 2130903081;
	public static final int com_mixpanel_android_last_choice_answer = 2130903082;
	public static final int com_mixpanel_android_middle_choice_answer = 2130903083;
	public static final int com_mixpanel_android_question_card = 2130903084;
	/**
	 * Takes 2130903085 from the static block, in the middle of a run of inline constants:
	 * com_mixpanel_android_question_card is 2130903084 and community_catch_grid_view is
	 * 2130903086.
	 */
	public static final int common_share;
	public static final int community_catch_grid_view = 2130903086;
	public static final int community_catch_layout = 2130903087;
	public static final int community_explore_page_layout = 2130903088;
	public static final int community_explore_page_row = 2130903089;
	public static final int community_sidepanel_layout = 2130903090;
	public static final int content_loading_indicator = 2130903091;
	public static final int drawer_content_frame;
	public static final int drawer_left_menu_frame = 2130903093;
	public static final int drilldown_content_frame;
	public static final int edit_dialog_layout = 2130903095;
	public static final int gallery_content_frame;
	public static final int gallery_header;
	public static final int gallery_toolbar = 2130903098;
	public static final int header_status = 2130903099;
	public static final int horizontal_progress_dialog = 2130903100;
	public static final int login_header;
	public static final int login_layout;
	public static final int main_gallery_content_frame = 2130903104;
	public static final int menu_item = 2130903105;
	public static final int nav_gallery_toolbar = 2130903106;
	public static final int normal_progress_dialog = 2130903107;
	public static final int onboarding_slide_show = 2130903108;
	public static final int other_user_content_frame;
	public static final int other_user_header;
	public static final int popup_menu_item = 2130903111;
	/**
	 * Holds 2130903120 while popup_menu_item holds 2130903111, and no field here takes the numbers
	 * in between. A new id can't simply be the previous field plus one; it must be checked against
	 * every value in the class for a clash.
	 */
	public static final int share_control;
	public static final int simple_nav_toolbar = 2130903121;
	public static final int slidingdrawer = 2130903122;
	public static final int subcription_upgrade = 2130903127;
	public static final int subscription_entitlement_layout = 2130903128;
	public static final int subscription_entitlement_row_layout = 2130903129;
	public static final int subscription_layout = 2130903130;
	public static final int subscription_plan_layout = 2130903131;
	public static final int subscription_product_layout = 2130903132;
	public static final int subscription_product_row_layout = 2130903133;
	public static final int toast;
	public static final int user_activity_community_grid_layout = 2130903135;
	public static final int user_activity_community_row = 2130903136;
	public static final int user_content_frame;
	public static final int user_header;
	public static final int user_profile_community_grid_layout = 2130903139;
	public static final int user_profile_community_main_layout = 2130903140;
	public static final int user_profile_community_profile_pane = 2130903141;
	public static final int user_profile_community_profile_pane_row = 2130903142;

	static {
		// Runs once at class initialization, before any read of these fields returns. Each blank
		// final above must be assigned exactly once here or the class won't compile, and a field
		// that already has an initializer can't be assigned here.
		about_layout = 2130903040;
		asset_actions_app_cell = 2130903041;
		asset_actions_dialog = 2130903042;
		asset_approve_frame_layout = 2130903043;
		asset_approve_layout = 2130903044;
		asset_approve_review_layout = 2130903045;
		asset_approve_share_layout = 2130903046;
		asset_community_comment_row_left = 2130903047;
		asset_community_comment_row_right = 2130903048;
		asset_community_layout = 2130903050;
		asset_community_like_layout = 2130903051;
		asset_community_like_row_left = 2130903052;
		asset_community_like_row_right = 2130903053;
		asset_detail_layout = 2130903056;
		asset_edit_frame_layout = 2130903057;
		asset_edit_layout = 2130903058;
		asset_edit_review_layout = 2130903059;
		asset_edit_share_layout = 2130903060;
		common_share = 2130903085;
		drawer_content_frame = 2130903092;
		drilldown_content_frame = 2130903094;
		gallery_content_frame = 2130903096;
		gallery_header = 2130903097;
		login_header = 2130903101;
		login_layout = 2130903102;
		other_user_content_frame = 2130903109;
		other_user_header = 2130903110;
		share_control = 2130903120;
		toast = 2130903134;
		user_content_frame = 2130903137;
		// Here user_header takes 2130903138, and user_profile_community_grid_layout follows at
		// 2130903139 as an inline constant.
		user_header = 2130903138;
	}
}
