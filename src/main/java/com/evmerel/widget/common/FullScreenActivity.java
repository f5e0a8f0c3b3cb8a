/*
 * Shows a title-less window with a transparent status bar and navigation bar. It inflates the
 * layout resource named by the launching intent's resId extra into a root frame. onCreate sets the
 * window attributes, then reads widgetId, extras and resId from the intent. The activity registers
 * itself in WidgetHostManager's shared activities collection on its first onAttachedToWindow, and
 * removes itself in onDestroy. The other lifecycle callbacks only log.
 */
package com.evmerel.widget.common;

import app.display.util.NightModeHelper;
import app.widget.anim.WidgetHostManager;

import com.evmerel.widget.common.log.SdkLog;

import app.base.util.text.LogMessageBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class FullScreenActivity extends Activity
{
    public Bundle extras;
    public int widgetId;
    public View childView;
    public int resId;
    public FrameLayout rootLayout;
    public boolean attached;
    
    public FullScreenActivity() {
        super();
        // attached makes sure this activity is added to WidgetHostManager only once; it becomes
        // true on the first onAttachedToWindow and goes back to false in onDestroy.
        this.attached = false;
    }
    
    @Override
    public final void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = this.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of 0 leaves whatever is behind this window undimmed.
        layoutParams.dimAmount = 0.0f;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent bar colours set below to
        // take effect.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(bundle);
        final int color = this.getResources().getColor(android.R.color.transparent, this.getTheme());
        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);
        SdkLog.debug("FullScreenActivity", "statusBarColor " + color + ";navigationBarColor " + color);
        this.setContentView(R.layout.layout);
        final Intent intent = this.getIntent();
        this.attached = false;
        this.rootLayout = this.findViewById(R.id.root_layout);
        NightModeHelper.setNightMode(this.rootLayout, NightModeHelper.nightMode);
        if (intent != null) {
            // widgetId is 0 when the extra is absent. With no resId extra, resId stays 0,
            // childView stays null and nothing is inflated into rootLayout.
            this.widgetId = intent.getIntExtra("widgetId", 0);
            intent.getParcelableExtra("provider");
            this.extras = intent.getExtras();
            if (intent.hasExtra("resId")) {
                try {
                    // If the extra is present but is not an int, getIntExtra returns
                    // Integer.MIN_VALUE, which is not a valid resource id, so inflate throws and
                    // the catch below runs.
                    this.resId = intent.getIntExtra("resId", Integer.MIN_VALUE);
                    // With attachToRoot true, inflate adds the inflated views to rootLayout and
                    // returns rootLayout itself, so childView refers to the root frame.
                    this.childView = LayoutInflater.from(this).inflate(this.resId, this.rootLayout, true);
                }
                catch (Exception ex) {
                    SdkLog.errorWithThrowable("FullScreenActivity", LogMessageBuilder.create("inflater child resId ").append(this.resId).append(" error").toString(), ex);
                    // On failure the activity is finished and the error is rethrown as
                    // IllegalArgumentException, so the exception propagates out of onCreate.
                    this.finish();
                    throw new IllegalArgumentException(ex);
                }
            }
        }
        SdkLog.debug("FullScreenActivity", LogMessageBuilder.create("onCreate resId ").append(this.resId).append(";child is ").append(this.childView).toString());
    }
    
    @Override
    public final void onAttachedToWindow() {
        SdkLog.debug("FullScreenActivity", "onAttachedToWindow");
        super.onAttachedToWindow();
        if (!this.attached) {
            // WidgetHostManager is a singleton. The size of its activities collection is logged
            // before this activity adds itself.
            final WidgetHostManager manager = WidgetHostManager.getInstance();
            SdkLog.debug(WidgetHostManager.TAG, LogMessageBuilder.create("showWindow ").append(this.widgetId).append(";").append(manager.activities.size()).toString());
            manager.activities.add(this);
            this.attached = true;
        }
    }
    
    @Override
    public final void onDestroy() {
        SdkLog.debug("FullScreenActivity", "onDestroy");
        super.onDestroy();
        // This removal pairs with the add in onAttachedToWindow; without it, the singleton would
        // keep a reference to the destroyed activity.
        WidgetHostManager.getInstance().activities.remove(this);
        this.attached = false;
    }
    
    /**
     * This override and the remaining lifecycle overrides only log the callback name and then
     * delegate to the superclass.
     */
    @Override
    public final void onDetachedFromWindow() {
        SdkLog.debug("FullScreenActivity", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
    
    @Override
    public final void onPause() {
        SdkLog.debug("FullScreenActivity", "onPause");
        super.onPause();
    }
    
    @Override
    public final void onRestart() {
        SdkLog.debug("FullScreenActivity", "onRestart");
        super.onRestart();
    }
    
    @Override
    public final void onResume() {
        SdkLog.debug("FullScreenActivity", "onResume");
        super.onResume();
    }
    
    @Override
    public final void onStop() {
        SdkLog.debug("FullScreenActivity", "onStop");
        super.onStop();
    }
    
    @Override
    public final void onNewIntent(final Intent intent) {
        SdkLog.debug("FullScreenActivity", "onNewIntent");
        super.onNewIntent(intent);
    }
    
    @Override
    public final void onStart() {
        SdkLog.debug("FullScreenActivity", "onStart");
        super.onStart();
    }
}
