/*
 * Forwards analytics events to EventTransferInvoker only when the framework class can be loaded by
 * name. Each public method calls checkEventTransferExist first and silently drops the event when
 * it returns false. The check keeps a success for the rest of the process and counts failures, so
 * lookups stop after three of them.
 */
package com.vivo.vcode.transbaseproxy;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class EventTransferProxy {
    /**
     * Once this many lookups have failed, no further Class.forName calls are made.
     */
    private static final int GET_CLASS_FAIL_COUNT = 3;
    private static AtomicInteger getClassFailCount = new AtomicInteger(0);
    /**
     * Static and shared by all callers; once true it stays true.
     */
    private static boolean sIsFrameSupport = false;

    public static void singleEvent(String id, String label, long start, long duration, Map params) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.singleEvent(id, label, start, duration, params);
        }
    }

    public static void traceEvent(String id, String label, @Nullable Map params, Map pierceParams) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.traceEvent(id, label, params, pierceParams);
        }
    }

    public static void dataEvent(String id, String label, String type, byte[] data, int flags) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.dataEvent(id, label, type, data, flags);
        }
    }

    // Gives up looking for the framework class after three failed lookups
    private static boolean checkEventTransferExist() {
        // Example: after three failed lookups every later call returns false without using
        // reflection.
        if (getClassFailCount.get() >= GET_CLASS_FAIL_COUNT) {
            return sIsFrameSupport;
        }
        // A past success skips the lookup.
        if (!sIsFrameSupport) {
            try {
                // A missing class surfaces as an exception, which the catch counts as a failure.
                if (Class.forName("com.vivo.vcodetransbase.EventTransfer") != null) {
                    sIsFrameSupport = true;
                } else {
                    getClassFailCount.incrementAndGet();
                }
            } catch (Exception unused) {
                getClassFailCount.incrementAndGet();
            }
        }
        return sIsFrameSupport;
    }
}
