package com.vivo.sosappwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.evmerel.launcher2.Launcher;
import com.evmerel.launcher2.LauncherAppWidgetHostView;
import com.vivo.sosappwidget.utils.WidgetThreadPoolUtils;
import com.vivo.sosappwidget.view.SlideMotionLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SosActionTest {
    /**
     * Set anew by each placement. widget is read by slider(), and launcherHost's recorded commands
     * start empty again each time a widget is placed.
     */
    private SosAppWidgetApp app;
    private View widget;
    private LauncherAppWidgetHostView launcherHost;

    @Before
    public void setUp() {
        app = AppHost.boot(false);
    }

    /** Places a widget with the switch at the given value and shows it in a launcher activity. */
    private View placeOnLauncher(int sosSwitch) {
        // Written before placing because the layout is chosen from the switch when the widget is
        // placed; SosWidgetTest shows switch 1 giving the layout that holds the slider.
        Settings.Global.putInt(app.getContentResolver(), "sos_emergency_switch", sosSwitch);
        widget = AppHost.viewOf(AppHost.placeWidgets(1)[0]);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcherHost = new LauncherAppWidgetHostView(launcher);
        launcherHost.addView(widget);
        launcher.setContentView(launcherHost);
        // Lets main-looper work posted during setup and layout run, 100 ms on the paused clock.
        idle(100);
        return widget;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the widget's worker thread, then returns the next activity started, or null. */
    private Intent nextStarted() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down from the worker pool, so it only trips once that pool has
        // reached this task. The 5 s limit makes a stuck pool fail the test instead of hanging it.
        WidgetThreadPoolUtils.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs whatever the worker posted back to the main looper, so a start it requested reaches
        // the shadow application before it is read.
        idle(0);
        // Returns and consumes the oldest recorded start, or null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private SlideMotionLayout slider() {
        return widget.findViewById(R.id.app_widget_bg_slide_v_15);
    }

    /**
     * Calls onTouchEvent directly, skipping any parent interception. x varies, and y stays at 10
     * inside the slider.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Drags the knob in steps by the share of the slide and releases it, drawing frames between. */
    private void slide(float share) throws InterruptedException {
        SlideMotionLayout slider = slider();
        // Full slide length is 63 dp. At density 1 a share of 1 moves 12.6 px per step, to x =
        // 22.6, 35.2 … 73, and releases at 73.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, app.getResources().getDisplayMetrics());
        touch(slider, MotionEvent.ACTION_DOWN, 10);
        touch(slider, MotionEvent.ACTION_MOVE, 10);
        for (int step = 1; step <= 5; step++) {
            touch(slider, MotionEvent.ACTION_MOVE, 10 + width * share * step / 5);
            frames(slider);
        }
        touch(slider, MotionEvent.ACTION_UP, 10 + width * share);
        draw(slider);
    }

    /** A few frames on the real clock, which the slider's motion runs on. */
    private static void frames(View view) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(5);
            draw(view);
        }
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aFullSlideStartsTheCountdownOnce() throws Exception {
        placeOnLauncher(1);
        slide(1);
        // A full slide with switch on, main user and the launcher host must start the countdown.
        Intent countdown = nextStarted();
        assertEquals("com.vivo.sos.SOS_COUNTDOWN", countdown.getAction());
        assertEquals("com.vivo.sos", countdown.getPackage());
        assertEquals("1", countdown.getStringExtra("sos_trigger_from"));
        assertEquals(2, countdown.getIntExtra("widget_from", 0));
        // A second full slide must start nothing; the countdown is started only once.
        slide(1);
        assertNull(nextStarted());
        // Gives the half second posted on the paused clock before the knob is checked.
        idle(500);
        assertKnobReturns();
    }

    /** The knob's animation runs on the real clock: draw until it is back at the start. */
    private void assertKnobReturns() throws InterruptedException {
        // At most 100 rounds of 10 ms, about a second, before the knob must read progress 0.
        for (int i = 0; i < 100 && slider().getProgress() != 0f; i++) {
            Thread.sleep(10);
            draw(slider());
        }
        assertEquals(0f, slider().getProgress(), 0f);
    }

    @Test
    public void aHalfSlideOrATapStartsNothingAndTheKnobReturns() throws Exception {
        placeOnLauncher(1);
        // Half the track is not enough to trigger, and the knob must spring back.
        slide(0.5f);
        assertKnobReturns();
        // A share of 0 is a press and release in place, which acts as a tap.
        slide(0);
        assertNull(nextStarted());
    }

    @Test
    public void anotherHostIsToldApart() throws Exception {
        Settings.Global.putInt(app.getContentResolver(), "sos_emergency_switch", 1);
        widget = AppHost.viewOf(AppHost.placeWidgets(1)[0]);
        // A plain activity rather than Launcher, so the host is not the launcher's. The countdown
        // then carries widget_from 1 instead of 2.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppWidgetHostView hostView = new AppWidgetHostView(host);
        hostView.addView(widget);
        host.setContentView(hostView);
        idle(0);
        slide(1);
        assertEquals(1, nextStarted().getIntExtra("widget_from", 0));
    }

    @Test
    public void theSwitchAndTheUserAreCheckedWhenTheSlideEnds() throws Exception {
        placeOnLauncher(1);
        // Turned off after the "on" layout was placed, so the start can only be refused by a check
        // made when the slide ends.
        Settings.Global.putInt(app.getContentResolver(), "sos_emergency_switch", 0);
        slide(1);
        assertNull(nextStarted());
        // A fresh widget with the switch on again, so only the non-primary user blocks the slide.
        placeOnLauncher(1);
        shadowOf(app.getSystemService(UserManager.class)).setIsPrimaryUser(false);
        slide(1);
        assertNull(nextStarted());
    }

    @Test
    public void theSettingsButtonOpensTheSosSettings() throws Exception {
        // The settings button is checked on the "off" layout.
        placeOnLauncher(0);
        widget.findViewById(R.id.app_widget_sos_iv_settings_v_15).performClick();
        Intent settings = nextStarted();
        assertEquals("com.vivo.sos.SOS_MODE_SETTINGS", settings.getAction());
        assertEquals("com.vivo.sos", settings.getPackage());
        assertEquals(2, settings.getIntExtra("widget_from", 0));
    }

    @Test
    public void otherUsersAreToldThatSosIsForTheMainUser() throws Exception {
        // Main user with switch off: clicking the whole widget starts nothing.
        placeOnLauncher(0).performClick();
        assertNull(nextStarted());
        shadowOf(app.getSystemService(UserManager.class)).setIsPrimaryUser(false);
        placeOnLauncher(1);
        // A non-primary user tapping the icon or the widget gets the notice action instead of SOS.
        widget.findViewById(R.id.app_widget_sos_iv_icon_v_15).performClick();
        Intent notice = nextStarted();
        assertEquals("com.vivo.sosappwidget.SosNoticeDialogActivity", notice.getAction());
        // The action must resolve through the package manager to SosNoticeDialogActivity, so its
        // intent filter is checked as well as the string.
        assertEquals(SosNoticeDialogActivity.class.getName(), app.getPackageManager().resolveActivity(notice, 0).activityInfo.name);
        widget.performClick();
        assertEquals(notice.getAction(), nextStarted().getAction());

        SosNoticeDialogActivity dialogActivity = Robolectric.buildActivity(SosNoticeDialogActivity.class, notice).setup().get();
        // The dialog the activity shows on setup must carry the main-user-only text, and its
        // positive button must finish the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.notice_main_user_only),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void withTalkBackTheKnobIsTappedAndSlideTouchesAreDeclined() throws Exception {
        placeOnLauncher(1);
        View knob = widget.findViewById(R.id.app_widget_sos_iv_slide_v_15);
        // With touch exploration off, a tap on the knob does nothing; only sliding triggers.
        knob.performClick();
        assertNull(nextStarted());

        AccessibilityManager accessibility = app.getSystemService(AccessibilityManager.class);
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        // With accessibility and touch exploration on, a single tap on the knob starts the
        // countdown.
        knob.performClick();
        assertEquals("com.vivo.sos.SOS_COUNTDOWN", nextStarted().getAction());
        slider().performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        long now = SystemClock.uptimeMillis();
        // Once the slider holds accessibility focus, it must return false for a drag move and
        // leave it to the screen reader.
        assertFalse(slider().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 10, 0)));
    }

    private static void touchDown(View widget, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent goes through the widget's own interception, unlike touch, which is
        // what hands the touch to the host.
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void touchesOutsideTheSliderAreHandedToTheLauncher() {
        placeOnLauncher(0);
        touchDown(widget, 5, 5);
        // A down away from the slider on the "off" layout must reach the launcher hook once, with
        // command 200 and extras marking a horizontal intercept together with the widget id and
        // provider.
        assertEquals(Integer.valueOf(200), launcherHost.commands.get(0));
        assertTrue(launcherHost.extras.get(0).getBoolean("horizontal_intercepted"));
        assertTrue(launcherHost.extras.get(0).containsKey("widgetId"));
        assertTrue(launcherHost.extras.get(0).containsKey("provider"));

        // Placing again replaces launcherHost, so its command list restarts at zero.
        placeOnLauncher(1);
        touchDown(widget, 1, 1);
        // A corner touch on the "on" layout is handed over once.
        assertEquals(1, launcherHost.commands.size());
        View slider = slider();
        // A down inside the slider (its x and y plus 5) must not be handed to the launcher, so the
        // count stays at 1.
        touchDown(widget, slider.getX() + 5, slider.getY() + 5);
        assertEquals(1, launcherHost.commands.size());
    }
}
