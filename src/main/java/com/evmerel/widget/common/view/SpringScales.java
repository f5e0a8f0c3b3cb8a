package com.evmerel.widget.common.view;

/**
 * Rest thresholds of the scroller springs, in pixels and pixels per second.
 */
public final class SpringScales {
    public static float mSpringScale = 1.0f;
    public static float mSpringScaleFom9To13 = 0.5f;

    private SpringScales() {
    }
}
