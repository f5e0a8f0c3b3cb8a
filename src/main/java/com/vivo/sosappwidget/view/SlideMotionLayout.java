package com.vivo.sosappwidget.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RemoteViews;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.evmerel.widget.common.WidgetCallback;
import com.vivo.sosappwidget.R;
import com.vivo.sosappwidget.accessibility.TalkBackManager;
import com.vivo.sosappwidget.utils.Log;
import com.vivo.sosappwidget.utils.SosAppWidgetUtils;

@RemoteViews.RemoteView
public class SlideMotionLayout extends MotionLayout implements WidgetCallback {
    private static final String TAG = "SlideMotionLayout";
    boolean mIsTriggerSos = false;
    private float mSliderNormalSize;
    private float mStartX;
    private float mTotalWidth;
    private long mLastTime = 0;
    private long mNowTime = 0;

    public SlideMotionLayout(Context context) {
        super(context);
    }

    public SlideMotionLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setContentDescription(getResources().getString(R.string.widget_description));
        TalkBackManager.setRoleDescriptionDelegate(this, getResources().getString(R.string.role_button),
                getResources().getString(R.string.hint_slide_to_call));

        setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                // Only progress of exactly 1, a full slide, arms the trigger. Any partial progress
                // clears it.
                if (progress != 1) {
                    mIsTriggerSos = false;
                } else {
                    mIsTriggerSos = true;
                }
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Ending on R.id.start, the knob back at rest, clears the trigger. Ending on any
                // other state, the knob across, arms it.
                if (currentId != R.id.start) {
                    mIsTriggerSos = true;
                } else {
                    mIsTriggerSos = false;
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Widths in pixels. At density 3.0, 63 dp is 189 px and 47 dp is 141 px.
        mTotalWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, dm);
        mSliderNormalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, dm);
    }

    public SlideMotionLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Returns true when under 500 ms have passed since the last accepted trigger. Only an accepted
     * trigger moves mLastTime, so repeated taps do not extend the window. Math.abs also blocks a
     * trigger when the clock steps backwards.
     */
    private boolean clickDelay() {
        mNowTime = System.currentTimeMillis();
        if ( Math.abs(mNowTime - mLastTime) < 500 ) {
            Log.w(TAG,"clickDelay()");
            return true;
        }
        mLastTime = mNowTime;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int actionId = motionEvent.getAction();

        // With TalkBack on and this view focused, touches are declined, so activation goes through
        // the accessibility path.
        if (TalkBackManager.getInstance().isEnabled() && isAccessibilityFocused()) {
            return false;
        }

        switch (actionId) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Cleared so the next move captures a fresh start point.
                mStartX = 0.0f;
                if (mIsTriggerSos) {
                    if (clickDelay()) {
                        return false;
                    }
                    SosAppWidgetUtils.startSosCountActivity(getContext(), this);
                    // The layout snaps back 500 ms after the count activity is started.
                    postOnAnimationDelayed(new Runnable() {
                        @Override
                        public void run() {
                            transitionToStart();
                        }
                    }, 500);
                } else {
                    transitionToStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float curX = motionEvent.getX();
                // 0 means no start captured yet. A drag that begins exactly at x = 0 is
                // re-captured on the next move.
                if (mStartX == 0.0f) {
                    mStartX = motionEvent.getX();
                }

                // Only a drag that starts on the slider knob moves the transition
                float progressPx = curX - mStartX;
                if (progressPx > 0.0f && mStartX <= mSliderNormalSize) {
                    if (progressPx > mTotalWidth) {
                        progressPx = mTotalWidth;
                    }
                    // With mTotalWidth 189 px, a 94.5 px drag gives 0.5. Drags past 189 px clamp
                    // to 1.0.
                    setProgress(progressPx / mTotalWidth);
                }
                return true;
        }
        return true;
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void onWidgetColorChange(String color, Bundle bundle) {

    }

    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {

    }

    @Override
    public void updateWidgetId(int widgetId) {

    }

    @Override
    public void transitionToStart() {
        super.transitionToStart();
    }
}
