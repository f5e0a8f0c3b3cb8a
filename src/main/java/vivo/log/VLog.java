/*
 * Wraps android.util.Log with static methods that add "_V_" in front of every tag and return Log's
 * result. For example, the tag "Foo" is written as "_V_Foo".
 */
package vivo.log;

import android.util.Log;

public final class VLog {
    private static String formatTag(String tag) {
        return "_V_" + tag;
    }

    public static int verbose(String tag, String msg) {
        return Log.v(formatTag(tag), msg);
    }

    public static int debug(String tag, String msg) {
        return Log.d(formatTag(tag), msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(formatTag(tag), msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(formatTag(tag), msg);
    }

    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        return Log.w(formatTag(tag), msg, tr);
    }

    public static int error(String tag, String msg) {
        return Log.e(formatTag(tag), msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return Log.e(formatTag(tag), msg, tr);
    }
}
