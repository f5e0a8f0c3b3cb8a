/*
 * Forwards three event calls to same-named static methods of a class found by name at each call,
 * through reflection. Each public method only pairs its arguments with the exact parameter types,
 * and invoke logs and swallows any failure, so a caller never sees an exception from a missing
 * class, a missing method or the target itself.
 */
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

    public static void singleEvent(String id, String label, long start, long duration, Map params) {
        // getMethod matches primitive types exactly, so long.class must stay; Method.invoke
        // unboxes the boxed longs again.
        invoke("singleEvent", new Class[]{String.class, String.class, long.class, long.class, Map.class},
                id, label, start, duration, params);
    }

    public static void traceEvent(String id, String label, Map params, Map pierceParams) {
        invoke("traceEvent", new Class[]{String.class, String.class, Map.class, Map.class}, id, label, params, pierceParams);
    }

    public static void dataEvent(String id, String label, String type, byte[] data, int flags) {
        invoke("dataEvent", new Class[]{String.class, String.class, String.class, byte[].class, int.class},
                id, label, type, data, flags);
    }

    private static void invoke(String name, Class[] types, Object... args) {
        try {
            Class.forName("com.vivo.vcodetransbase.EventTransfer").getMethod(name, types).invoke(null, args);
        } catch (Exception e) {
            Log.e(TAG, name + " error", e);
        }
    }
}
