package com.evmerel.widget.common;

public final class R {
    /**
     * Generated attribute ids. R.styleable repeats these exact values in its arrays, in ascending
     * order. A value changed here must change there too, or attributes will be looked up under the
     * wrong id.
     */
    public static final class attr {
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

        private attr() {
        }
    }

    public static final class id {
        public static final int above = 2131165194;
        public static final int blew = 2131165264;
        public static final int classic = 2131165278;
        /**
         * Passed to findViewById by FullScreenActivity to get its root FrameLayout.
         */
        public static final int root_layout;
        public static final int scale = 2131165371;

        static {
            root_layout = 2131165369;
        }

        private id() {
        }
    }

    public static final class layout {
        /**
         * The content layout FullScreenActivity passes to setContentView.
         */
        public static final int layout;

        static {
            layout = 2131361821;
        }

        private layout() {
        }
    }

    /**
     * Generated style ids; the values must match the packaged resource table.
     */
    public static final class style {
        public static final int Transparent = 2131493140;
        public static final int VIVOWidgetTranslucent = 2131493141;

        private style() {
        }
    }

    public static final class styleable {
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

        private styleable() {
        }

        static {
            // Indices into NestedScrollLayout. Index 0 holds the disallowintercept_enable value and
            // index 1 the touch_enable value from R.attr.
            NestedScrollLayout_disallowintercept_enable = 0;
            NestedScrollLayout_touch_enable = 1;
            NestedScrollLayout = new int[]{2130837642, 2130837957};
            // Each index constant above must equal its attribute's position in this array. For
            // example, drag_ratio is index 2, and entry 2 is 2130837651, the same as
            // R.attr.drag_ratio. Entries are in ascending order, so adding an attribute shifts the
            // indices after it.
            NestedScrollRefreshLoadMoreLayout = new int[]{2130837634, 2130837635, 2130837651, 2130837717, 2130837792, 2130837793, 2130837794, 2130837795, 2130837796, 2130837865, 2130837866, 2130837867, 2130837868, 2130837869, 2130837874, 2130837875, 2130837906, 2130837907, 2130837908};
        }
    }
}
