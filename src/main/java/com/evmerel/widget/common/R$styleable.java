package com.evmerel.widget.common;

public final class R$styleable {
    public static final int[] NestedScrollLayout;
    public static final int NestedScrollLayout_disallowintercept_enable;
    public static final int NestedScrollLayout_touch_enable;
    public static final int[] NestedScrollRefreshLoadMoreLayout;
    public static final int NestedScrollRefreshLoadMoreLayout_default_to_loading_more_scrolling_duration = 0;
    public static final int NestedScrollRefreshLoadMoreLayout_default_to_refreshing_scrolling_duration = 1;
    public static final int NestedScrollRefreshLoadMoreLayout_drag_ratio = 2;
    public static final int NestedScrollRefreshLoadMoreLayout_is_reverse_order = 3;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_delay_duration = 4;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_to_default_scrolling_duration = 5;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_enabled = 6;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_final_drag_offset = 7;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_trigger_offset = 8;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_delay_duration = 9;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_to_default_scrolling_duration = 10;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_enabled = 11;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_final_drag_offset = 12;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_trigger_offset = 13;
    public static final int NestedScrollRefreshLoadMoreLayout_release_to_loading_more_scrolling_duration = 14;
    public static final int NestedScrollRefreshLoadMoreLayout_release_to_refreshing_scrolling_duration = 15;
    public static final int NestedScrollRefreshLoadMoreLayout_swipe_style = 16;
    public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_load_more_to_default_scrolling_duration = 17;
    public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_refresh_to_default_scrolling_duration = 18;

    private R$styleable() {
    }

    static {
        // Indices into NestedScrollLayout. Index 0 holds the disallowintercept_enable value and
        // index 1 the touch_enable value from R$attr.
        NestedScrollLayout_disallowintercept_enable = 0;
        NestedScrollLayout_touch_enable = 1;
        NestedScrollLayout = new int[]{2130837642, 2130837957};
        // Each index constant above must equal its attribute's position in this array. For
        // example, drag_ratio is index 2, and entry 2 is 2130837651, the same as
        // R$attr.drag_ratio. Entries are in ascending order, so adding an attribute shifts the
        // indices after it.
        NestedScrollRefreshLoadMoreLayout = new int[]{2130837634, 2130837635, 2130837651, 2130837717, 2130837792, 2130837793, 2130837794, 2130837795, 2130837796, 2130837865, 2130837866, 2130837867, 2130837868, 2130837869, 2130837874, 2130837875, 2130837906, 2130837907, 2130837908};
    }
}
