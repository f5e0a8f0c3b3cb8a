/*
 * Calls a hidden setNightMode(int) on a view by reflection, looking it up on View from API 29
 * onward and on another base view class before that; lookup or call failures are only logged.
 */
package app.display.util;

import android.os.Build;
import android.view.View;

import com.evmerel.widget.common.log.SdkLog;

import java.lang.reflect.Method;

public final class NightModeHelper {
    public static int nightMode = 0;
    public static void setNightMode(View view,int nightMode){
        try{
            Class<?> cls;
            if(Build.VERSION.SDK_INT >=29){
                cls = Class.forName("android.view.View");
            }else {
                cls = Class.forName("android.view.VivoBaseView");
            }
            final Method declaredMethod = cls.getDeclaredMethod("setNightMode",Integer.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(view, nightMode);
        }catch (Exception e){
            SdkLog.errorWithThrowable("NightModeHelper", "e = ", e);
        }
    }
}
