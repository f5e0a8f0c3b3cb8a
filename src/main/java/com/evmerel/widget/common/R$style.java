package com.evmerel.widget.common;

/**
 * Generated style ids; the values must match the packaged resource table.
 */
public final class R$style {
    public static final int Transparent = 2131493140;
    public static final int VIVOWidgetTranslucent = 2131493141;

    private R$style() {
    }
}
