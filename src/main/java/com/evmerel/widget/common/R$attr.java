package com.evmerel.widget.common;

/**
 * Generated attribute ids. R$styleable repeats these exact values in its arrays, in ascending
 * order. A value changed here must change there too, or attributes will be looked up under the
 * wrong id.
 */
public final class R$attr {
    public static final int default_to_loading_more_scrolling_duration = 2130837634;
    public static final int default_to_refreshing_scrolling_duration = 2130837635;
    public static final int disallowintercept_enable = 2130837642;
    public static final int drag_ratio = 2130837651;
    public static final int is_reverse_order = 2130837717;
    public static final int load_more_complete_delay_duration = 2130837792;
    public static final int load_more_complete_to_default_scrolling_duration = 2130837793;
    public static final int load_more_enabled = 2130837794;
    public static final int load_more_final_drag_offset = 2130837795;
    public static final int load_more_trigger_offset = 2130837796;
    public static final int refresh_complete_delay_duration = 2130837865;
    public static final int refresh_complete_to_default_scrolling_duration = 2130837866;
    public static final int refresh_enabled = 2130837867;
    public static final int refresh_final_drag_offset = 2130837868;
    public static final int refresh_trigger_offset = 2130837869;
    public static final int release_to_loading_more_scrolling_duration = 2130837874;
    public static final int release_to_refreshing_scrolling_duration = 2130837875;
    public static final int swipe_style = 2130837906;
    public static final int swiping_to_load_more_to_default_scrolling_duration = 2130837907;
    public static final int swiping_to_refresh_to_default_scrolling_duration = 2130837908;
    public static final int touch_enable = 2130837957;

    private R$attr() {
    }
}
