/*
 * Stand-in for the launcher's activity, which exists only on the device: an activity of package
 * com.evmerel.launcher2 for widget host views to sit in.
 */
package com.evmerel.launcher2;

import android.app.Activity;

public class Launcher extends Activity {
    @Override
    public String getPackageName() {
        return "com.evmerel.launcher2";
    }
}
