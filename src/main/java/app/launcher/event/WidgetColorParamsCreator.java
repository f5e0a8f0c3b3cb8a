/*
 * Rebuilds WidgetColorParams through its Parcel constructor and makes typed arrays for Parcelable
 * unmarshalling.
 */
package app.launcher.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evmerel.launcher2.event.WidgetColorParams;

public final class WidgetColorParamsCreator implements Parcelable.Creator<WidgetColorParams> {
    @Override
    public WidgetColorParams createFromParcel(Parcel parcel) {
        return new WidgetColorParams(parcel);
    }

    @Override
    public WidgetColorParams[] newArray(int size) {
        // Entries start as null until filled.
        return new WidgetColorParams[size];
    }
}
