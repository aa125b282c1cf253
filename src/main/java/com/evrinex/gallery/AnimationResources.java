/*
 * Holds nine public int constants used as animation resource identifiers. The names say which fade
 * or slide each one selects, and the values are consecutive integers.
 */
package com.evrinex.gallery;

public final class AnimationResources {
    public static final int com_mixpanel_android_fade_in = 2130968576;
    public static final int com_mixpanel_android_fade_out = 2130968577;
    public static final int com_mixpanel_android_slide_down = 2130968578;
    public static final int slide_in_down = 2130968579;
    public static final int slide_in_right = 2130968580;
    public static final int slide_in_up = 2130968581;
    public static final int slide_out_down = 2130968582;
    public static final int slide_out_left = 2130968583;
    public static final int slide_out_up = 2130968584;
}
