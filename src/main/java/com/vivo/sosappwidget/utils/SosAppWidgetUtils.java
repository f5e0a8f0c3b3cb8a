/*
 * Static helpers for the SOS widget: they read hidden system properties and fields by reflection,
 * guard intent extras against unreadable data, check user, night mode and system-app state, and
 * launch the SOS countdown and settings screens. Both launch methods hand their work to the single
 * worker thread of WidgetThreadPoolUtils. On that thread, getActivityFromView finds the widget
 * host's activity so the intent can be tagged with widget_from, and the activity is started on
 * display 0. Most helpers catch failures, log them and fall back to a fixed default result.
 */
package com.vivo.sosappwidget.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SosAppWidgetUtils {
    private static final String TAG = "SosUtils";

    /**
     * Calls the hidden SystemProperties.get(String, String) by reflection. An unset key or any
     * lookup or invoke failure returns defaultValue.
     */
    public static String getStringSystemProperties(String key, String defaultValue) {
        try {
            // SystemProperties is hidden from the public SDK, so it is looked up by name; invoke
            // ignores the receiver argument for a static method.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getVal = clazz.getDeclaredMethod("get", new Class<?>[]{String.class, String.class});
            getVal.setAccessible(true);
            return (String) getVal.invoke(clazz, new Object[]{key, defaultValue});
        } catch (Exception e) {
            Log.e(TAG, "getStringSystemProperties Exception!!! " + e);
            return defaultValue;
        }
    }

    /**
     * Passes defaultValue to SystemProperties.getInt as its own default. If reflection itself fails,
     * -1 is returned instead of defaultValue.
     */
    public static int getIntSystemProperties(String key, int defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getVal = clazz.getDeclaredMethod("getInt",
                    new Class<?>[]{String.class, int.class});
            getVal.setAccessible(true);
            Integer result = (Integer) getVal.invoke(clazz, new Object[]{key, Integer.valueOf(defaultValue)});
            return result;
        } catch (Exception e) {
            Log.e(TAG, "getIntSystemProperties Exception!!! " + e);
            return -1;
        }
    }

    /**
     * Reading any extra makes the intent unpack its extras bundle. If that throws, all extras are
     * replaced by an empty set so later reads on this activity's intent do not throw. The value
     * read is discarded.
     */
    public static void safeIntent(Activity activity){
        if (activity != null && activity.getIntent() != null) {
            try {
                String value=activity.getIntent().getStringExtra("error_intent");
            } catch (Exception e) {
                activity.getIntent().replaceExtras(new Intent());
            }
        }
    }
    /**
     * Same check as the Activity overload, applied to a bare intent; a null intent is ignored.
     */
    public static void safeIntent(Intent intent){
        if (intent == null) {
            return;
        }
        try {
            String value=intent.getStringExtra("error_intent");
        } catch (Exception e) {
            intent.replaceExtras(new Intent());
        }
    }

    /**
     * Calls the hidden UserManager.isPrimaryUser by reflection. A null context and any reflection
     * failure both answer true, so an unknown state does not block callers such as
     * startSosCountActivity.
     */
    public static boolean isUsingMainUser(Context context) {
        if (context == null) {
            Log.e(TAG, "isUsingMainUser error : context is null");
            return true;
        }
        UserManager userManager = (UserManager) context.getSystemService(UserManager.class);
        boolean isMainUser = true;
        try {
            isMainUser = (Boolean) UserManager.class.getMethod("isPrimaryUser")
                    .invoke(userManager);
            Log.i(TAG, "isUsingMainUser : " + isMainUser);
            return isMainUser;
        } catch (Exception e) {
            Log.e(TAG, "isUsingMainUser error : " + e);
            return true;
        }
    }

    /**
     * The SOS switch is checked on the caller's thread, while the user check and the launch run
     * later on the worker thread. The method therefore returns before the activity starts, and
     * launch errors are only logged.
     */
    public static void startSosCountActivity(final Context context, final View view) {
        if (context == null) {
            Log.e(TAG, "startSosCountActivity error : context is null");
            return;
        }
        // A missing sos_emergency_switch reads as 0, the same as switched off, so nothing is
        // launched.
        if (Settings.Global.getInt(context.getContentResolver(),
                "sos_emergency_switch", 0) == 0) {
            Log.e(TAG, "startSosCountActivity error : sos not open");
            return;
        }
        WidgetThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isUsingMainUser(context)) {
                    Log.e(TAG, "startSosCountActivity error : not main user");
                    return;
                }
                try {
                    Intent intent = new Intent();
                    // sos_trigger_from is sent as the string "1", not as an int.
                    intent.putExtra("sos_trigger_from", "1");
                    intent.setPackage("com.vivo.sos");
                    intent.setAction("com.vivo.sos.SOS_COUNTDOWN");
                    // CLEAR_TASK together with NEW_TASK clears any task already holding the target
                    // activity, so a second tap starts it fresh instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // widget_from is 2 for the com.evmerel.launcher2 host and 1 for any other host. It
                    // is left out when the host activity cannot be found.
                    Activity hostActivity = getActivityFromView(view);
                    if (hostActivity != null && !TextUtils.isEmpty(hostActivity.getPackageName())) {
                        if ("com.evmerel.launcher2".equals(hostActivity.getPackageName())) {
                            intent.putExtra("widget_from", 2);
                        } else {
                            intent.putExtra("widget_from", 1);
                        }
                    }
                    // setLaunchDisplayId(0) asks for the default display.
                    context.startActivity(intent, ActivityOptions.makeBasic().setLaunchDisplayId(0).toBundle());
                    Log.d(TAG, "start sos count down page from widget");
                } catch (Exception e) {
                    Log.e(TAG, "startSosCountActivity error : " + e);
                }
            }
        });
    }

    /**
     * Any nonzero sys.sos_dial_running value counts as running; a null context or a read failure
     * answers false.
     */
    public static boolean isSosRunning(Context context) {
        if (context == null) {
            Log.e(TAG, "isSosRunning error : context is null");
            return false;
        }
        boolean running = false;
        try {
            if (SettingsUtils.Global.getInt(context.getContentResolver(),
                    "sys.sos_dial_running", 0) != 0) {
                running = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isSosRunning error : " + e);
        }

        return running;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. The process is killed 200 ms after the post.
     */
    public static void killSelf() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int pid = android.os.Process.myPid();
                Log.i(TAG, "killSelf pid : " + pid);
                android.os.Process.killProcess(pid);
            }
        },200);
    }

    /**
     * A null view throws on getContext; the catch turns that into null.
     */
    public static Activity getActivityFromView(View view) {
        try {
            if (view.getContext() instanceof Activity) {
                return (Activity) view.getContext();
            } else {
                // Walk up to the AppWidgetHostView and take the activity of its parent
                while (true) {
                    // Example: for button, then layout, then AppWidgetHostView, then launcher
                    // container, the loop climbs from the button to the layout to the host view
                    // and returns the container's context. Reaching the root without meeting an
                    // AppWidgetHostView returns null.
                    if (view == null || view.getParent() == null) {
                        return null;
                    }
                    // getParent returns a ViewParent; if that parent is not a View, the cast
                    // throws and the catch returns null.
                    view = (View) view.getParent();
                    if (view instanceof AppWidgetHostView) {
                        View parent = (View) view.getParent();
                        if (parent != null) {
                            // If the container's context is not an Activity, the cast throws and
                            // the catch returns null.
                            return (Activity) parent.getContext();
                        }
                        // A host view with no parent ends the walk with null.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getActivityFromView error : " + e);
        }
        return null;
    }

    /**
     * Unlike the countdown launch, this checks neither the SOS switch nor the user before starting
     * the settings screen.
     */
    public static void startSosSettingActivity(final Context context, final View view) {
        if (context == null) {
            Log.e(TAG, "startSosSettingActivity error : context is null");
            return;
        }
        WidgetThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setPackage("com.vivo.sos");
                    intent.setAction("com.vivo.sos.SOS_MODE_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Activity hostActivity = getActivityFromView(view);
                    if (hostActivity != null && !TextUtils.isEmpty(hostActivity.getPackageName())) {
                        if ("com.evmerel.launcher2".equals(hostActivity.getPackageName())) {
                            intent.putExtra("widget_from", 2);
                        } else {
                            intent.putExtra("widget_from", 1);
                        }
                    }
                    Log.d(TAG, "start sos setting activity from widget");
                    context.startActivity(intent, ActivityOptions.makeBasic().setLaunchDisplayId(0).toBundle());
                } catch (Exception e) {
                    Log.e(TAG, "start sos setting page error : " + e);
                }
            }
        });
    }

    /**
     * If reading fails, uiMode stays 0, so the result is false.
     */
    public static boolean isNightMode(Context context) {
        boolean isAutoNight = false;
        int uiMode = 0;
        try {
            uiMode = context.getResources().getConfiguration().uiMode;
        } catch (Exception e) {
            Log.e(TAG, "e = " + e.toString());
        }
        // uiMode also holds type bits, so only the night bits are compared. Example: 0x21 (type
        // normal, night yes) masked with 0x30 gives 0x20, which is NIGHT_YES.
        isAutoNight = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return isAutoNight;
    }

    /**
     * context must be non-null, because it is used before the try. A null or unknown package gives
     * false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Log.i(TAG, "packageName=" + packageName);
        if (packageName != null) {
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                // FLAG_SYSTEM marks a package installed on the system image. An unknown package
                // throws NameNotFoundException, which is caught below and gives false.
                if (info == null || info.applicationInfo == null
                        || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "isSystemApp Exception " + e.getMessage());
            }
        }
        return false;
    }
    /**
     * Reads Activity's hidden mReferrer field by reflection; any failure gives null.
     */
    public static String reflectGetReferrer(Activity context) {
         try {
             Class<?> activityClass = Class.forName("android.app.Activity");
             Field mReferrerField = activityClass.getDeclaredField("mReferrer");
             mReferrerField.setAccessible(true);
             return (String) mReferrerField.get(context);
         } catch (Exception e) {
             Log.e(TAG, "<reflectGetReferrer>," + "Exception: " + e.getMessage());
         } catch (NoSuchMethodError e) {
             Log.e(TAG, "<reflectGetReferrer>," + "NoSuchMethodError: " + e.getMessage());
         }
         return null;
    }
}
