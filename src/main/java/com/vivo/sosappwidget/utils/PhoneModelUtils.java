package com.vivo.sosappwidget.utils;

/**
 * ROM level of the device, read once from the ROM version system property ("14.0", "13.5", ...).
 */
public final class PhoneModelUtils {
    private static final String TAG = "PhoneModelUtils";
    public static final String ROM_VERSION_PROPERTY = "ro.rom.version";
    private static final float ROM_VERSION = romVersion();
    public static boolean AT_LEAST_ROM_14 = ROM_VERSION >= 14.0f;
    public static boolean AT_LEAST_ROM_13_5 = ROM_VERSION >= 13.5f;

    private PhoneModelUtils() {
    }

    /**
     * An unset or unreadable version counts as 0.
     */
    private static float romVersion() {
        String version = SosAppWidgetUtils.getStringSystemProperties(ROM_VERSION_PROPERTY, "");
        try {
            return Float.parseFloat(version);
        } catch (Exception e) {
            Log.e(TAG, "romVersion error : " + e);
            return 0.0f;
        }
    }
}
