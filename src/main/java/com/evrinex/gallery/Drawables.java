/*
 * Holds integer drawable values as static int fields of a final class with no methods, so every
 * use elsewhere is a direct field read. The only code here is the static block. Of the 280 fields,
 * 264 get their value where declared and are constant variables, bound into each reading class
 * when it is compiled. The 16 declared without a value are blank finals set once in the static
 * block at the end. Reading one of those 16 from another class makes Drawables initialize, while
 * reading an inline constant never does. Within many name groups the values are consecutive, but
 * declaration order and numeric order often differ.
 */
package com.evrinex.gallery;

/**
 * Object that represents a collection of drawables as integer values. It holds
 * drawable values taken from the application resources.
 */
public final class Drawables {

    /**
     * Blank final that the static block sets to 2130837669. Like the other fifteen blank finals it
     * is not a constant variable, so it cannot appear as a switch case label or as an annotation
     * element value.
     */
    public static final int icon;

    /**
     * Java's definite-assignment rule requires the static block to assign this field exactly once.
     * Dropping its assignment or adding another one fails compilation.
     */
    public static final int ic_drawer;

    /**
     * The up and down arrow fields hold adjacent values, 2130837678 here and 2130837677 for the
     * down arrow. The larger value belongs to the field declared first.
     */
    public static final int icon_assetdetails_uparrrow;

    public static final int icon_assetdetails_downarrrow;

    public static final int icon_avatar;

    /**
     * icon_user_follow and icon_user_following get 2130837715 and 2130837716 in the static block.
     * icon_user_unfollow_message gets 2130837727, one past the ten icon_user_profile_community_
     * values between them.
     */
    public static final int icon_user_follow;

    public static final int icon_user_following;

    public static final int icon_user_unfollow_message;

    public static final int icon_like_blue;

    /**
     * First field with an inline value. 2130837663 is bound into every class that reads it when
     * that class is compiled, so a change here reaches those classes only after they are
     * recompiled, and reading it never initializes Drawables.
     */
    public static final int ic_content_copy = 2130837663;

    public static final int ic_content_flag = 2130837666;

    public static final int edittext_rectangle_background = 2130837612;

    public static final int icon_activity_comment = 2130837673;

    public static final int icon_activity_follow = 2130837674;

    public static final int icon_activity_like = 2130837675;

    public static final int icon_guest_avatar = 2130837704;

    /**
     * Each sharing_ field has a _dark field declared further down whose value is exactly one
     * higher. The pairs are 2130837752 and 2130837753 for facebook, 2130837756 and 2130837757 for
     * twitter, and 2130837754 and 2130837755 for general.
     */
    public static final int sharing_facebook = 2130837752;

    public static final int sharing_twitter = 2130837756;

    public static final int sharing_general = 2130837754;

    public static final int userprofile_people = 2130837813;

    public static final int icon_edit_capture_blue = 2130837691;

    public static final int icon_tag_blue = 2130837714;

    public static final int icon_comment_button_blue = 2130837684;

    public static final int icon_share_blue = 2130837712;

    /**
     * icon_activity (2130837672) and its comment, follow, like and share variants fill 2130837672
     * to 2130837676. The share variant is declared near the end of the class, away from the
     * others.
     */
    public static final int icon_activity = 2130837672;

    public static final int icon_recent = 2130837711;

    public static final int icon_featured = 2130837702;

    /**
     * icon_popular is 2130837707. Its alltime, lastmonth and lastweek variants, declared further
     * down, take the next three values, 2130837708 to 2130837710.
     */
    public static final int icon_popular = 2130837707;

    public static final int icon_myfeed = 2130837706;

    public static final int icon_autodesk = 2130837679;

    public static final int icon_acceptcatch_selected = 2130837670;

    public static final int icon_acceptcatch_unselected = 2130837671;

    public static final int gallery_toolbar_bg_selector = 2130837639;

    public static final int gallery_recent_selector = 2130837634;

    public static final int gallery_featured_selector = 2130837621;

    public static final int gallery_popularrecent_selector = 2130837633;

    public static final int gallery_popularalltime_selector = 2130837632;

    public static final int gallery_myfeed_selector = 2130837623;

    public static final int gallery_search_selector = 2130837635;

    /**
     * The eight icon_explore123d_ values run from 2130837692 to 2130837699 in alphabetical order
     * of their suffixes, not in the order declared. For example, creatureshow is 2130837694 and
     * design is 2130837695.
     */
    public static final int icon_explore123d_catch = 2130837692;

    public static final int icon_explore123d_creature = 2130837693;

    public static final int icon_explore123d_design = 2130837695;

    public static final int icon_explore123d_tinkercad = 2130837699;

    public static final int icon_explore123d_fabricate = 2130837696;

    public static final int icon_explore123d_sculpt = 2130837698;

    public static final int icon_explore123d_creatureshow = 2130837694;

    public static final int icon_explore123d_make = 2130837697;

    public static final int asset_tab_arrow = 2130837505;

    public static final int banner = 2130837507;

    public static final int comment_accept = 2130837592;

    public static final int default_project_picture = 2130837610;

    public static final int go_now_button = 2130837648;

    /**
     * Declared among inline constants but left blank; the static block gives it 2130837636. Unlike
     * gallery_search_selector (2130837635), its value is read when the program runs and is not
     * bound into readers.
     */
    public static final int gallery_searchwidget;

    /**
     * circle_btn_bg_selector is 2130837517, one above circle_btn_bg_selected (2130837516) and two
     * above circle_btn_bg_normal (2130837515). The gallery_btn_bg, gallery_option_bg_left,
     * gallery_option_bg_right and gallery_toolbar_bg triples keep the same normal, selected,
     * selector order at consecutive values.
     */
    public static final int circle_btn_bg_selector = 2130837517;

    public static final int icon_delete = 2130837686;

    public static final int common_back = 2130837593;

    public static final int ic_action_next = 2130837661;

    public static final int ic_action_back = 2130837658;

    public static final int border_light = 2130837508;

    public static final int border_mask_top = 2130837511;

    public static final int border_mask_bottom = 2130837509;

    public static final int border_mask_bottom_dark = 2130837510;

    public static final int horizontal_progressbar = 2130837655;

    public static final int ic_action_social_share = 2130837662;

    /**
     * The five toolcommon_ values span 2130837797 to 2130837801 in alphabetical order of suffix.
     * toolcommon_more (2130837801) is the highest even though forward and done are declared after
     * it.
     */
    public static final int toolcommon_back = 2130837797;

    public static final int toolcommon_cancel = 2130837798;

    public static final int toolcommon_more = 2130837801;

    public static final int toolcommon_forward = 2130837800;

    public static final int toolcommon_done = 2130837799;

    /**
     * ic_content_copy, ic_content_delete, ic_content_discard and ic_content_flag hold the four
     * consecutive values 2130837663 to 2130837666, though they are declared in two separate
     * places.
     */
    public static final int ic_content_delete = 2130837664;

    public static final int ic_content_discard = 2130837665;

    public static final int gallery_flaginappropriate = 2130837622;

    public static final int gallery_aboutsculpt = 2130837617;

    public static final int tab_selected_pressed_catch = 2130837788;

    public static final int pressed_background_catch = 2130837744;

    public static final int login_bg_normal = 2130837732;

    public static final int ic_launcher = 2130837668;

    /**
     * The gallerymenu_ fields take 2130837640 to 2130837643. The gallerynavbar_ and
     * gallerypublicasset_ fields continue without a gap from 2130837644 to 2130837647.
     */
    public static final int gallerymenu_autodesk123d = 2130837640;

    public static final int gallerymenu_community = 2130837641;

    public static final int gallerymenu_create = 2130837642;

    public static final int common_share = 2130837594;

    public static final int gallerynavbar_createnew = 2130837644;

    public static final int gallerynavbar_opengallerymenu = 2130837645;

    public static final int workspacenavbarmainmenu_back = 2130837820;

    public static final int gallerymenu_singleuser = 2130837643;

    public static final int group_menu_bg = 2130837654;

    public static final int user_comment_arrow_right = 2130837803;

    public static final int user_comment_arrow_left = 2130837802;

    public static final int icon_comment = 2130837682;

    public static final int list_focused_catch = 2130837730;

    public static final int button_blue = 2130837513;

    public static final int logininfoscreen_logo_square = 2130837737;

    /**
     * The benefit fields are declared in the order 1, 4, 3, 2, yet they hold 2130837733 to
     * 2130837736 in the order of their digit. logininfoscreen_logo_square takes the next value,
     * 2130837737.
     */
    public static final int logininfoscreen_benefit1 = 2130837733;

    public static final int logininfoscreen_benefit4 = 2130837736;

    public static final int logininfoscreen_benefit3 = 2130837735;

    public static final int logininfoscreen_benefit2 = 2130837734;

    public static final int gallery_btn_bg_selector = 2130837620;

    public static final int tab_selected_catch = 2130837786;

    public static final int selectable_background_catch = 2130837750;

    public static final int rounded_left_corner = 2130837747;

    public static final int drawer_shadow_left = 2130837611;

    public static final int button_blue_rounded_right_corner = 2130837514;

    /**
     * Each socialinteractions_profile_ field has a _landscape field exactly one higher, for
     * example 2130837760 and 2130837761 for profile_follow. profile_followingtap (2130837764) is
     * numerically below profile_followtap (2130837766) even though it is declared after it.
     */
    public static final int socialinteractions_follow = 2130837758;

    public static final int socialinteractions_following = 2130837759;

    public static final int socialinteractions_profile_follow = 2130837760;

    public static final int socialinteractions_profile_follow_landscape = 2130837761;

    public static final int socialinteractions_profile_following = 2130837762;

    public static final int socialinteractions_profile_following_landscape = 2130837763;

    public static final int socialinteractions_profile_followtap = 2130837766;

    public static final int socialinteractions_profile_followtap_landscape = 2130837767;

    public static final int socialinteractions_profile_followingtap = 2130837764;

    public static final int socialinteractions_profile_followingtap_landscape = 2130837765;

    public static final int gallery_option_bg_normal = 2130837627;

    public static final int gallery_option_bg_left_normal = 2130837624;

    public static final int gallery_option_bg_right_normal = 2130837628;

    public static final int gallery_option_text_color_selector = 2130837631;

    public static final int icon_closepanelsection = 2130837681;

    public static final int icon_gopremium = 2130837703;

    /**
     * favorites, mysculptures and notifications each have a plain, _active and _selector value in
     * that order at consecutive numbers, for example 2130837804 to 2130837806 for favorites.
     * userprofile_people keeps that order at 2130837813 to 2130837815, although its plain field is
     * declared much earlier.
     */
    public static final int userprofile_favorites = 2130837804;

    public static final int userprofile_favorites_active = 2130837805;

    public static final int userprofile_favorites_selector = 2130837806;

    public static final int userprofile_mysculptures = 2130837807;

    public static final int userprofile_mysculptures_active = 2130837808;

    public static final int userprofile_mysculptures_selector = 2130837809;

    /**
     * userprofile_sharedsculptures and its _active field take 2130837816 and 2130837817.
     * userprofile_shares_selector, declared near the end, holds the next value, 2130837818.
     */
    public static final int userprofile_sharedsculptures = 2130837816;

    public static final int userprofile_sharedsculptures_active = 2130837817;

    public static final int userprofile_people_active = 2130837814;

    public static final int userprofile_people_selector = 2130837815;

    public static final int userprofile_notifications = 2130837810;

    public static final int userprofile_notifications_active = 2130837811;

    public static final int userprofile_notifications_selector = 2130837812;

    public static final int icon_popular_lastweek = 2130837710;

    public static final int icon_popular_lastmonth = 2130837709;

    public static final int icon_popular_alltime = 2130837708;

    /**
     * In all six community_ pairs the _active field is exactly one above its plain field, for
     * example 2130837596 against 2130837595 for featured, even though the _active field is
     * declared first each time.
     */
    public static final int community_featured_active = 2130837596;

    public static final int community_featured = 2130837595;

    public static final int community_recent_active = 2130837604;

    public static final int community_recent = 2130837603;

    public static final int community_popularrecent_active = 2130837602;

    public static final int community_popularrecent = 2130837601;

    public static final int community_popularalltime_active = 2130837600;

    public static final int community_popularalltime = 2130837599;

    public static final int community_myfeed_active = 2130837598;

    public static final int community_myfeed = 2130837597;

    public static final int community_search_active = 2130837606;

    public static final int community_search = 2130837605;

    /**
     * The ten tab_ fields, spread across the class, fill 2130837785 to 2130837794 in alphabetical
     * order of their names. Their positions in the class say nothing about their values.
     */
    public static final int tab_selector_arrow = 2130837790;

    public static final int tab_selected_focused_catch = 2130837787;

    public static final int tab_unselected_focused_catch = 2130837792;

    public static final int tab_unselected_pressed_catch = 2130837793;

    public static final int selectable_background_catch_dark = 2130837751;

    public static final int rounded_dailog = 2130837746;

    public static final int rounded_top = 2130837748;

    public static final int rounded_bottom = 2130837745;

    public static final int tab_selected_with_arrow = 2130837789;

    public static final int tab_unselected_with_arrow = 2130837794;

    public static final int appmenu_graphic_panel_divider = 2130837504;

    public static final int loader_bg = 2130837731;

    public static final int line_shadow = 2130837729;

    public static final int icon_social_person = 2130837713;

    public static final int icon_user_profile_community_catches = 2130837717;

    /**
     * The only blank final in its group; the static block gives it 2130837718, between catches
     * (2130837717) and followers (2130837719). The ten icon_user_profile_community_ fields
     * together cover 2130837717 to 2130837726 without a gap.
     */
    public static final int icon_user_profile_community_favorites;

    public static final int icon_user_profile_community_followers_active = 2130837720;

    public static final int icon_user_profile_community_followers = 2130837719;

    public static final int icon_user_profile_community_following = 2130837721;

    public static final int icon_user_profile_community_profile_edit_done = 2130837723;

    public static final int icon_user_profile_community_profile_edit = 2130837722;

    public static final int icon_user_profile_community_profile_editavatar = 2130837724;

    public static final int icon_user_profile_community_profile_editbio = 2130837725;

    public static final int icon_user_profile_community_signout = 2130837726;

    public static final int tab_indicator_ab_catch = 2130837785;

    public static final int tab_selector_share = 2130837791;

    public static final int sharing_twitter_dark = 2130837757;

    public static final int sharing_general_dark = 2130837755;

    public static final int sharing_facebook_dark = 2130837753;

    /**
     * The _light variants sit at no fixed distance from their base. icon_favorite_light is one
     * above icon_favorite (2130837701 against 2130837700), while icon_comment_light is three above
     * icon_comment (2130837685 against 2130837682).
     */
    public static final int icon_favorite = 2130837700;

    public static final int icon_favorite_light = 2130837701;

    public static final int icon_comment_blue = 2130837683;

    public static final int icon_comment_light = 2130837685;

    public static final int icon_delete_light = 2130837687;

    public static final int icon_delete_red = 2130837688;

    public static final int icon_done_light = 2130837690;

    public static final int ic_action_action_search = 2130837657;

    public static final int icon_done = 2130837689;

    public static final int ic_action_icon_email = 2130837660;

    /**
     * These four com_facebook_ fields are declared together but are not consecutive. The values
     * 2130837537 and 2130837538 between them belong to the list_divider and list_section_header
     * fields declared further down.
     */
    public static final int com_facebook_close = 2130837535;

    public static final int com_facebook_inverse_icon = 2130837536;

    public static final int com_facebook_loginbutton_silver = 2130837539;

    public static final int com_facebook_logo = 2130837540;

    /**
     * The 27 com_mixpanel_android_ fields form a long run declared in ascending order, 2130837565
     * through 2130837591 with no gaps. The run starts right after the top of the com_facebook_
     * span at 2130837564.
     */
    public static final int com_mixpanel_android_arrowleft = 2130837565;

    public static final int com_mixpanel_android_arrowleft_faded = 2130837566;

    public static final int com_mixpanel_android_arrowleft_insets = 2130837567;

    public static final int com_mixpanel_android_arrowleft_states = 2130837568;

    public static final int com_mixpanel_android_arrowright = 2130837569;

    public static final int com_mixpanel_android_arrowright_faded = 2130837570;

    public static final int com_mixpanel_android_arrowright_insets = 2130837571;

    public static final int com_mixpanel_android_arrowright_states = 2130837572;

    public static final int com_mixpanel_android_checkmark = 2130837573;

    public static final int com_mixpanel_android_checkmark_states = 2130837574;

    public static final int com_mixpanel_android_choice_first_states = 2130837575;

    public static final int com_mixpanel_android_choice_last_states = 2130837576;

    public static final int com_mixpanel_android_choice_middle_states = 2130837577;

    public static final int com_mixpanel_android_close = 2130837578;

    public static final int com_mixpanel_android_cta_button = 2130837579;

    public static final int com_mixpanel_android_cta_button_highlight = 2130837580;

    public static final int com_mixpanel_android_logo = 2130837581;

    public static final int com_mixpanel_android_nocolor_list = 2130837582;

    public static final int com_mixpanel_android_rounded_bottom = 2130837583;

    public static final int com_mixpanel_android_rounded_bottom_selected = 2130837584;

    public static final int com_mixpanel_android_rounded_top = 2130837585;

    public static final int com_mixpanel_android_rounded_top_selected = 2130837586;

    public static final int com_mixpanel_android_square = 2130837587;

    public static final int com_mixpanel_android_square_dropshadow = 2130837588;

    public static final int com_mixpanel_android_square_nodropshadow = 2130837589;

    public static final int com_mixpanel_android_square_selected = 2130837590;

    public static final int com_mixpanel_android_text_answer_border = 2130837591;

    public static final int com_facebook_button_grey_focused = 2130837525;

    public static final int com_facebook_button_grey_normal = 2130837526;

    public static final int com_facebook_button_grey_pressed = 2130837527;

    public static final int com_facebook_button_like_background = 2130837529;

    public static final int com_facebook_button_like_background_selected = 2130837530;

    public static final int com_facebook_button_like_icon_selected = 2130837532;

    public static final int com_facebook_button_like_icon = 2130837531;

    /**
     * The seven com_facebook_button_like fields take 2130837528 to 2130837534. They are declared
     * out of numeric order, so this selected variant holds the highest value and the pressed
     * variant, declared much later, holds 2130837533.
     */
    public static final int com_facebook_button_like_selected = 2130837534;
    public static final int com_facebook_button_like = 2130837528;
    public static final int com_facebook_profile_picture_blank_square = 2130837553;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837552;
    public static final int com_facebook_place_default_icon = 2130837550;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2130837564;
    public static final int com_facebook_button_check = 2130837522;
    public static final int com_facebook_list_section_header_background = 2130837538;
    public static final int com_facebook_button_blue_focused = 2130837519;
    public static final int com_facebook_picker_list_pressed = 2130837544;
    public static final int com_facebook_tooltip_black_xout = 2130837557;
    public static final int com_facebook_button_blue = 2130837518;
    public static final int com_facebook_picker_item_background = 2130837541;
    public static final int com_facebook_profile_default_icon = 2130837551;
    public static final int com_facebook_button_check_on = 2130837524;
    public static final int com_facebook_button_check_off = 2130837523;
    public static final int com_facebook_list_divider = 2130837537;
    /**
     * Holds 2130837821, the largest value in this class. It lies far outside the 2130837518 to
     * 2130837564 span, which the other 47 com_facebook_ fields fill completely.
     */
    public static final int com_facebook_picker_default_separator_color = 2130837821;
    public static final int com_facebook_button_blue_pressed = 2130837521;
    public static final int com_facebook_picker_list_longpressed = 2130837543;
    public static final int com_facebook_picker_list_focused = 2130837542;
    public static final int com_facebook_picker_list_selector_background_transition = 2130837546;
    public static final int com_facebook_button_blue_normal = 2130837520;

    /**
     * The black tooltip set runs from 2130837554 to 2130837557 and the blue set from 2130837558 to
     * 2130837561. Each set follows the order background, bottomnub, topnub, xout, with the black
     * xout declared further up.
     */
    public static final int com_facebook_tooltip_black_background = 2130837554;
    public static final int com_facebook_tooltip_black_bottomnub = 2130837555;
    public static final int com_facebook_tooltip_black_topnub = 2130837556;

    public static final int com_facebook_tooltip_blue_background = 2130837558;
    public static final int com_facebook_tooltip_blue_bottomnub = 2130837559;
    public static final int com_facebook_tooltip_blue_topnub = 2130837560;
    public static final int com_facebook_tooltip_blue_xout = 2130837561;

    public static final int com_facebook_top_background = 2130837562;
    public static final int com_facebook_top_button = 2130837563;
    public static final int com_facebook_picker_top_button = 2130837549;
    public static final int com_facebook_picker_magnifier = 2130837548;
    public static final int com_facebook_picker_list_selector = 2130837545;
    public static final int com_facebook_picker_list_selector_disabled = 2130837547;

    public static final int circle_btn_bg_normal = 2130837515;
    public static final int circle_btn_bg_selected = 2130837516;
    public static final int com_facebook_button_like_pressed = 2130837533;
    /**
     * These four blank finals get 2130837613 through 2130837616 in the static block. Those values
     * start one past edittext_rectangle_background (2130837612).
     */
    public static final int follow_button_landscape_selector;
    public static final int follow_button_selector;
    public static final int following_button_landscape_selector;
    public static final int following_button_selector;
    public static final int gallery_btn_bg_normal = 2130837618;
    public static final int gallery_btn_bg_selected = 2130837619;
    public static final int gallery_option_bg_left_selected = 2130837625;
    public static final int gallery_option_bg_left_selector = 2130837626;
    public static final int gallery_option_bg_right_selected = 2130837629;
    public static final int gallery_option_bg_right_selector = 2130837630;
    public static final int gallery_toolbar_bg_normal = 2130837637;
    public static final int gallery_toolbar_bg_selected = 2130837638;
    public static final int gallerypublicasset_download = 2130837646;
    public static final int gallerypublicasset_share = 2130837647;
    /**
     * The static block sets this to 2130837659. That places it in the run of ic_action_ values
     * from 2130837657 (action_search) to 2130837662 (social_share), where every other field is an
     * inline constant.
     */
    public static final int ic_action_content_backspace;
    public static final int icon_activity_share = 2130837676;
    public static final int normal_menu_bg = 2130837738;
    public static final int userprofile_shares_selector = 2130837818;

    // These are assigned at class initialization, so they are not compile-time constants.
    static {
        // Runs once, on the first access that initializes the class, such as another class reading
        // ic_drawer. The assignments are literals in ascending numeric order, and since none reads
        // another field, reordering them changes nothing.
        follow_button_landscape_selector = 2130837613;
        follow_button_selector = 2130837614;
        following_button_landscape_selector = 2130837615;
        following_button_selector = 2130837616;
        gallery_searchwidget = 2130837636;
        ic_action_content_backspace = 2130837659;
        ic_drawer = 2130837667;
        icon = 2130837669;
        icon_assetdetails_downarrrow = 2130837677;
        icon_assetdetails_uparrrow = 2130837678;
        icon_avatar = 2130837680;
        icon_like_blue = 2130837705;
        icon_user_follow = 2130837715;
        icon_user_following = 2130837716;
        icon_user_profile_community_favorites = 2130837718;
        icon_user_unfollow_message = 2130837727;
    }

}
