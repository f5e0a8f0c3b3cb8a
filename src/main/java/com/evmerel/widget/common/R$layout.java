package com.evmerel.widget.common;

public final class R$layout {
    /**
     * The content layout FullScreenActivity passes to setContentView.
     */
    public static final int layout;

    static {
        layout = 2131361821;
    }

    private R$layout() {
    }
}
