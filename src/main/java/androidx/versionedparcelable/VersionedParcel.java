package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

/**
 * Reader and writer of id-tagged fields; VersionedParcelParcel keeps them in a Parcel. The three
 * caches are shared with every child made by createSubParcel().
 */
abstract class VersionedParcel {
    protected final ArrayMap mReadCache;
    protected final ArrayMap mWriteCache;
    protected final ArrayMap mParcelizerCache;

    VersionedParcel(ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        this.mReadCache = readCache;
        this.mWriteCache = writeCache;
        this.mParcelizerCache = parcelizerCache;
    }

    /** Closes the field being written. */
    public abstract void closeField();

    public abstract void writeInt(int value);

    public abstract void writeBoolean(boolean value);

    public abstract void writeString(String value);

    public abstract void writeByteArray(byte[] value);

    protected abstract void writeCharSequence(CharSequence value);

    public abstract void writeParcelable(Parcelable value);

    /** A reader or writer for the field at the current position. */
    protected abstract VersionedParcel createSubParcel();

    /** Moves to the field with this id; false when it is not there. */
    public abstract boolean readField(int id);

    public abstract int readInt();

    /** Opens the field with this id for writing. */
    public abstract void setOutputField(int id);

    public abstract String readString();

    public abstract byte[] readByteArray();

    protected abstract CharSequence readCharSequence();

    public abstract Parcelable readParcelable();

    public abstract boolean readBoolean();
}
