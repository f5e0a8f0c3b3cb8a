package com.vivo.vcode.transbaseproxy;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Forwards events only when the framework class is found by reflection; otherwise every call does
 * nothing.
 */
@Keep
public class EventTransferProxy {
    private static final int GET_CLASS_FAIL_COUNT = 3;
    private static AtomicInteger getClassFailCount = new AtomicInteger(0);
    private static boolean sIsFrameSupport = false;

    /**
     * Arguments pass through unchanged; IllegalArgumentException from the invoker is not caught
     * here.
     */
    public static void singleEvent(String str, String str2, long j, long j2, Map map) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.singleEvent(str, str2, j, j2, map);
        }
    }

    public static void traceEvent(String str, String str2, @Nullable Map map, Map map2) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.traceEvent(str, str2, map, map2);
        }
    }

    public static void dataEvent(String str, String str2, String str3, byte[] bArr, int i) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.dataEvent(str, str2, str3, bArr, i);
        }
    }

    // Gives up looking for the framework class after three failed lookups
    private static boolean checkEventTransferExist() {
        // A success sets sIsFrameSupport for good and stops further lookups; after three failures
        // it returns false without retrying.
        if (getClassFailCount.get() >= 3) {
            return sIsFrameSupport;
        }
        if (!sIsFrameSupport) {
            try {
                // Class.forName throws when the class is missing, so failures are normally counted
                // in the catch.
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
