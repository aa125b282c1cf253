/*
 * Holds public static final int constants with no behavior. Most fields get their value in their
 * declaration, but four are left blank and assigned in the static initializer below. Those four
 * are not compile-time constants, so each use reads the field at run time instead of having the
 * number copied in, and they cannot serve as switch case labels.
 */
package com.evrinex.components.analytics;

public final class DrawableIds {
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
    /**
     * Blank final: Java requires exactly one assignment, which the static block supplies; removing
     * it there breaks compilation.
     */
    public static final int com_mixpanel_android_cta_button;
    public static final int com_mixpanel_android_cta_button_highlight;
    public static final int com_mixpanel_android_logo = 2130837581;
    public static final int com_mixpanel_android_nocolor_list = 2130837582;
    public static final int com_mixpanel_android_rounded_bottom = 2130837583;
    public static final int com_mixpanel_android_rounded_bottom_selected = 2130837584;
    public static final int com_mixpanel_android_rounded_top = 2130837585;
    public static final int com_mixpanel_android_rounded_top_selected = 2130837586;
    public static final int com_mixpanel_android_square = 2130837587;
    public static final int com_mixpanel_android_square_dropshadow;
    public static final int com_mixpanel_android_square_nodropshadow;
    public static final int com_mixpanel_android_square_selected = 2130837590;
    public static final int com_mixpanel_android_text_answer_border = 2130837591;
    public static final int ic_launcher = 2130837668;

    static {
        com_mixpanel_android_cta_button = 2130837579;
        com_mixpanel_android_cta_button_highlight = 2130837580;
        com_mixpanel_android_square_nodropshadow = 2130837589;
        com_mixpanel_android_square_dropshadow = 2130837588;
    }

    /**
     * The public constructor allows instances, though every member is static.
     */
    public DrawableIds() {
    }
}
