/*
 * Stand-in for the launcher's component event service (action vivo.intent.component.server.action
 * of package com.evmerel.launcher2), which exists only on the device. It reads what
 * EventProcessProxy writes, keeps the registered callback and every call, and answers
 * checkComponentEvent by binding the widget id to the provider. It sends the launcher's four
 * calls (anim active, colour change, key event, touch event) through the registered callback.
 */
package com.evmerel.launcher2.event;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class LauncherEventService extends Binder {
    public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcess";
    public static final String CALLBACK_DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventCallback";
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

    /** Tells the registered callback that the widget's animation became active or inactive. */
    public void sendAnimActive(int widgetId, boolean active, int motion, int direction) throws RemoteException {
        Parcel data = callbackData(widgetId);
        data.writeInt(active ? 1 : 0);
        data.writeInt(motion);
        data.writeInt(direction);
        send(1, data);
    }

    /** Tells the registered callback that the widget's colours changed. */
    public void sendWidgetColorChange(int widgetId, String colorName, Bundle extras) throws RemoteException {
        Parcel data = callbackData(widgetId);
        data.writeString(colorName);
        writeOptional(data, extras);
        send(2, data);
    }

    /** Hands a key event to the widget through the registered callback. */
    public void sendKeyEvent(int widgetId, KeyEvent event) throws RemoteException {
        Parcel data = callbackData(widgetId);
        writeOptional(data, event);
        send(3, data);
    }

    /** Hands a touch event to the widget through the registered callback. */
    public void sendTouchEvent(int widgetId, MotionEvent event) throws RemoteException {
        Parcel data = callbackData(widgetId);
        writeOptional(data, event);
        send(4, data);
    }

    private static Parcel callbackData(int widgetId) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
        data.writeInt(widgetId);
        return data;
    }

    private static void writeOptional(Parcel data, Parcelable value) {
        data.writeInt(value != null ? 1 : 0);
        if (value != null) {
            value.writeToParcel(data, 0);
        }
    }

    private void send(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            listener.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static ComponentName readComponent(Parcel data) {
        return data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
    }
}
