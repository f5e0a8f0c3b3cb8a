/*
 * Stand-in for the analytics framework class, which exists only on the device. It keeps each
 * event it is handed, as its method name followed by its arguments.
 */
package com.vivo.vcodetransbase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class EventTransfer {
    public static final List<List<Object>> EVENTS = new ArrayList<>();

    private EventTransfer() {
    }

    public static void singleEvent(String id, String label, long start, long duration, Map params) {
        EVENTS.add(Arrays.asList("singleEvent", id, label, start, duration, params));
    }

    public static void traceEvent(String id, String label, Map params, Map pierceParams) {
        EVENTS.add(Arrays.asList("traceEvent", id, label, params, pierceParams));
    }

    public static void dataEvent(String id, String label, String type, byte[] data, int flags) {
        EVENTS.add(Arrays.asList("dataEvent", id, label, type, data, flags));
    }
}
