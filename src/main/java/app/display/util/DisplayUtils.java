/*
 * Reads screen size and refresh rate from the default display, and system properties by
 * reflection, with fallbacks when the platform gives nothing. Width and height fall back to a
 * fixed dp size scaled by the app's density. The refresh rate is snapped to a small set of buckets
 * that the spring code switches on to pick its frame step.
 */
package app.display.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evmerel.widget.common.log.SdkLog;

public final class DisplayUtils {
    public static int getScreenHeight(Context ctx) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if(manager != null) manager.getDefaultDisplay().getMetrics(displayMetrics);
        // When no metrics are available, falls back to 2400 dp, rounded to the nearest
        // pixel: at density 2.75 this gives 2400 * 2.75 + 0.5 = 6600.5, so 6600.
        if(displayMetrics.heightPixels== 0) {
            displayMetrics.heightPixels = (int)(2400f * ctx.getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
        }
        return displayMetrics.heightPixels;
    }
    public static int getScreenWidth(Context ctx){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if(manager != null) manager.getDefaultDisplay().getMetrics(displayMetrics);
        // Same fallback as the height: 1080 dp at density 2.75 gives 1080 * 2.75 + 0.5 = 2970.5,
        // truncated to 2970.
        if(displayMetrics.widthPixels == 0){
            displayMetrics.widthPixels=(int)(
                    1080f* ctx.
                            getApplicationContext().
                            getResources().
                            getDisplayMetrics().
                            density+0.5f);
        }
        return displayMetrics.widthPixels;
    }
    public static int getRefreshRate(Context context) {
        float f = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
        SdkLog.debug("getRefreshRate", "rate=" + f);
        // Rates from 20 up to but not including 59 report 30; otherwise the rate is bucketed, for
        // example 61.0 gives 60, 75.0 gives 72, 100.0 gives 90, 144.0 gives 144, while 165.0 and
        // anything under 20 come back truncated.
        if (f < 20.0f || f >= 59.0f) {
            if (f >= 59.0f && f < 65.0f) {
                return 60;
            }
            if (f >= 65.0f && f < 90.0f) {
                return 72;
            }
            if (f >= 90.0f && f < 120.0f) {
                return 90;
            }
            if (f >= 120.0f && f < 140.0f) {
                return 120;
            }
            if (f < 140.0f || f >= 150.0f) {
                return (int) f;
            }
            return 144;
        }
        return 30;
    }
    public static String getSystemProperty(String key, String paramDefValue) {
        String value;
        try {
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the class object passed as the receiver is
            // ignored; any reflection failure returns the default.
            value = (String) propertiesClass.getMethod("get", new Class[]{String.class, String.class}).invoke(propertiesClass, new Object[]{key, paramDefValue});
        } catch (Exception e) {
            value = paramDefValue;
        }
        return value;
    }
}
