package com.vivo.sosappwidget.view;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.widget.common.WidgetCallback;
import com.vivo.sosappwidget.R;
import com.vivo.sosappwidget.accessibility.TalkBackManager;
import com.vivo.sosappwidget.utils.FontSizeLimitUtils;
import com.vivo.sosappwidget.utils.Log;
import com.vivo.sosappwidget.utils.PhoneModelUtils;
import com.vivo.sosappwidget.utils.SosAppWidgetUtils;
import com.vivo.sosappwidget.utils.WidgetThreadPoolUtils;
import com.vivo.sosappwidget.widget.AppWidgetUpdateHelper;

import java.lang.reflect.Method;

/**
 * Every constructor ends in the four-argument one, so accessibility setup, the click listener and
 * inflation always run.
 */
@RemoteViews.RemoteView
public class WidgetLayout extends RelativeLayout implements View.OnClickListener, WidgetCallback {
    private static final String TAG = "WidgetLayout";
    private Context mContext;
    private int widgetId;
    private ImageView ivBackGround;
    private ImageView circleBackground;
    private ImageView ivButton;
    private View sosSlide;
    private ButtonImageView desktopButton;
    private ButtonImageView desktopButtonDisable;
    private TextView hintText;
    View sosSlideBtn;

    public WidgetLayout(Context context) {
        this(context, null);
    }

    public WidgetLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WidgetLayout(Context context, AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    public WidgetLayout(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        mContext = context;
        setContentDescription(getResources().getString(R.string.widget_description));
        TalkBackManager.setAccessibilityDelegateCompat(this, getResources().getString(R.string.role_widget),
                "", getResources().getString(R.string.hint_open_widget));
        setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        // Registered once per construction and unregistered in onDetachedFromWindow. A view that
        // is detached and attached again is not registered again.
        TalkBackManager.getInstance().register(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is chosen by the helper. Any view looked up below may be absent from it,
        // which is why each one is null-checked before use.
        addView(inflater.inflate(AppWidgetUpdateHelper.getInstance().getTargetLayout(mContext), null));

        ivBackGround = (ImageView) findViewById(R.id.ivBackGround);
        circleBackground = (ImageView) findViewById(R.id.app_widget_sos_background_v_14);
        desktopButton = (ButtonImageView) findViewById(R.id.app_widget_sos_iv_settings_v_15);
        desktopButtonDisable = (ButtonImageView) findViewById(R.id.app_widget_sos_iv_icon_v_15);
        ivButton = (ImageView) findViewById(R.id.app_widget_sos_iv_icon);
        hintText = (TextView) findViewById(R.id.app_widget_sos_tv_hint);
        sosSlide = findViewById(R.id.app_widget_bg_slide_v_15);
        sosSlideBtn = findViewById(R.id.app_widget_sos_iv_slide_v_15);
        setSosSlideClick();
        updateViews();
    }

    private void setSosSlideClick() {
        // The slide button only starts the count activity when TalkBack is on. Otherwise it takes
        // the slide gesture instead.
        if (sosSlideBtn != null) {
            sosSlideBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TalkBackManager.getInstance().isEnabled()) {
                        SosAppWidgetUtils.startSosCountActivity(getContext(), sosSlideBtn);
                    }
                }
            });
        }
    }

    /**
     * 设置控件背景颜色
     */
    private void updateViews() {
        // Images depend on night mode and ROM level. The hint text colour is the same in both
        // modes.
        Resources res = getResources();
        boolean isNightMode = SosAppWidgetUtils.isNightMode(mContext);
        if (isNightMode) {
            setBackgroundColor(res.getColor(R.color.app_widget_bg_night));
            if (ivBackGround != null) {
                ivBackGround.setImageResource(R.drawable.app_widget_bg_image_night);
            }

            if (circleBackground != null) {
                circleBackground.setImageResource(R.drawable.app_widget_sos_circle_night);
            }

            if (desktopButton != null) {
                if (PhoneModelUtils.AT_LEAST_ROM_14) {
                    desktopButton.setImageResource(R.drawable.app_widget_sos_settings_night_14);
                } else {
                    desktopButton.setImageResource(R.drawable.app_widget_sos_settings_night);
                }
            }

            if (desktopButtonDisable != null) {
                if (PhoneModelUtils.AT_LEAST_ROM_14) {
                    desktopButtonDisable.setImageResource(R.drawable.app_widget_sos_icon_disable_night_14);
                } else {
                    desktopButtonDisable.setImageResource(R.drawable.app_widget_sos_icon_disable_night);
                }
            }

            if (hintText != null) {
                hintText.setTextColor(res.getColor(R.color.app_widget_hint_text));
            }

        } else {
            setBackgroundColor(res.getColor(R.color.app_widget_bg_day));
            if (ivBackGround != null) {
                ivBackGround.setImageResource(R.drawable.app_widget_bg_image_day);
            }

            if (circleBackground != null) {
                circleBackground.setImageResource(R.drawable.app_widget_sos_circle_day);
            }

            if (desktopButton != null) {
                if (PhoneModelUtils.AT_LEAST_ROM_14) {
                    desktopButton.setImageResource(R.drawable.app_widget_sos_settings_day_14);
                } else {
                    desktopButton.setImageResource(R.drawable.app_widget_sos_settings_day);
                }
            }

            if (desktopButtonDisable != null) {
                if (PhoneModelUtils.AT_LEAST_ROM_14) {
                    desktopButtonDisable.setImageResource(R.drawable.app_widget_sos_icon_disable_day_14);
                } else {
                    desktopButtonDisable.setImageResource(R.drawable.app_widget_sos_icon_disable_day);
                }
            }

            if (hintText != null) {
                hintText.setTextColor(res.getColor(R.color.app_widget_hint_text));
            }

        }

        if (ivButton != null) {
            if (PhoneModelUtils.AT_LEAST_ROM_14) {
                ivButton.setImageResource(R.drawable.app_widget_sos_icon_14);
            } else {
                ivButton.setImageResource(R.drawable.app_widget_sos_icon);
            }
        }

        if (hintText != null) {
            // On ROM 13.5 and later the hint uses sp and is limited by FontSizeLimitUtils. Earlier
            // ROMs use dip, which ignores the system font scale.
            if (PhoneModelUtils.AT_LEAST_ROM_13_5) {
                hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                FontSizeLimitUtils.resetFontsizeIfneeded(mContext, hintText, 5);
            } else {
                hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void updateWidgetId(int id) {
        Log.i(TAG, "updateWidgetId：" + id);
        this.widgetId = id;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN decides, and the launcher hook runs before the event is dispatched to
        // children. An unset switch reads as 0 and counts as off.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i(TAG, "ACTION_DOWN");
            // Let the launcher take the gesture unless SOS is on and the touch starts on the slider
            boolean isSosOff = Settings.Global.getInt(mContext.getContentResolver(), "sos_emergency_switch", 0) == 0;
            if (isSosOff) {
                onCommandToLauncherExtra();
            } else if (sosSlide != null) {
                if (!inRangeOfView(sosSlide, ev)) {
                    onCommandToLauncherExtra();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Walks up to the nearest AppWidgetHostView ancestor. Returns null if the parent chain ends
     * first.
     */
    private AppWidgetHostView getLauncherAppWidgetHostView() {
        View myView = this;
        do {
            ViewParent viewParent = myView.getParent();
            if (viewParent != null) {
                if (viewParent instanceof AppWidgetHostView) {
                    return (AppWidgetHostView) viewParent;
                } else {
                    myView = (View) viewParent;
                }
            } else {
                return null;
            }
        } while (myView != null);
        return null;
    }

    /**
     * getDeclaredMethod only finds methods declared on that exact class, not inherited ones. A
     * null class, an empty name or any lookup failure gives null.
     */
    private Method reflectMethod(Class cls, String methodName, Class<?>... parameterTypes) {
        if (cls == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            return null;
        }
    }

    // Calls the host view's hidden launcher hook through reflection
    private void onCommandToLauncherExtra() {
        Log.i(TAG, "onCommandToLauncherExtra");
        Bundle bundle = new Bundle();
        // widgetId stays 0 until updateWidgetId has been called.
        bundle.putInt("widgetId", widgetId);
        bundle.putBoolean("horizontal_intercepted", true);
        bundle.putString("provider", new ComponentName("com.evmerel.widget.common.sdk_widget_demo", "com.evmerel.widget.common.sdk_widget_demo.NewWidgetProvider").flattenToString());
        AppWidgetHostView launcherAppWidgetHostView = getLauncherAppWidgetHostView();
        if (launcherAppWidgetHostView == null) {
            Log.i(TAG, "appWidgetHostView == null");
            return;
        }
        Method onCommandToLauncherExtraMethod = reflectMethod(launcherAppWidgetHostView.getClass(),
                "onCommandToLauncherExtra", int.class, Bundle.class);
        if (onCommandToLauncherExtraMethod == null) {
            Log.i(TAG, "onCommandToLauncherExtraMethod == null");
            return;
        }
        try {
            // Exceptions from the call are logged and dropped, so touch dispatch continues.
            onCommandToLauncherExtraMethod.invoke(launcherAppWidgetHostView, 200, bundle);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * Edges count as inside. The view's x and y are relative to its parent, and they are compared
     * with event coordinates in this layout. They only line up when that parent shares this
     * layout's origin.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        if (view == null) {
            Log.i(TAG, "view == null");
            return false;
        }
        float leftX = view.getX();
        float topY = view.getY();
        if (ev.getX() < leftX || ev.getX() > leftX + view.getWidth() || ev.getY() < topY || ev.getY() > topY + view.getHeight()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in initViews.
        TalkBackManager.getInstance().unregister(getContext());
    }

    /**
     * True only when the nearest AppWidgetHostView ancestor's context has the package name
     * compared below. Ancestors further up are not checked.
     */
    private boolean isAttachToHiboard() {
        Log.d(TAG, "is attach to hiboard" + getParent());
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof AppWidgetHostView) {
                String packageName = ((AppWidgetHostView) parent).getContext().getPackageName();
                Log.d(TAG, "widget attach to " + packageName);
                return TextUtils.equals(packageName, "com.vivo.hiboard");
            }
            parent = parent.getParent();
        }
        return false;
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
    public void onClick(View v) {
        // The check and the dialog run on the widget thread pool. The notice dialog opens only
        // when isUsingMainUser returns false.
        WidgetThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!SosAppWidgetUtils.isUsingMainUser(getContext())) {
                    AppWidgetUpdateHelper.getInstance().startSosNoticeDialog(getContext());
                }
            }
        });
    }

}
