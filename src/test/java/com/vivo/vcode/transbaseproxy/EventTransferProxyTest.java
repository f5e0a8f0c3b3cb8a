/*
 * Checks EventTransferProxy both without and with the EventTransfer class. One test loads the
 * proxy through a loader that can't see that class and expects the lookup to stop after three
 * failures. The other test calls the three event methods and compares each recorded argument list
 * in EventTransfer.EVENTS.
 */
package com.vivo.vcode.transbaseproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vivo.vcodetransbase.EventTransfer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class EventTransferProxyTest {
    @Test
    public void withoutTheFrameworkClassTheProxyGivesUpAfterThreeLookups() throws Exception {
        URL mainClasses = EventTransferProxy.class.getProtectionDomain().getCodeSource().getLocation();
        // The loader sees only the main classes and the platform, so the proxy's lookup of
        // EventTransfer, which the test classes provide, fails.
        try (URLClassLoader withoutFramework = new URLClassLoader(new URL[]{mainClasses}, ClassLoader.getPlatformClassLoader())) {
            Class<?> proxy = withoutFramework.loadClass(EventTransferProxy.class.getName());
            for (int i = 0; i < 5; i++) {
                proxy.getMethod("singleEvent", String.class, String.class, long.class, long.class, Map.class)
                        .invoke(null, "A705", "A705|10001", 1L, 0L, Collections.emptyMap());
            }
            // Read by reflection because the field belongs to the copy of the class this loader
            // loaded.
            Field failures = proxy.getDeclaredField("getClassFailCount");
            failures.setAccessible(true);
            // Five calls give only three failed lookups, so later calls stop looking.
            assertEquals(3, ((AtomicInteger) failures.get(null)).get());
        }
    }

    @Test
    public void withTheFrameworkClassEveryEventArrivesWithItsArguments() {
        EventTransfer.EVENTS.clear();
        Map<String, String> params = Collections.singletonMap("status", "1");
        byte[] data = {1, 2};
        EventTransferProxy.singleEvent("A705", "A705|10001", 5L, 6L, params);
        EventTransferProxy.traceEvent("B1", "B1|2", params, null);
        EventTransferProxy.dataEvent("C1", "C1|3", "type", data, 4);
        assertEquals(List.of("singleEvent", "A705", "A705|10001", 5L, 6L, params), EventTransfer.EVENTS.get(0));
        // Arrays.asList because List.of rejects the null argument.
        assertEquals(java.util.Arrays.asList("traceEvent", "B1", "B1|2", params, null), EventTransfer.EVENTS.get(1));
        List<Object> dataEvent = EventTransfer.EVENTS.get(2);
        assertEquals(List.of("dataEvent", "C1", "C1|3", "type"), dataEvent.subList(0, 4));
        // The byte array is compared by content, since List.equals compares arrays by identity.
        assertArrayEquals(data, (byte[]) dataEvent.get(4));
        assertEquals(4, dataEvent.get(5));
    }
}
