package app.widget.anim;

import android.app.Activity;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.widget.connector.ConnectionListener;
import app.widget.connector.ProtocolConnector;

import com.evmerel.widget.common.log.SdkLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Process-wide manager of the widget host: owns the AppWidgetHost, the connector to the launcher's
 * component event service and the starts queued until that service connects.
 */
public final class WidgetHostManager implements ConnectionListener {
    public static final String TAG = "WidgetHostManager";
    private static final int HOST_ID = 1024;
    private static WidgetHostManager instance;

    public final ArrayList<Activity> activities = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts queued while the launcher service is not connected, held weakly; run on connect.
     */
    public Stack<WeakReference<Runnable>> pendingTasks;
    public Context context;
    public AppWidgetHostWrapper appWidgetHost;
    public AppWidgetManager appWidgetManager;
    public KeyguardManager keyguardManager;
    public ProtocolConnector protocolConnector;

    public static synchronized WidgetHostManager getInstance() {
        if (instance == null) {
            instance = new WidgetHostManager();
        }
        return instance;
    }

    public void attach(Context context) {
        this.context = context;
    }

    /**
     * Runs once: creates the widget host and the connector, and binds to the launcher service.
     */
    public void initialize() {
        if (protocolConnector != null) {
            return;
        }
        appWidgetHost = new AppWidgetHostWrapper(context, HOST_ID);
        appWidgetManager = AppWidgetManager.getInstance(context);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        protocolConnector = new ProtocolConnector();
        protocolConnector.listener = this;
        protocolConnector.bindService(context);
    }

    public boolean isConnected() {
        return protocolConnector != null && protocolConnector.eventProxy != null;
    }

    /**
     * Tells the launcher that the activity now shows the widget.
     */
    public void bindActivity(Activity activity, int widgetId, ComponentName provider) {
        SdkLog.debug(TAG, "bindActivity " + activity + ";widgetId " + widgetId + ";provider " + provider);
        if (isConnected()) {
            try {
                protocolConnector.eventProxy.notifyComponentAdded(activity.getComponentName(), widgetId, provider);
            } catch (RemoteException e) {
                SdkLog.errorWithThrowable(TAG, "bindActivity error", e);
            }
        }
    }

    /**
     * Asks the launcher whether the newly allocated widget id is bound to the provider and may be
     * shown; true means the start goes on with the widget view.
     */
    public boolean shouldDelay(int requestCode, ComponentName component, int widgetId, ComponentName provider) {
        return protocolConnector != null
                && protocolConnector.requestBindWidgetIdIfAllow(widgetId, provider, requestCode, component);
    }
}
