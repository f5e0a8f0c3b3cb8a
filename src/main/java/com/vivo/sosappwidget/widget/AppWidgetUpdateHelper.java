/*
 * Keeps one process-wide helper that debounces SOS widget refreshes onto the main thread, plus
 * static helpers that pick a widget layout from the user and SOS switch state and open the notice
 * dialog activity. scheduleUpdate posts message 1 to an UpdateHandler on the main looper, and that
 * handler reads the switch and pushes the new layout. sAppWidgetManager is shared with
 * UpdateHandler, which fills it lazily on the first message it handles.
 */
package com.vivo.sosappwidget.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vivo.sosappwidget.R;
import com.vivo.sosappwidget.utils.Log;
import com.vivo.sosappwidget.utils.SettingsUtils;
import com.vivo.sosappwidget.utils.SosAppWidgetUtils;

public class AppWidgetUpdateHelper {
    private static final String TAG = "AppWidgetUpdateHelper";
    /**
     * volatile so that the double-checked locking in getInstance lets other threads see only a
     * fully constructed helper.
     */
    private static volatile AppWidgetUpdateHelper sInstance = null;
    /**
     * Package-visible cache shared with UpdateHandler, which sets it on first use; it stays null
     * until a message has been handled.
     */
    static AppWidgetManager sAppWidgetManager = null;
    private UpdateHandler mHandler;

    private AppWidgetUpdateHelper() {
        if (this.mHandler == null) {
            // Bound to the main looper so the refresh runs on the main thread whichever thread
            // calls scheduleUpdate.
            this.mHandler = new UpdateHandler(Looper.getMainLooper());
        }
    }

    public static AppWidgetUpdateHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppWidgetUpdateHelper.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating a helper.
                if (sInstance == null) {
                    sInstance = new AppWidgetUpdateHelper();
                }
            }
        }
        return sInstance;
    }

    public final void scheduleUpdate() {
        try {
            if (this.mHandler == null) {
                Log.e(TAG, "updateSosAppWidget error : mHandler is null");
            }
            // Replace any pending update so rapid switch changes trigger a single refresh
            if (this.mHandler.hasMessages(1)) {
                this.mHandler.removeMessages(1);
            }
            // Example: calls at 0 ms and 300 ms leave a single refresh at 800 ms; code 1 is the
            // only message UpdateHandler acts on.
            this.mHandler.sendEmptyMessageDelayed(1, 500);
        } catch (Exception e) {
            Log.e(TAG, "updateSosAppWidget error : " + e);
        }
    }

    public static int getTargetLayout(Context context) {
        try {
            boolean isUsingMainUser = SosAppWidgetUtils.isUsingMainUser(context);
            boolean isSosOff = SettingsUtils.Global.getInt(context.getContentResolver(), "sos_emergency_switch", 0) == 0;
            // Chooses one of four layouts by user and switch; a missing setting reads as 0,
            // meaning off. Example: a non-main user with value 1 gets app_widget_sos_other_on.
            return !isUsingMainUser
                    ? isSosOff ? R.layout.app_widget_sos_other_off : R.layout.app_widget_sos_other_on
                    : isSosOff ? R.layout.app_widget_sos_main_off : R.layout.app_widget_sos_main_on;
        } catch (Exception e) {
            Log.e(TAG, "getTargetLayout error : " + e);
            // On any failure the main-user off layout is used.
            return R.layout.app_widget_sos_main_off;
        }
    }

    public static void startSosNoticeDialog(Context context) {
        try {
            if (context == null) {
                Log.e(TAG, "startSosNoticeDialog context is null");
                return;
            }
            Intent intent = new Intent();
            intent.setAction("com.vivo.sosappwidget.SosNoticeDialogActivity");
            intent.setPackage("com.vivo.sosappwidget");
            // NEW_TASK is needed to start from a non-Activity context, and CLEAR_TASK replaces any
            // existing task so the dialog opens fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startActivity error:" + e);
        }
    }
}
