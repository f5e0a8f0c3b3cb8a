package com.vivo.sosappwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.sosappwidget.R;
import com.vivo.sosappwidget.accessibility.TalkBackManager;
import com.vivo.sosappwidget.utils.SosAppWidgetUtils;
import com.vivo.sosappwidget.utils.WidgetThreadPoolUtils;
import com.vivo.sosappwidget.widget.AppWidgetUpdateHelper;

/**
 * The RemoteView annotation lets RemoteViews inflate this class inside the widget host.
 */
@RemoteViews.RemoteView
public class ButtonImageView extends ImageView implements View.OnClickListener {
    private static final String TAG = "ButtonImageView";

    public ButtonImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor registers the click listener and accessibility text. The one- and
     * three-argument constructors leave the view without them.
     */
    public ButtonImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        setOnClickListener(this);
        setContentDescription(getResources().getString(R.string.settings_description));
        TalkBackManager.setRoleDescriptionDelegate(this, getResources().getString(R.string.role_button),
                getResources().getString(R.string.hint_open_settings));
    }

    public ButtonImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void onClick(View view) {
        // One class serves both buttons, told apart by view id. Any other id does nothing.
        int id = view.getId();
        if (id == R.id.app_widget_sos_iv_settings_v_15) {
            SosAppWidgetUtils.startSosSettingActivity(getContext(), view);
        } else if (id == R.id.app_widget_sos_iv_icon_v_15) {
            // The notice dialog is started from the widget thread pool, off the UI thread.
            WidgetThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppWidgetUpdateHelper.getInstance().startSosNoticeDialog(getContext());
                }
            });
        }
    }
}
