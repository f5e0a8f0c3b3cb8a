package com.vivo.sosappwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Tells a user other than the main one that SOS from the widget is only for the main user.
 */
public class SosNoticeDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.notice_main_user_only)
                .setPositiveButton(R.string.notice_ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
