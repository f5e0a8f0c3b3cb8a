package com.evmerel.widget.common.log;

import android.util.Log;

/**
 * Routes all SDK logging through one fixed tag. The caller's tag becomes a prefix of the message,
 * as "tag,msg".
 */
public final class SdkLog {
    
    private static final String TAG = "widgetsdk";
    /**
     * When false, every method here returns without logging. The field is public and mutable, so
     * any caller can switch logging for the whole process.
     */
    public static boolean enabled = true;

    /**
     * 打印调试
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void debug(final String tag, final String msg) {
        if (enabled) {
            Log.d(TAG, tag + "," + msg);
        }
    }

    /**
     * 打印带异常的调试
     *
     * @param tag 标签
     * @param msg 信息
     * @param tr  异常
     */
    public static void debugWithThrowable(final String tag,
                                          final String msg, Throwable tr) {
        if (enabled) {
            Log.d(TAG, tag + "," + msg, tr);
        }
    }

    /**
     * 打印错误
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void error(final String tag, final String msg) {
        if (enabled) {
            Log.e(TAG, tag + "," + msg);
        }
    }

    /**
     * 打印带异常的错误
     *
     * @param tag 标签
     * @param msg 信息
     * @param tr  异常
     */
    public static void errorWithThrowable(final String tag,
                                          final String msg, Throwable tr) {
        if (enabled) {
            Log.e(TAG, tag + "," + msg, tr);
        }
    }
    
}
