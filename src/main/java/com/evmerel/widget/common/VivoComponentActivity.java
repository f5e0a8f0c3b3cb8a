/*
 * Hosts a single app widget full screen and reports this activity's lifecycle to a remote event
 * proxy. onCreate reads widgetId, requestCode and provider from the launching intent, prepares the
 * shared WidgetHostManager singleton and registers this activity in its activities list; onDestroy
 * removes it. On the first onStart, the widget view is shown at once if the widget's bound
 * provider equals the intent's provider. Otherwise a new id is allocated and an
 * ActivityStartRunnable is posted after a delay, or an ActivityStartDelayRunnable is queued until
 * the manager connects. Create, new intent, start, stop, pause, resume and destroy each pass the
 * component name, widget id and provider to the connector's proxy when one exists. Configuration
 * and multi-window changes send orientation and multi-window state to the widget view.
 */
package com.evmerel.widget.common;

import app.base.util.text.LogMessageBuilder;
import app.widget.anim.ActivityStartDelayRunnable;
import app.widget.anim.ActivityStartRunnable;
import app.widget.anim.AnimWidgetHostView;
import app.widget.anim.AppWidgetHostWrapper;
import app.widget.anim.WidgetHostManager;
import app.widget.connector.ProtocolConnector;
import app.display.util.NightModeHelper;
import app.launcher.event.EventProcess;
import com.evmerel.widget.common.log.SdkLog;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class VivoComponentActivity extends Activity {
    /**
     * Root container from the layout that receives the widget view; onDestroy also uses it to
     * remove the pending callback.
     */
    public FrameLayout          rootLayout;

    /**
     * Stays null until showWidgetHost runs. onStart builds the view only while this is null, so a
     * stop and restart reuses the existing view, and the configuration handlers skip their work
     * while it is null.
     */
    public AnimWidgetHostView   widgetHost;
    /**
     * Taken from the "requestCode" intent extra, or 0 if absent; this class only exposes it
     * through getRequestCode.
     */
    public int                  requestCode;
    /**
     * Starts as the intent's "widgetId" extra but can be replaced in onStart by a newly allocated
     * id, so every later proxy call reports the current value.
     */
    public int                  widgetId;
    /**
     * Provider from the intent; onStart compares it with the provider bound to widgetId to decide
     * whether the widget can be shown directly.
     */
    public ComponentName        provider;
    /**
     * Delay in milliseconds before the start runnable runs when the manager is already connected.
     */
    public int                  showDelayMillis = 500;
    /**
     * Strong reference to the deferred start task. The manager's pendingTasks stack only holds it
     * weakly, so this field keeps the task alive until onDestroy clears it.
     */
    public Runnable             pendingTask;

    /**
     * Creates the widget view for widgetId and fills the root layout with it. The view is
     * attached and activated before the activity is bound to the manager.
     */
    private void showWidgetHost() {
        // Uses the singleton's shared host and manager, so WidgetHostManager must already be
        // attached and initialized, as onCreate and the application class do.
        AppWidgetHost appWidgetHost = WidgetHostManager.getInstance().appWidgetHost;
        AppWidgetManager appWidgetManager = WidgetHostManager.getInstance().appWidgetManager;
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
        // The cast requires the shared host to create AnimWidgetHostView instances; any other view
        // type throws ClassCastException here.
        widgetHost = (AnimWidgetHostView) appWidgetHost.createView(getApplication(), widgetId, appWidgetInfo);
        widgetHost.setAppWidget(widgetId, appWidgetInfo);
        // Zero padding lets the widget fill the root layout edge to edge under the MATCH_PARENT
        // params below.
        widgetHost.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(widgetHost, layoutParams);
        SdkLog.debug("VivoComponentActivity", "showWidgetHost widgetId:" + widgetId + ":" + widgetHost + ":" + widgetHost.getChildCount());
        // The view is marked as settled and activated only after it is in the layout.
        widgetHost.motionEnded = true;
        widgetHost.setAnimWidgetActive(true, 0, -1);
        // Binding runs last, so the manager sees this activity with a fully attached and active
        // widget view.
        WidgetHostManager.getInstance().bindActivity(this, widgetId, provider);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SdkLog.debug("VivoComponentActivity", "onCreate");
        // Window features must be requested and flags set before any content is added, which is
        // why this comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full screen without limits lets the window extend past the system decor, and
        // not-touch-modal passes touches outside the window to windows behind it.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        rootLayout = findViewById(R.id.root_layout);
        NightModeHelper.setNightMode(rootLayout, NightModeHelper.nightMode);
        // The manager is attached to the application before initialize is called, the same order
        // the application class uses.
        WidgetHostManager.getInstance().attach(getApplication());
        // A missing extra gives widget id 0 and request code 0. A missing provider leaves
        // provider null, which onStart then treats as not matching.
        widgetId = getIntent().getIntExtra("widgetId", 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        provider = getIntent().getParcelableExtra("provider");
        getIntent().getParcelableExtra("locationArea");
        WidgetHostManager.getInstance().initialize();
        WidgetHostManager manager = WidgetHostManager.getInstance();
        SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("onActivityCreate protocolConnector connect ")
                .append(manager.isConnected()).toString());
        // Registering here is paired with the removal at the end of onDestroy.
        manager.activities.add(this);
        ProtocolConnector connector = manager.protocolConnector;
        // With no connector or no event proxy, the notification is skipped silently. The same
        // pattern repeats in every lifecycle callback below.
        if (connector != null) {
            SdkLog.debug("ProtocolConnectorImpl", LogMessageBuilder.create("onActivityCreate IEventProcessProxy ")
                    .append(connector.eventProxy).append("; ").append(connector.connectionState).toString());
            EventProcess proxy = connector.eventProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityCreate(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    SdkLog.errorWithThrowable("ProtocolConnectorImpl",
                            LogMessageBuilder.create("onActivityCreate error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WidgetHostManager manager = WidgetHostManager.getInstance();
        SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("onActivityNewIntent protocolConnector connect ")
                .append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null) {
            SdkLog.debug("ProtocolConnectorImpl", LogMessageBuilder.create("onActivityNewIntent IEventProcessProxy ")
                    .append(connector.eventProxy).append("; ").append(connector.connectionState).toString());
            EventProcess proxy = connector.eventProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityNewIntent(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    SdkLog.errorWithThrowable("ProtocolConnectorImpl",
                            LogMessageBuilder.create("onActivityNewIntent error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        SdkLog.debug("VivoComponentActivity", "onNewIntent");
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppWidgetHostWrapper appWidgetHost = WidgetHostManager.getInstance().appWidgetHost;
        AppWidgetManager appWidgetManager = WidgetHostManager.getInstance().appWidgetManager;
        // Listening is restarted on every start so the shared host keeps receiving widget updates
        // while this activity is visible.
        appWidgetHost.startListening();
        // The widget view is only set up once; after onRestart, widgetHost is already set and this
        // block is skipped.
        if (widgetHost == null) {
            boolean isVivoWidget = false;
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
            if (appWidgetInfo != null) {
                // Only a non-null provider equal to the provider bound to widgetId counts as a
                // match. Unbound ids, a missing provider or a different provider all take the
                // allocation branch.
                if (provider != null && provider.equals(appWidgetInfo.provider)) {
                    isVivoWidget = true;
                }
            }
            if (!isVivoWidget) {
                // Otherwise a fresh id replaces widgetId. Because this runs first, the
                // onActivityStart call below reports the new id.
                widgetId = appWidgetHost.allocateAppWidgetId();
                // When connected, the start runnable runs on the manager's handler after
                // showDelayMillis (500 ms by default). Otherwise the task is kept in pendingTask
                // and a weak reference is pushed onto the manager's stack, which is created on
                // first use.
                if (WidgetHostManager.getInstance().isConnected()) {
                    WidgetHostManager.getInstance().handler.postDelayed(new ActivityStartRunnable(this), showDelayMillis);
                } else {
                    pendingTask = new ActivityStartDelayRunnable(this);
                    WidgetHostManager hostManager = WidgetHostManager.getInstance();
                    if (hostManager.pendingTasks == null) {
                        hostManager.pendingTasks = new Stack<>();
                    }
                    hostManager.pendingTasks.push(new WeakReference<>(pendingTask));
                }
            } else {
                // A matching widget is shown immediately, without any delay or pending task.
                showWidgetHost();
            }
        }
        WidgetHostManager manager = WidgetHostManager.getInstance();
        SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("onActivityStart protocolConnector connect ")
                .append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null) {
            SdkLog.debug("ProtocolConnectorImpl", LogMessageBuilder.create("onActivityStart IEventProcessProxy ")
                    .append(connector.eventProxy).append("; ").append(connector.connectionState).toString());
            EventProcess proxy = connector.eventProxy;
            if (proxy != null) {
                try {
                    // By this point widgetId may already be the newly allocated id from the branch
                    // above.
                    proxy.onActivityStart(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    SdkLog.errorWithThrowable("ProtocolConnectorImpl",
                            LogMessageBuilder.create("onActivityStart error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        SdkLog.debug("VivoComponentActivity", "onStart");
    }

    @Override
    public final void onStop() {
        super.onStop();
        WidgetHostManager manager = WidgetHostManager.getInstance();
        SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("onActivityStop protocolConnector connect ")
                .append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null) {
            SdkLog.debug("ProtocolConnectorImpl", LogMessageBuilder.create("onActivityStop IEventProcessProxy ")
                    .append(connector.eventProxy).append("; ").append(connector.connectionState).toString());
            EventProcess proxy = connector.eventProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStop(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    SdkLog.errorWithThrowable("ProtocolConnectorImpl",
                            LogMessageBuilder.create("onActivityStop error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        SdkLog.debug("VivoComponentActivity", "onStop");
    }

    @Override
    public final void onDestroy() {
        // pendingTask is cleared so that the weakly held deferred task cannot keep starting after
        // destroy.
        super.onDestroy();
        SdkLog.debug("VivoComponentActivity", "onDestroy");
        // The callback is removed from the root layout's queue, and the field is cleared so this
        // activity no longer keeps the weakly referenced task alive.
        if (pendingTask != null) {
            rootLayout.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        WidgetHostManager manager = WidgetHostManager.getInstance();
        SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("onActivityDestroy protocolConnector connect ")
                .append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null) {
            SdkLog.debug("ProtocolConnectorImpl", LogMessageBuilder.create("onActivityDestroy IEventProcessProxy ")
                    .append(connector.eventProxy).append("; ").append(connector.connectionState).toString());
            EventProcess proxy = connector.eventProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityDestroy(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    SdkLog.errorWithThrowable("ProtocolConnectorImpl",
                            LogMessageBuilder.create("onActivityDestroy error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        // Unregistering runs after the destroy notification, so the manager still lists this
        // activity while the proxy is told it is going away.
        manager.activities.remove(this);
    }

    /**
     * This and the static getters below read this activity's fields for code that holds an
     * activity reference.
     */
    public static int getRequestCode(VivoComponentActivity activity) {
        return activity.requestCode;
    }

    public static int getWidgetId(VivoComponentActivity activity) {
        return activity.widgetId;
    }

    public static ComponentName getProvider(VivoComponentActivity activity) {
        return activity.provider;
    }

    /**
     * Gives code outside this class a way to run the private showWidgetHost, for example once a
     * deferred start fires.
     */
    public static void showWidgetHostFor(VivoComponentActivity activity) {
        activity.showWidgetHost();
    }

    public static AnimWidgetHostView getWidgetHost(VivoComponentActivity activity) {
        return activity.widgetHost;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is logged, then dispatched normally with the result unchanged; touch
        // events below are handled the same way.
        SdkLog.debug("VivoComponentActivity", "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        SdkLog.debug("VivoComponentActivity", "dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bundle carries "multi_window" as a boolean and "screen_orientation" as "landscape"
        // or "portrait"; any orientation other than landscape, including undefined, is reported as
        // portrait.
        if (widgetHost != null) {
            Bundle bundle = new Bundle();
            boolean multiWindowMode = isInMultiWindowMode();
            bundle.putBoolean("multi_window", multiWindowMode);
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLand) {
                bundle.putString("screen_orientation", "landscape");
            } else {
                bundle.putString("screen_orientation", "portrait");
            }
            widgetHost.dispatchWidgetState(bundle);
        }
        SdkLog.debug("VivoComponentActivity", "onConfigurationChanged " + newConfig);
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        // Uses the mode flag passed to this callback rather than querying the activity, but builds
        // the same bundle as onConfigurationChanged.
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (widgetHost != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("multi_window", isInMultiWindowMode);
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLand) {
                bundle.putString("screen_orientation", "landscape");
            } else {
                bundle.putString("screen_orientation", "portrait");
            }
            widgetHost.dispatchWidgetState(bundle);
        }
        SdkLog.debug("VivoComponentActivity", "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    @Override
    public final void onPause() {
        super.onPause();
        WidgetHostManager manager = WidgetHostManager.getInstance();
        SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("onActivityPause protocolConnector connect ")
                .append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null) {
            SdkLog.debug("ProtocolConnectorImpl", LogMessageBuilder.create("onActivityPause IEventProcessProxy ")
                    .append(connector.eventProxy).append("; ").append(connector.connectionState).toString());
            EventProcess proxy = connector.eventProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityPause(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    SdkLog.errorWithThrowable("ProtocolConnectorImpl",
                            LogMessageBuilder.create("onActivityPause error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        SdkLog.debug("VivoComponentActivity", "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        WidgetHostManager manager = WidgetHostManager.getInstance();
        SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("onActivityResume protocolConnector connect ")
                .append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null) {
            SdkLog.debug("ProtocolConnectorImpl", LogMessageBuilder.create("onActivityResume IEventProcessProxy ")
                    .append(connector.eventProxy).append("; ").append(connector.connectionState).toString());
            EventProcess proxy = connector.eventProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityResume(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    SdkLog.errorWithThrowable("ProtocolConnectorImpl",
                            LogMessageBuilder.create("onActivityCreate error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        SdkLog.debug("VivoComponentActivity", "onResume");
    }

    @Override
    public final void onRestart() {
        // Only logs; the following onStart finds widgetHost already set and just sends the start
        // notification.
        super.onRestart();
        SdkLog.debug("VivoComponentActivity", "onRestart");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Logs the activity's current focus state rather than the hasFocus argument.
        SdkLog.debug("VivoComponentActivity", LogMessageBuilder.create("onWindowFocusChanged hasWindowFocus ")
                .append(hasWindowFocus()).toString());
    }
}
