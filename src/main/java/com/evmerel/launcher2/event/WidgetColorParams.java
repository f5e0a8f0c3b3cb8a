/*
 * Parcelable carrier for a HashMap and a Bundle. writeToParcel writes the map and then the bundle,
 * and the Parcel constructor reads them back in that same order. The two orders must stay in step,
 * or each field is read from the other's bytes.
 */
package com.evmerel.launcher2.event;

import app.launcher.event.WidgetColorParamsCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class WidgetColorParams implements Parcelable
{
    public static final Parcelable.Creator CREATOR;
    public HashMap map;
    public Bundle bundle;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel dest, final int n) {
        dest.writeMap(this.map);
        dest.writeBundle(this.bundle);
    }
    
    public WidgetColorParams(final Parcel parcel) {
        this.map = parcel.readHashMap(HashMap.class.getClassLoader());
        this.bundle = parcel.readBundle(Bundle.class.getClassLoader());
    }
    
    static {
        CREATOR = new WidgetColorParamsCreator();
    }
}
