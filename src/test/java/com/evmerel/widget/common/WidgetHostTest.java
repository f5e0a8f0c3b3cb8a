/*
 * Drives the widget host under Robolectric. Each test boots the app through AppHost, with or
 * without the launcher service, and opens VivoComponentActivity for a widget id. It then checks
 * what the launcher records, which views the AnimWidgetHostView holds and what its callbacks
 * receive. Launcher-to-app events are posted to the main looper, so tests advance it with idle
 * before asserting. WidgetHostManager is a process-wide singleton that AppHost resets on each
 * boot, which keeps tests independent.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RemoteViews;

import app.launcher.event.EventCallback;
import app.launcher.event.EventCallbackStub;
import app.launcher.event.EventProcessStub;
import app.widget.anim.AnimWidgetHostView;
import app.widget.anim.WidgetHostManager;

import com.evmerel.launcher2.event.LauncherEventService;
import com.evmerel.launcher2.event.WidgetColorParams;
import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.sosappwidget.AppHost;
import com.vivo.sosappwidget.R;
import com.vivo.sosappwidget.SosAppWidgetApp;
import com.vivo.sosappwidget.widget.SosAppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WidgetHostTest {
    private SosAppWidgetApp app;
    /**
     * The component passed in every intent opened here and expected in the launcher's recorded
     * calls.
     */
    private final ComponentName provider = new ComponentName("com.vivo.sosappwidget", SosAppWidget.class.getName());

    /** A widget view that keeps what its host tells it. */
    static class RecordingCallback implements WidgetCallback {
        final List<String> calls = new ArrayList<>();

        public void updateWidgetId(int appWidgetId) {
        }

        public void onWidgetStateChange(int state, Bundle bundle) {
            // The TreeMap sorts the keys, so a state change records as, for example, "10
            // {direction=2, motion=1}" whatever the Bundle's own order.
            calls.add(state + " " + new java.util.TreeMap<>(toMap(bundle)));
        }

        public void onWidgetColorChange(String hostName, Bundle bundle) {
            calls.add("color " + hostName);
        }

        /**
         * Fixed so getDeepShortcutData can be checked for this callback's entry.
         */
        public String getWidgetDeepShortcutsData() {
            return "callback data";
        }

        private static java.util.Map<String, Object> toMap(Bundle bundle) {
            java.util.Map<String, Object> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
            return map;
        }
    }

    /** A launcher in the app's own process, which keeps each call it gets. */
    static class LocalLauncher extends EventProcessStub {
        /**
         * Records only method names, unlike the launcher service from AppHost, whose entries also
         * carry the arguments.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Returning itself means the binder handed to onServiceConnected is this object, which
         * lets the manager call it without a proxy.
         */
        public IBinder asBinder() { return this; }
        public void registerListener(String event, EventCallback callback) { calls.add("registerListener " + event); }
        /**
         * Not recorded, so it never appears in calls.
         */
        public boolean checkComponentEvent(int type, ComponentName c, int from, ComponentName to) { return false; }
        public void notifyComponentAdded(ComponentName c, int from, ComponentName to) { calls.add("notifyComponentAdded"); }
        public void notifyComponentRemoved(ComponentName c, int from, ComponentName to) { }
        public void notifyComponentChanged(ComponentName c, int from, ComponentName to) { }
        public void notifyComponentMoved(ComponentName c, int from, ComponentName to) { }
        public void notifyComponentResized(ComponentName c, int from, ComponentName to) { }
        public void notifyPageChanged(ComponentName c, int from, ComponentName to) { }
        public void notifyDragStart(ComponentName c, int from, ComponentName to) { }
        public void notifyDragEnd(ComponentName c, int from, ComponentName to) { }
        public void onActivityCreate(ComponentName c, int from, ComponentName to) { calls.add("onActivityCreate"); }
        public void onActivityNewIntent(ComponentName c, int from, ComponentName to) { }
        public void onActivityStart(ComponentName c, int from, ComponentName to) { calls.add("onActivityStart"); }
        public void onActivityStop(ComponentName c, int from, ComponentName to) { }
        public void onActivityDestroy(ComponentName c, int from, ComponentName to) { }
        public void onActivityPause(ComponentName c, int from, ComponentName to) { calls.add("onActivityPause"); }
        public void onActivityResume(ComponentName c, int from, ComponentName to) { calls.add("onActivityResume"); }
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task posted to fire within that
        // span; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup() takes the activity through create, start and resume; the request code 7 reappears in
     * checkComponentEvent when a widget has to be bound.
     */
    private ActivityController<VivoComponentActivity> open(int widgetId) {
        Intent intent = new Intent(app, VivoComponentActivity.class)
                .putExtra("widgetId", widgetId).putExtra("requestCode", 7).putExtra("provider", provider);
        return Robolectric.buildActivity(VivoComponentActivity.class, intent).setup();
    }

    @Test
    public void theAppConnectsToTheLauncherAndReconnectsAfterItDies() {
        app = AppHost.boot(true);
        WidgetHostManager manager = WidgetHostManager.getInstance();
        assertTrue(manager.isConnected());
        assertEquals("com.vivo.sosappwidget", AppHost.launcher.listenerPackage);
        assertTrue(AppHost.launcher.listener instanceof EventCallbackStub);
        // Besides binding, the app starts the launcher service with its package name in the
        // "package" extra.
        assertEquals("com.vivo.sosappwidget", shadowOf(app).getNextStartedService().getStringExtra("package"));
        assertTrue(manager.protocolConnector.connectionState);

        // A death notice while still connected starts nothing within the next 10 seconds, as the
        // following null check shows.
        manager.protocolConnector.deathRecipient.binderDied();
        idle(10000);
        assertNull(shadowOf(app).getNextStartedService());

        // Seeds one pending task so the disconnect below can be seen clearing the queue.
        manager.pendingTasks = new java.util.Stack<>();
        manager.pendingTasks.push(new java.lang.ref.WeakReference<>(() -> { }));
        manager.protocolConnector.serviceConnection.onServiceDisconnected(LauncherEventService.COMPONENT);
        assertFalse(manager.isConnected());
        assertTrue(manager.pendingTasks.isEmpty());
        // Once disconnected, a death notice schedules a reconnect exactly 10000 ms later: at 9999
        // ms it is still down, and one more millisecond brings it back.
        manager.protocolConnector.deathRecipient.binderDied();
        idle(9999);
        assertFalse(manager.isConnected());
        idle(1);
        assertTrue(manager.isConnected());
        // The newest launcher call is a fresh registerListener, so the listener is registered
        // again on each connection.
        assertEquals("registerListener com.vivo.sosappwidget", AppHost.launcher.calls.get(AppHost.launcher.calls.size() - 1));
    }

    @Test
    public void aBoundWidgetShowsAtOnceAndEveryLifecycleStepReachesTheLauncher() {
        app = AppHost.boot(true);
        int widgetId = AppHost.placeWidgets(1)[0];
        ActivityController<VivoComponentActivity> controller = open(widgetId);
        VivoComponentActivity activity = controller.get();
        // The widget id is already bound, so the host view exists as soon as setup returns, with
        // no posted work to wait for.
        AnimWidgetHostView host = VivoComponentActivity.getWidgetHost(activity);
        assertSame(host, activity.rootLayout.getChildAt(0));
        // A new host starts with its motion marked as ended.
        assertTrue(AnimWidgetHostView.isMotionEnded(host));
        controller.newIntent(new Intent()).pause().stop().destroy();
        // Each recorded call joins its three arguments with spaces: activity component, widget id,
        // provider.
        String who = activity.getComponentName() + " " + widgetId + " " + provider;
        // The whole sequence must match in order: registerListener from boot, then
        // onActivityCreate, the widget reported as added, and one call for each later lifecycle
        // step.
        List<String> expected = Arrays.asList("registerListener com.vivo.sosappwidget",
                "onActivityCreate " + who, "notifyComponentAdded " + who, "onActivityStart " + who,
                "onActivityResume " + who, "onActivityNewIntent " + who, "onActivityPause " + who,
                "onActivityStop " + who, "onActivityDestroy " + who);
        assertEquals(expected, AppHost.launcher.calls);
        // Destroy also takes the activity out of the manager's list.
        assertFalse(WidgetHostManager.getInstance().activities.contains(activity));
    }

    @Test
    public void anUnboundWidgetIsBoundThroughTheLauncherBeforeItShows() {
        app = AppHost.boot(true);
        // The next id the shadow host allocates is 42, so the new binding can be told apart from
        // the id 5 in the intent.
        shadowOf(WidgetHostManager.getInstance().appWidgetHost).setAppWidgetIdToAllocate(42);
        VivoComponentActivity activity = open(5).get();
        // Id 5 is not bound, so nothing is shown straight after setup.
        assertEquals(0, activity.rootLayout.getChildCount());
        idle(500);
        // The app asked the launcher to check the event for the new id 42, the provider, request
        // code 7 and this activity.
        assertTrue(AppHost.launcher.calls.contains("checkComponentEvent 42 " + provider + " 7 " + activity.getComponentName()));
        assertEquals(provider, WidgetHostManager.getInstance().appWidgetManager.getAppWidgetInfo(42).provider);
        // The host shows the newly bound id, not the one the activity was opened with.
        assertEquals(42, VivoComponentActivity.getWidgetHost(activity).widgetId);
    }

    @Test
    public void aStartBeforeTheLauncherConnectsWaitsForIt() {
        // The launcher's action is declared unbindable, so the app boots without a connection.
        app = AppHost.boot(false);
        shadowOf(WidgetHostManager.getInstance().appWidgetHost).setAppWidgetIdToAllocate(43);
        VivoComponentActivity activity = open(5).get();
        idle(1000);
        // With no connection the activity shows no widget even after a second; the work waits
        // rather than failing.
        assertNull(VivoComponentActivity.getWidgetHost(activity));
        AppHost.launcher.context = app;
        // Connects by hand with the launcher service object, after pointing its context at the
        // app.
        WidgetHostManager.getInstance().protocolConnector.serviceConnection
                .onServiceConnected(LauncherEventService.COMPONENT, AppHost.launcher);
        // Runs the work posted on connecting; the widget then shows with id 43.
        idle(0);
        assertEquals(43, VivoComponentActivity.getWidgetHost(activity).widgetId);
    }

    @Test
    public void aLauncherInTheSameProcessIsCalledDirectly() {
        app = AppHost.boot(false);
        LocalLauncher local = new LocalLauncher();
        WidgetHostManager manager = WidgetHostManager.getInstance();
        manager.protocolConnector.serviceConnection.onServiceConnected(LauncherEventService.COMPONENT, local);
        // The manager keeps the local object itself as its event proxy, so calls reach it directly
        // in this process.
        assertSame(local, manager.protocolConnector.eventProxy);
        open(AppHost.placeWidgets(1)[0]).pause();
        // The same calls in the same order as with the remote launcher, up to the pause this test
        // ends on.
        assertEquals(Arrays.asList("registerListener com.vivo.sosappwidget", "onActivityCreate",
                "notifyComponentAdded", "onActivityStart", "onActivityResume", "onActivityPause"), local.calls);
    }

    @Test
    public void theHostTellsItsAnimatedViewsWhatHappens() {
        app = AppHost.boot(true);
        int widgetId = AppHost.placeWidgets(1)[0];
        ActivityController<VivoComponentActivity> controller = open(widgetId);
        VivoComponentActivity activity = controller.get();
        AnimWidgetHostView host = VivoComponentActivity.getWidgetHost(activity);
        // Applying the layout makes the WidgetLayout in it the first animated view the host knows.
        host.updateAppWidget(new RemoteViews(app.getPackageName(), R.layout.app_widget_sos_on));
        assertTrue(host.animViews.get(0) instanceof com.vivo.sosappwidget.view.WidgetLayout);
        BBKAnimWidgetBase old = new BBKAnimWidgetBase(app);
        // Old-style animated views carry their own shortcut data, which getDeepShortcutData
        // collects later.
        old.deepShortcutsData = "old data";
        host.addView(old);
        // Adding the view activates it at once, with 0 and -1 as its two values.
        assertEquals(Arrays.asList("onActive 0 -1"), old.calls);
        host.updateAppWidget(new RemoteViews(app.getPackageName(), R.layout.app_widget_sos_on));
        // After the layout is applied again, the old-style view is the only entry of oldAnimViews.
        assertEquals(Arrays.asList(old), host.oldAnimViews);
        RecordingCallback callback = new RecordingCallback();
        // Added straight to the list, so it gets the host's state changes without being a child
        // view.
        host.animViews.add(callback);

        // Arguments are active, motion, direction: the old view gets onActive 1 2 and onInactive
        // 3, while a callback gets state 10 or 11 with motion and direction in its Bundle.
        host.setAnimWidgetActive(true, 1, 2);
        host.setAnimWidgetActive(false, 3, 1);
        assertEquals(Arrays.asList("onActive 0 -1", "onActive 1 2", "onInactive 3"), old.calls);
        assertEquals(Arrays.asList("10 {direction=2, motion=1}", "11 {direction=1, motion=3}"), callback.calls);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // With the keyguard locked, activation no longer reaches the callback, whose record stays
        // at two entries.
        host.setAnimWidgetActive(true, 4, 0);
        assertEquals(2, callback.calls.size());
        host.motionEnded = false;
        // Deactivating marks the motion as ended again.
        host.setAnimWidgetActive(false, 0, 0);
        assertTrue(host.motionEnded);
        // The callback's data comes before the old view's in the list.
        assertEquals(Arrays.asList("callback data", "old data"), host.getDeepShortcutData());

        // A multi-window change and a configuration change each send state 20 with the
        // multi_window and screen_orientation values.
        activity.onMultiWindowModeChanged(true, activity.getResources().getConfiguration());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The configuration change is handled in place; the activity is not recreated.
        assertSame(activity, controller.get());
        assertTrue(callback.calls.contains("20 {multi_window=false, screen_orientation=landscape}"));
        assertTrue(callback.calls.contains("20 {multi_window=true, screen_orientation=portrait}"));
    }

    @Test
    public void theLaunchersCallsReachOnlyTheActivityThatShowsTheWidget() throws Exception {
        app = AppHost.boot(true);
        int widgetId = AppHost.placeWidgets(1)[0];
        VivoComponentActivity activity = open(widgetId).get();
        AnimWidgetHostView host = VivoComponentActivity.getWidgetHost(activity);
        RecordingCallback callback = new RecordingCallback();
        host.animViews.add(callback);
        List<MotionEvent> touches = new ArrayList<>();
        host.setOnTouchListener((v, event) -> touches.add(event));
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);

        // Events for a widget id that no open activity shows are dropped.
        AppHost.launcher.sendAnimActive(widgetId + 1, true, 2, 1);
        AppHost.launcher.sendWidgetColorChange(widgetId + 1, "dark", new Bundle());
        AppHost.launcher.sendTouchEvent(widgetId + 1, touch);
        idle(0);
        assertTrue(callback.calls.isEmpty());
        assertTrue(touches.isEmpty());

        AppHost.launcher.sendAnimActive(widgetId, true, 2, 1);
        AppHost.launcher.sendWidgetColorChange(widgetId, "dark", new Bundle());
        AppHost.launcher.sendTouchEvent(widgetId, touch);
        AppHost.launcher.sendKeyEvent(widgetId, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.launcher.sendKeyEvent(widgetId, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Launcher events are posted to the main looper, so nothing arrives before it runs.
        assertTrue(callback.calls.isEmpty());
        idle(0);
        // sendAnimActive(id, true, 2, 1) becomes state 10 with motion=2 and direction=1, followed
        // by the color change for "dark".
        assertEquals(Arrays.asList("10 {direction=1, motion=2}", "color dark"), callback.calls);
        assertEquals(1, touches.size());
        // The back key, down then up, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrozenHostDropsUpdatesAndDrawing() {
        app = AppHost.boot(true);
        // Creating the view through the app's AppWidgetHost yields an AnimWidgetHostView, laid out
        // 10 by 10 so that drawing reaches the bitmap.
        AnimWidgetHostView host = (AnimWidgetHostView) WidgetHostManager.getInstance().appWidgetHost
                .createView(app, AppHost.placeWidgets(1)[0], null);
        host.setBackgroundColor(Color.RED);
        host.layout(0, 0, 10, 10);
        host.frozen = true;
        host.updateAppWidget(new RemoteViews(app.getPackageName(), R.layout.app_widget_sos_on));
        // A frozen host ignores updateAppWidget, so no child views are added.
        assertEquals(0, host.getChildCount());
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        host.draw(new Canvas(bitmap));
        // While frozen, draw paints nothing at all, not even the red background, so the pixel
        // stays transparent.
        assertEquals(0, bitmap.getPixel(5, 5));
        host.frozen = false;
        host.draw(new Canvas(bitmap));
        // Unfreezing restores normal drawing of the background.
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
    }

    @Test
    public void fullScreenActivitiesInflateTheirLayoutAndJoinTheManagerWhileAttached() {
        app = AppHost.boot(true);
        // The resId extra names the layout the activity inflates into rootLayout.
        Intent intent = new Intent(app, FullScreenActivity.class).putExtra("resId", R.layout.app_widget_sos_main_off);
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        FullScreenActivity activity = controller.get();
        assertNotNull(activity.rootLayout.findViewById(R.id.app_widget_sos_tv_hint));
        // The activity is in the manager's list from creation until destroy.
        assertTrue(WidgetHostManager.getInstance().activities.contains(activity));
        controller.pause().stop().destroy();
        assertFalse(WidgetHostManager.getInstance().activities.contains(activity));

        ActivityController<FullScreenActivity> unknown = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(app, FullScreenActivity.class).putExtra("resId", 0x7f0affff));
        assertThrows(IllegalArgumentException.class, unknown::create);
        assertTrue(unknown.get().isFinishing());
    }

    @Test
    public void widgetColorParamsSurviveAParcel() {
        // The object starts from an empty Parcel and has its map and Bundle set directly; it is
        // then written and read back through CREATOR.
        WidgetColorParams params = new WidgetColorParams(Parcel.obtain());
        params.map = new HashMap();
        params.map.put("primary", "#FF0000");
        params.bundle = new Bundle();
        params.bundle.putInt("alpha", 200);
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WidgetColorParams read = (WidgetColorParams) WidgetColorParams.CREATOR.createFromParcel(parcel);
        assertEquals("#FF0000", read.map.get("primary"));
        assertEquals(200, read.bundle.getInt("alpha"));
    }
}
