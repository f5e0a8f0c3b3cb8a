/*
 * Checks what a placed SOS widget shows and reports: the layout and hint for the switch value and
 * the user, colours and images for night mode and ROM level, hint size for font scale,
 * accessibility labels, and the status event in EventTransfer.EVENTS. Widgets are placed and read
 * back through AppHost. EVENTS and the PhoneModelUtils ROM flags are static, so setUp resets them
 * before each test. Timing checks step the paused main looper by exact amounts.
 */
package com.vivo.sosappwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vivo.sosappwidget.utils.PhoneModelUtils;
import com.vivo.sosappwidget.utils.SosAppWidgetUtils;
import com.vivo.sosappwidget.view.WidgetLayout;
import com.vivo.sosappwidget.widget.SosAppWidget;
import com.vivo.vcodetransbase.EventTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SosWidgetTest {
    private SosAppWidgetApp app;

    @Before
    public void setUp() {
        app = AppHost.boot(false);
        // EVENTS is a static list shared across tests, so it is cleared here or counts would carry
        // over.
        EventTransfer.EVENTS.clear();
        // Both ROM flags are static fields the code reads, and tests set them, so they start false
        // each time.
        PhoneModelUtils.AT_LEAST_ROM_14 = false;
        PhoneModelUtils.AT_LEAST_ROM_13_5 = false;
    }

    private void setSwitch(int value) {
        Settings.Global.putInt(app.getContentResolver(), "sos_emergency_switch", value);
    }

    private static String hint(int widgetId) {
        return ((TextView) AppHost.viewOf(widgetId).findViewById(R.id.app_widget_sos_tv_hint)).getText().toString();
    }

    @Test
    public void placedWidgetsShowTheLayoutOfTheSwitchAndReportItsStatus() {
        int[] ids = AppHost.placeWidgets(2);
        for (int id : ids) {
            assertEquals(R.layout.app_widget_sos, AppHost.layoutOf(id));
            assertTrue(AppHost.viewOf(id) instanceof WidgetLayout);
            assertEquals(app.getString(R.string.hint_sos_off), hint(id));
        }
        // Placing two widgets gives one event, not one per widget. In that list, index 1 is the
        // event id, 2 the label and 5 the params map, as the proxy test lays out.
        assertEquals(1, EventTransfer.EVENTS.size());
        List<Object> event = EventTransfer.EVENTS.get(0);
        assertEquals("A705", event.get(1));
        assertEquals("A705|10001", event.get(2));
        assertEquals("0", ((Map) event.get(5)).get("status"));

        // Cleared so that EVENTS.get(0) below is the event from the next placement only.
        EventTransfer.EVENTS.clear();
        setSwitch(1);
        int id = AppHost.placeWidgets(1)[0];
        assertEquals(R.layout.app_widget_sos_on, AppHost.layoutOf(id));
        assertEquals(app.getString(R.string.hint_sos_on), hint(id));
        assertNotNull(AppHost.viewOf(id).findViewById(R.id.app_widget_bg_slide_v_15));
        assertEquals("1", ((Map) EventTransfer.EVENTS.get(0).get(5)).get("status"));
    }

    @Test
    public void anUpdateWithoutIdsIsRefused() {
        ShadowLog.clear();
        // An empty id array must send no event and log "onUpdate error".
        new SosAppWidget().onUpdate(app, android.appwidget.AppWidgetManager.getInstance(app), new int[0]);
        assertTrue(EventTransfer.EVENTS.isEmpty());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("onUpdate error")));
    }

    @Test
    public void otherUsersGetTheirOwnLayouts() {
        // As a non-primary user, both the off and on layouts show their own other-user hint, and
        // the off layout shows the icon.
        shadowOf(app.getSystemService(UserManager.class)).setIsPrimaryUser(false);
        int off = AppHost.placeWidgets(1)[0];
        assertEquals(app.getString(R.string.hint_other_user_off), hint(off));
        assertNotNull(AppHost.viewOf(off).findViewById(R.id.app_widget_sos_iv_icon_v_15));
        setSwitch(1);
        int on = AppHost.placeWidgets(1)[0];
        assertEquals(app.getString(R.string.hint_other_user_on), hint(on));
    }

    private static int imageOf(View widget, int viewId) {
        // The shadow keeps the resource id the drawable was inflated from, which lets the test
        // compare images by id.
        return shadowOf(((ImageView) widget.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nightModeAndRomLevelPickColoursAndImages() {
        // The ROM property read must fall back to the given default here, so the images depend
        // only on the flags set in setUp and below.
        assertEquals("13.5", SosAppWidgetUtils.getStringSystemProperties(PhoneModelUtils.ROM_VERSION_PROPERTY, "13.5"));
        View day = AppHost.viewOf(AppHost.placeWidgets(1)[0]);
        assertEquals(app.getColor(R.color.app_widget_bg_day), ((ColorDrawable) day.getBackground()).getColor());
        assertEquals(R.drawable.app_widget_bg_image_day, imageOf(day, R.id.ivBackGround));
        assertEquals(R.drawable.app_widget_sos_settings_day, imageOf(day, R.id.app_widget_sos_iv_settings_v_15));
        assertEquals(R.drawable.app_widget_sos_icon, imageOf(day, R.id.app_widget_sos_iv_icon));

        // "+night" adds the night qualifier to the current configuration before the next
        // placement. With AT_LEAST_ROM_14 set, the _14 image variants are expected.
        RuntimeEnvironment.setQualifiers("+night");
        PhoneModelUtils.AT_LEAST_ROM_14 = true;
        View night = AppHost.viewOf(AppHost.placeWidgets(1)[0]);
        assertEquals(app.getColor(R.color.app_widget_bg_night), ((ColorDrawable) night.getBackground()).getColor());
        assertEquals(R.drawable.app_widget_bg_image_night, imageOf(night, R.id.ivBackGround));
        assertEquals(R.drawable.app_widget_sos_circle_night, imageOf(night, R.id.app_widget_sos_background_v_14));
        assertEquals(R.drawable.app_widget_sos_settings_night_14, imageOf(night, R.id.app_widget_sos_iv_settings_v_15));
        assertEquals(R.drawable.app_widget_sos_icon_14, imageOf(night, R.id.app_widget_sos_iv_icon));
    }

    @Test
    public void theHintFollowsTheFontScaleUpToLevelFive() {
        PhoneModelUtils.AT_LEAST_ROM_13_5 = true;
        // Pixels for 11 sp divided by the current font scale, which gives the size of 11 sp at
        // scale 1.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, app.getResources().getDisplayMetrics())
                / app.getResources().getConfiguration().fontScale;
        RuntimeEnvironment.setFontScale(1.1f);
        TextView small = AppHost.viewOf(AppHost.placeWidgets(1)[0]).findViewById(R.id.app_widget_sos_tv_hint);
        // At scale 1.1 the hint follows the scale.
        assertEquals(sp * 1.1f, small.getTextSize(), 0.01f);
        RuntimeEnvironment.setFontScale(2.0f);
        TextView large = AppHost.viewOf(AppHost.placeWidgets(1)[0]).findViewById(R.id.app_widget_sos_tv_hint);
        // At scale 2.0 the size is held at 1.4 times the base.
        assertEquals(sp * 1.4f, large.getTextSize(), 0.01f);
    }

    @Test
    public void switchChangesWithinHalfASecondGiveOneRefresh() {
        int[] ids = AppHost.placeWidgets(2);
        setSwitch(1);
        // The switch flips at 0, 200 and 400 ms. If the wait ran from the first change, the
        // refresh would fire at 500 ms and show "on"; the layout is still "off" 400 ms after the
        // last change, so each change restarts the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        setSwitch(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        setSwitch(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.layout.app_widget_sos, AppHost.layoutOf(ids[0]));
        // 500 ms after the last change, both widgets show the final value in a single refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : ids) {
            assertEquals(R.layout.app_widget_sos_on, AppHost.layoutOf(id));
            assertEquals(app.getString(R.string.hint_sos_on), hint(id));
        }
    }

    @Test
    public void removingTheLastWidgetKillsTheProcessAndBrokenExtrasAreHandled() {
        new SosAppWidget().onReceive(app, new Intent("android.appwidget.action.APPWIDGET_DISABLED"));
        // The kill is posted 200 ms after the disable broadcast: it has not happened at 199 ms and
        // has at 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A bundle parcel built by hand. The first int is a length that is written back once the
        // payload size (end − start) is known. The payload's one entry, keyed appWidgetIds, holds
        // only the int 99 as its value.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeInt(0x4C444E42);
        int start = parcel.dataPosition();
        parcel.writeInt(1);
        parcel.writeString("appWidgetIds");
        parcel.writeInt(99);
        int end = parcel.dataPosition();
        parcel.setDataPosition(0);
        parcel.writeInt(end - start);
        parcel.setDataPosition(0);
        Bundle broken = parcel.readBundle();
        // An update carrying these extras must not throw from onReceive, and the test expects its
        // extras to be cleared.
        Intent update = new Intent("android.appwidget.action.APPWIDGET_UPDATE").replaceExtras(broken);
        new SosAppWidget().onReceive(app, update);
        assertNull(update.getExtras());
    }

    private static AccessibilityNodeInfoCompat nodeOf(View view) {
        // Wrapped in the compat class because the role description is read through
        // AccessibilityNodeInfoCompat.
        return AccessibilityNodeInfoCompat.wrap(view.createAccessibilityNodeInfo());
    }

    private static CharSequence clickLabel(View view) {
        // Returns the label of the ACTION_CLICK action, or null if the node has none.
        for (AccessibilityNodeInfo.AccessibilityAction action : view.createAccessibilityNodeInfo().getActionList()) {
            if (action.getId() == AccessibilityNodeInfo.ACTION_CLICK) {
                return action.getLabel();
            }
        }
        return null;
    }

    @Test
    public void widgetViewsDescribeThemselvesToAccessibility() {
        View off = AppHost.viewOf(AppHost.placeWidgets(1)[0]);
        assertEquals(app.getString(R.string.widget_description), off.getContentDescription());
        assertEquals(app.getString(R.string.role_widget), nodeOf(off).getRoleDescription());
        assertEquals(app.getString(R.string.hint_open_widget), clickLabel(off));
        View settings = off.findViewById(R.id.app_widget_sos_iv_settings_v_15);
        assertEquals(app.getString(R.string.settings_description), settings.getContentDescription());
        assertEquals(app.getString(R.string.role_button), nodeOf(settings).getRoleDescription());
        assertEquals(app.getString(R.string.hint_open_settings), clickLabel(settings));
        setSwitch(1);
        // On the "on" layout the slider reads as the widget, has the button role, and its click
        // label says sliding calls.
        View slider = AppHost.viewOf(AppHost.placeWidgets(1)[0]).findViewById(R.id.app_widget_bg_slide_v_15);
        assertEquals(app.getString(R.string.widget_description), slider.getContentDescription());
        assertEquals(app.getString(R.string.role_button), nodeOf(slider).getRoleDescription());
        assertEquals(app.getString(R.string.hint_slide_to_call), clickLabel(slider));
    }
}
