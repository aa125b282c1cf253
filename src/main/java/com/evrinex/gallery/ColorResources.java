/*
 * Holds 58 public int constants used as color resource identifiers, one for each named color. They
 * are sorted by name, not by value. All 58 values are distinct and together fill one unbroken run
 * of consecutive integers, so no two names select the same color entry.
 */
package com.evrinex.gallery;

public final class ColorResources {
    /**
     * Because the order is alphabetical, neighbouring lines rarely hold neighbouring values. For
     * example, action_bar_color is followed by asset_card_background_color, which has a smaller
     * value.
     */
    public static final int action_bar_color = 2131165219;
    public static final int asset_card_background_color = 2131165213;
    public static final int black = 2131165203;
    public static final int blackishGray = 2131165228;
    public static final int border_dark_mask = 2131165239;
    public static final int border_light_mask = 2131165240;
    public static final int button_color = 2131165215;
    public static final int button_color_blue = 2131165220;
    public static final int catch_layout_background_color = 2131165210;
    public static final int catch_layout_overlay_color = 2131165208;
    /**
     * The constants from the two search bar entries through com_mixpanel_android_selected carry
     * package-style prefixes of bundled libraries. Together they take the lowest twelve values of
     * the run.
     */
    public static final int com_facebook_blue = 2131165186;
    public static final int com_facebook_likeboxcountview_border_color = 2131165193;
    public static final int com_facebook_likeboxcountview_text_color = 2131165194;
    public static final int com_facebook_likebutton_text_color = 2131165192;
    public static final int com_facebook_likeview_text_color = 2131165191;
    public static final int com_facebook_loginview_text_color = 2131165190;
    public static final int com_facebook_picker_search_bar_background = 2131165184;
    public static final int com_facebook_picker_search_bar_text = 2131165185;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131165188;
    public static final int com_facebook_usersettingsfragment_connected_text_color = 2131165187;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131165189;
    public static final int com_mixpanel_android_selected = 2131165195;
    public static final int darkGray = 2131165214;
    public static final int dark_button_color = 2131165205;
    public static final int dark_menu_bg = 2131165233;
    public static final int dark_menu_bg_selected = 2131165234;
    public static final int default_line_indicator_selected_color = 2131165198;
    public static final int default_line_indicator_unselected_color = 2131165199;
    public static final int dialog_background = 2131165201;
    public static final int dialog_title_bg = 2131165207;
    /**
     * done_button_color and done_button_pressed hold adjacent values. So do the selected and
     * unselected line indicator colors just below them.
     */
    public static final int done_button_color = 2131165196;
    public static final int done_button_pressed = 2131165197;
    public static final int home_menu_color = 2131165209;
    public static final int lightGray = 2131165217;
    public static final int light_menu_bg = 2131165232;
    public static final int lighterGray = 2131165218;
    public static final int nav_background = 2131165222;
    public static final int option_selected_color = 2131165238;
    public static final int pressed_catch = 2131165200;
    public static final int pressed_menuitem_catch = 2131165206;
    public static final int search_bar_in = 2131165224;
    public static final int search_bar_out = 2131165223;
    public static final int slider_color = 2131165202;
    public static final int social_bar_color = 2131165216;
    public static final int status_text_color = 2131165236;
    public static final int status_text_color_normal = 2131165237;
    public static final int subscription_card_free_background_color = 2131165230;
    public static final int subscription_card_premium_background_color = 2131165231;
    /**
     * tabActive sorts before tabInactive but has the larger value. The numeric order of these ids
     * carries no meaning, so always refer to them by name.
     */
    public static final int tabActive = 2131165227;
    public static final int tabInactive = 2131165226;
    public static final int text_color_blue = 2131165221;
    public static final int toast_color = 2131165225;
    public static final int toolbar_splitor = 2131165241;
    public static final int toolbar_text_color = 2131165235;
    public static final int transparent = 2131165212;
    public static final int transparent_green = 2131165211;
    /**
     * white and white_color are separate constants with different values. A change to one color
     * entry does not carry over to views that use the other.
     */
    public static final int white = 2131165204;
    public static final int white_color = 2131165229;
}
