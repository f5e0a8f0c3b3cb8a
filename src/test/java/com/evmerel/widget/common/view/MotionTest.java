/*
 * Exercises the overscroll classes under Robolectric: NestedScrollLayout moving its one child in
 * answer to nested scrolls and flings, the attributes that decide whether it takes touches or
 * frees its parent, the fling velocity limits of ReboundScroller, and the spring math behind the
 * bounce. Animations are driven by hand. Each frame advances the main looper 16 ms and then calls
 * computeScroll or computeOffset, since no real drawing pass runs.
 */
package com.evmerel.widget.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.motion.spring.SpringConfig;
import app.motion.spring.SpringEstimator;

import com.vivo.sosappwidget.AppHost;
import com.vivo.sosappwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MotionTest {
    /**
     * Booted without the launcher; these views need only a context.
     */
    private final Context context = AppHost.boot(false);
    private View child;

    /**
     * Builds a layout around a fresh View kept in child. A null attribute is left out so the
     * view's default applies, and onFinishInflate is called by hand because nothing is inflated
     * from XML.
     */
    private NestedScrollLayout layout(int orientation, String touchEnable, String disallowIntercept) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (touchEnable != null) {
            attrs.addAttribute(R.attr.touch_enable, touchEnable);
        }
        if (disallowIntercept != null) {
            attrs.addAttribute(R.attr.disallowintercept_enable, disallowIntercept);
        }
        NestedScrollLayout layout = new NestedScrollLayout(context, attrs.build());
        layout.setOrientation(orientation);
        child = new View(context);
        layout.addView(child);
        layout.onFinishInflate();
        return layout;
    }

    private static float translation(View child, int orientation) {
        // The axis that matters for the orientation: Y for vertical, X for horizontal.
        return orientation == LinearLayout.VERTICAL ? child.getTranslationY() : child.getTranslationX();
    }

    /** Runs frames until the scroller stops; returns the translation furthest from rest. */
    private float frames(NestedScrollLayout layout, int orientation) {
        float furthest = 0;
        // At most 300 frames of 16 ms, about 4.8 seconds, so a scroller that never stops fails the
        // test instead of hanging it.
        for (int i = 0; i < 300 && !layout.scroller.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
            float t = translation(child, orientation);
            // Keeps the signed value with the largest magnitude, so a caller can tell which side
            // of rest the child went.
            furthest = Math.abs(t) > Math.abs(furthest) ? t : furthest;
        }
        return furthest;
    }

    @Test
    public void nestedScrollMovesTheChildWithDampingAndSpringsBack() {
        for (int orientation : new int[]{LinearLayout.VERTICAL, LinearLayout.HORIZONTAL}) {
            NestedScrollLayout layout = layout(orientation, null, null);
            int[] consumed = new int[2];
            if (orientation == LinearLayout.VERTICAL) {
                layout.onNestedScroll(child, 0, 0, 0, 30);
            } else {
                layout.onNestedScroll(child, 0, 0, 30, 0);
            }
            // 30 px of unconsumed scroll moves the child by half that, against the scroll: -15.
            assertEquals(-15f, translation(child, orientation), 0f);
            if (orientation == LinearLayout.VERTICAL) {
                layout.onNestedPreScroll(child, 0, -10, consumed);
            } else {
                layout.onNestedPreScroll(child, -10, 0, consumed);
            }
            // Scrolling back by -10 before the child is consumed in full and undoes 10 px one to
            // one, leaving -5.
            assertEquals(-10, consumed[0] + consumed[1]);
            assertEquals(-5f, translation(child, orientation), 0f);
            layout.onStopNestedScroll(child);
            // After the nested scroll stops, the child springs back to exactly 0.
            frames(layout, orientation);
            assertEquals(0f, translation(child, orientation), 0f);
        }
    }

    @Test
    public void aFlingAtTheEndBouncesPastTheEdgeUnlessTheEdgeIsDisabled() {
        for (int orientation : new int[]{LinearLayout.VERTICAL, LinearLayout.HORIZONTAL}) {
            NestedScrollLayout layout = layout(orientation, null, null);
            boolean vertical = orientation == LinearLayout.VERTICAL;
            layout.onNestedPreFling(child, vertical ? 0 : 3000, vertical ? 3000 : 0);
            // A fling of 3000 toward the end carries the child past the edge to a negative
            // translation, and it then settles back at 0.
            assertTrue(frames(layout, orientation) < 0);
            assertEquals(0f, translation(child, orientation), 0f);
        }
        NestedScrollLayout layout = layout(LinearLayout.VERTICAL, null, null);
        layout.setTopOverScrollEnable(false);
        // With the top edge disabled, a fling toward it is not taken and no scroller starts.
        assertFalse(layout.onNestedPreFling(child, 0, -3000));
        assertTrue(layout.scroller.isFinished());
        layout = layout(LinearLayout.HORIZONTAL, null, null);
        layout.setLeftOverScrollEnable(false);
        assertFalse(layout.onNestedPreFling(child, -3000, 0));
        assertTrue(layout.scroller.isFinished());
        // Only the left edge is off; a fling the other way still bounces.
        layout.onNestedPreFling(child, 3000, 0);
        assertTrue(frames(layout, LinearLayout.HORIZONTAL) < 0);
    }

    /** A parent that keeps what it is asked about intercepting. */
    static class Parent extends LinearLayout {
        /**
         * Stays null until asked, so never being asked differs from an answer of false.
         */
        Boolean disallowed;

        Parent(Context context) {
            super(context);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            disallowed = disallow;
        }
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void theTouchAttributesSwallowTouchesOrFreeTheParent() {
        NestedScrollLayout untouchable = layout(LinearLayout.VERTICAL, "false", null);
        List<MotionEvent> touches = new ArrayList<>();
        child.setOnTouchListener((v, e) -> touches.add(e));
        untouchable.layout(0, 0, 100, 100);
        // With touch_enable false the layout claims the down event, and the child's listener never
        // sees it.
        assertTrue(untouchable.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10)));
        assertTrue(touches.isEmpty());

        for (String disallowIntercept : new String[]{null, "false"}) {
            Parent parent = new Parent(context);
            NestedScrollLayout layout = layout(LinearLayout.VERTICAL, null, disallowIntercept);
            parent.addView(layout);
            // A 40 px drag down: by default the layout asks the parent not to intercept, while
            // disallowintercept_enable set to false leaves the parent unasked.
            layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
            layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 50));
            assertEquals(disallowIntercept == null ? Boolean.TRUE : null, parent.disallowed);
        }
    }

    @Test
    public void flingsAreHeldBetweenTheMinimumAndTheCapAndRepeatedOnesBuildTheFlywheel() {
        ReboundScroller scroller = new ReboundScroller(context);
        scroller.fling(1000, -1000, -500, 500, -500, 500);
        // A speed of 1000 in either direction comes out as zero velocity on both axes.
        assertEquals(0f, ReboundOverScroller.getVelocity(scroller.scrollerX), 0f);
        assertEquals(0f, ReboundOverScroller.getVelocity(scroller.scrollerY), 0f);
        scroller.fling(0, 100000, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // 100000 is cut to the 24000 cap.
        assertEquals(24000f, ReboundOverScroller.getVelocity(scroller.scrollerY), 0f);

        // The cap follows this system property, so a new scroller is built after each override.
        ShadowSystemProperties.override("persist.debug.threshold_fling_velocity", "5000");
        scroller = new ReboundScroller(context);
        scroller.fling(0, 8000, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        assertEquals(5000f, ReboundOverScroller.getVelocity(scroller.scrollerY), 0f);
        ShadowSystemProperties.override("persist.debug.threshold_fling_velocity", "24000");
        scroller = new ReboundScroller(context);
        scroller.fling(0, 8000, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // A second fling in the same direction counts as a flywheel: the count reaches 2 and the
        // velocities add, 8000 + 8000 = 16000.
        scroller.fling(0, 8000, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        assertEquals(2, scroller.flywheelCountY);
        assertEquals(16000f, ReboundOverScroller.getVelocity(scroller.scrollerY), 0f);

        ReboundOverScroller negative = new ReboundOverScroller(context);
        negative.fling(-4000, -5000, 5000);
        // finish() jumps straight to the final position of the negative fling.
        negative.finish();
        assertEquals(-1817, ReboundOverScroller.getCurrentPosition(negative));
    }

    @Test
    public void springEstimatesSettleAndAnEdgeScrollEndsAtRest() {
        SpringEstimator estimator = new SpringEstimator(context);
        for (SpringConfig config : new SpringConfig[]{new SpringConfig(400, 40), new SpringConfig(400, 50),
                new SpringConfig(800, 15)}) {
            // Starting from 100, each configuration must give a finite positive duration and be
            // within the 0.5 threshold of rest at that time.
            estimator.configure(100, 0, 0, config, 0.5f, 1);
            float duration = estimator.solution.getDuration();
            assertTrue(duration > 0 && !Float.isInfinite(duration));
            assertTrue(Math.abs(estimator.solution.positionAt(duration)) <= 0.5f + 1e-3f);
        }
        ReboundOverScroller scroller = new ReboundOverScroller(context);
        // An edge scroll started with 100 and 0 must stop within 300 frames and end exactly at 0.
        scroller.startEdgeScroll(100, 0);
        boolean running = true;
        for (int i = 0; i < 300 && running; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            running = scroller.computeOffset();
        }
        assertFalse(running);
        assertEquals(0, ReboundOverScroller.getCurrentPosition(scroller));
    }
}
