package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

/**
 * Reader and writer of id-tagged fields; c keeps them in a Parcel. The three caches are shared
 * with every child made by b().
 */
abstract class b {
    protected final ArrayMap a;
    protected final ArrayMap b;
    protected final ArrayMap c;

    b(ArrayMap firstCache, ArrayMap secondCache, ArrayMap thirdCache) {
        this.a = firstCache;
        this.b = secondCache;
        this.c = thirdCache;
    }

    /** Closes the field being written. */
    public abstract void a();

    public abstract void a(int value);

    public abstract void a(boolean value);

    public abstract void a(String value);

    public abstract void a(byte[] value);

    protected abstract void a(CharSequence value);

    public abstract void a(Parcelable value);

    /** A reader or writer for the field at the current position. */
    protected abstract b b();

    /** Moves to the field with this id; false when it is not there. */
    public abstract boolean b(int id);

    public abstract int c();

    /** Opens the field with this id for writing. */
    public abstract void c(int id);

    public abstract String d();

    public abstract byte[] e();

    protected abstract CharSequence f();

    public abstract Parcelable g();

    public abstract boolean h();
}
