package vivo.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that prefixes every tag, so tag "Foo" logs as "_V_Foo". Each
 * method returns Log's result.
 */
public final class VLog {
    private static String formatTag(String str) {
        return "_V_" + str;
    }

    public static int verbose(String str, String str2) {
        return Log.v(formatTag(str), str2);
    }

    public static int debug(String str, String str2) {
        return Log.d(formatTag(str), str2);
    }

    public static int info(String str, String str2) {
        return Log.i(formatTag(str), str2);
    }

    public static int warn(String str, String str2) {
        return Log.w(formatTag(str), str2);
    }

    /**
     * The throwable is passed on so its stack trace is logged with the message.
     */
    public static int warnWithThrowable(String str, String str2, Throwable th) {
        return Log.w(formatTag(str), str2, th);
    }

    public static int error(String str, String str2) {
        return Log.e(formatTag(str), str2);
    }

    public static int errorWithThrowable(String str, String str2, Throwable th) {
        return Log.e(formatTag(str), str2, th);
    }
}
