/*
 * Static pass-throughs mapping d, i, w and e to VLog's debug, info, warn and error with the same
 * tag and message.
 */
package com.vivo.sosappwidget.utils;

import vivo.log.VLog;

/**
 * The app's log, written through VLog.
 */
public final class Log {
    /**
     * Not instantiable; used only statically.
     */
    private Log() {
    }

    public static void d(String tag, String msg) {
        VLog.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.error(tag, msg);
    }
}
