/*
 * Stand-in for the launcher's component event service (action vivo.intent.component.server.action
 * of package com.evmerel.launcher2), which exists only on the device. It reads what
 * EventProcessProxy writes, keeps the registered callback and every call, and answers
 * checkComponentEvent by binding the widget id to the provider.
 */
package com.evmerel.launcher2.event;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class LauncherEventService extends Binder {
    public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcess";
    public static final ComponentName COMPONENT =
            new ComponentName("com.evmerel.launcher2", "com.evmerel.launcher2.event.ComponentEventService");
    private static final String[] CALLS = {"", "registerListener", "checkComponentEvent",
            "notifyComponentAdded", "notifyComponentRemoved", "notifyComponentChanged", "notifyComponentMoved",
            "notifyComponentResized", "notifyPageChanged", "notifyDragStart", "notifyDragEnd",
            "onActivityCreate", "onActivityNewIntent", "onActivityStart", "onActivityStop",
            "onActivityDestroy", "onActivityPause", "onActivityResume"};

    /** The launcher's context, for binding widget ids. */
    public Context context;
    public String listenerPackage;
    public IBinder listener;
    /** Each call as "name componentName from to", in order. */
    public final List<String> calls = new ArrayList<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code < 1 || code >= CALLS.length) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 1) {
            listenerPackage = data.readString();
            listener = data.readStrongBinder();
            calls.add(CALLS[code] + " " + listenerPackage);
            reply.writeNoException();
            return true;
        }
        int widgetId = code == 2 ? data.readInt() : 0;
        ComponentName component = readComponent(data);
        int from = data.readInt();
        ComponentName to = readComponent(data);
        if (code == 2) {
            calls.add(CALLS[code] + " " + widgetId + " " + component + " " + from + " " + to);
            boolean bound = AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(widgetId, component);
            reply.writeNoException();
            reply.writeInt(bound ? 1 : 0);
            return true;
        }
        calls.add(CALLS[code] + " " + component + " " + from + " " + to);
        reply.writeNoException();
        return true;
    }

    private static ComponentName readComponent(Parcel data) {
        return data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
    }
}
