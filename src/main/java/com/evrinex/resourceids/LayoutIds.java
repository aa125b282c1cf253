/*
 * Holds int constants named after layouts, with no methods; three of them are blank finals filled
 * in by the static block.
 */
package com.evrinex.resourceids;

public final class LayoutIds {
    public static final int com_mixpanel_android_activity_notification_full = 2130903078;
    public static final int com_mixpanel_android_activity_notification_mini = 2130903079;
    public static final int com_mixpanel_android_activity_survey = 2130903080;
    public static final int com_mixpanel_android_first_choice_answer = 2130903081;
    public static final int com_mixpanel_android_last_choice_answer = 2130903082;
    public static final int com_mixpanel_android_middle_choice_answer = 2130903083;
    public static final int com_mixpanel_android_question_card = 2130903084;
    /**
     * These three are set in the static initializer rather than here, so they act as ordinary
     * static fields, not compile-time constants, and cannot be used as case labels.
     */
    public static final int edit_dialog_layout;
    public static final int horizontal_progress_dialog;
    public static final int normal_progress_dialog;
    public static final int onboarding_slide_show = 2130903108;
    public static final int popup_menu_item = 2130903111;

    static {
        normal_progress_dialog = 2130903107;
        horizontal_progress_dialog = 2130903100;
        edit_dialog_layout = 2130903095;
    }

    public LayoutIds() {
    }
}
