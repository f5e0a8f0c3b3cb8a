package com.evmerel.widget.common;

public final class R$id {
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

    private R$id() {
    }
}
