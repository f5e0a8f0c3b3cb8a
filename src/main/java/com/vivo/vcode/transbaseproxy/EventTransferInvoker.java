package com.vivo.vcode.transbaseproxy;

import android.util.Log;

import java.util.Map;

/**
 * Hands each event to the framework class com.vivo.vcodetransbase.EventTransfer, reached by
 * reflection; EventTransferProxy calls it only once that class has been found.
 */
public final class EventTransferInvoker {
    private static final String TAG = "EventTransferInvoker";

    private EventTransferInvoker() {
    }

    public static void singleEvent(String str, String str2, long j, long j2, Map map) {
        invoke("singleEvent", new Class[]{String.class, String.class, long.class, long.class, Map.class},
                str, str2, j, j2, map);
    }

    public static void traceEvent(String str, String str2, Map map, Map map2) {
        invoke("traceEvent", new Class[]{String.class, String.class, Map.class, Map.class}, str, str2, map, map2);
    }

    public static void dataEvent(String str, String str2, String str3, byte[] bArr, int i) {
        invoke("dataEvent", new Class[]{String.class, String.class, String.class, byte[].class, int.class},
                str, str2, str3, bArr, i);
    }

    private static void invoke(String name, Class[] types, Object... args) {
        try {
            Class.forName("com.vivo.vcodetransbase.EventTransfer").getMethod(name, types).invoke(null, args);
        } catch (Exception e) {
            Log.e(TAG, name + " error", e);
        }
    }
}
