/*
 * Stores id-tagged fields in a Parcel, each written as a size int, an id int, then the payload.
 * setOutputField opens a field with a zero size placeholder and the id, and closeField later
 * patches that placeholder with the field's byte length. readField walks the headers forward from
 * mNextRead, jumping by each stored size, until it meets the wanted id or runs out of the window.
 * createSubParcel makes a child over the same Parcel and caches, limited to a narrower window.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

final class VersionedParcelParcel extends VersionedParcel
{
    private final String mPrefix;
    private final Parcel mParcel;
    private final int mOffset;
    private final int mEnd;
    private int mCurrentField;
    private final SparseIntArray mPositionLookup;
    private int mFieldId;
    private int mNextRead;
    
    /**
     * Fields are read only between offset and end. mNextRead is where the next field header starts,
     * mFieldId is the id last read (-1 before any), and mCurrentField is the field being written (-1
     * when none).
     */
    private VersionedParcelParcel(final Parcel parcel, final int offset, final int end, final String prefix, final androidx.collection.ArrayMap readCache, final androidx.collection.ArrayMap writeCache, final androidx.collection.ArrayMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.mPositionLookup = new SparseIntArray();
        this.mCurrentField = -1;
        this.mNextRead = 0;
        this.mFieldId = -1;
        this.mParcel = parcel;
        this.mOffset = offset;
        this.mEnd = end;
        this.mNextRead = offset;
        this.mPrefix = prefix;
    }
    
    VersionedParcelParcel(final Parcel parcel) {
        // A top-level instance reads from the Parcel's current position up to its data size, with
        // an empty prefix and fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new androidx.collection.ArrayMap(), new androidx.collection.ArrayMap(), new androidx.collection.ArrayMap());
    }
    
    @Override
    protected VersionedParcel createSubParcel() {
        final Parcel parcel = this.mParcel;
        final int dataPosition = parcel.dataPosition();
        final int position = this.mNextRead;
        int end;
        // No header read yet keeps the parent's end. Otherwise the child ends where the current
        // field ends, e.g. a header read at 100 with size 40 leaves mNextRead at 140, so the child
        // reads from its current position up to 140.
        if (position == this.mOffset) {
            end = this.mEnd;
        }
        else {
            end = position;
        }
        // Each nesting level adds two spaces to the prefix.
        return new VersionedParcelParcel(parcel, dataPosition, end, new StringBuilder().append(this.mPrefix).append("  ").toString(), this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }
    
    @Override
    public boolean readBoolean() {
        return this.mParcel.readInt() != 0;
    }
    
    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
    }
    
    @Override
    public int readInt() {
        return this.mParcel.readInt();
    }
    
    @Override
    public byte[] readByteArray() {
        final int length = this.mParcel.readInt();
        // A negative length is the -1 that writeByteArray stores for null.
        if (length < 0) {
            return null;
        }
        final byte[] array = new byte[length];
        this.mParcel.readByteArray(array);
        return array;
    }
    
    @Override
    public String readString() {
        return this.mParcel.readString();
    }
    
    @Override
    public Parcelable readParcelable() {
        return this.mParcel.readParcelable(this.getClass().getClassLoader());
    }
    
    @Override
    public boolean readField(final int n) {
        // Skips field by field until the id n is reached; ids are compared as strings
        while (true) {
            final int position = this.mNextRead;
            final int end = this.mEnd;
            if (position >= end) {
                break;
            }
            final int fieldId = this.mFieldId;
            if (fieldId == n) {
                break;
            }
            // Ids are compared by their text, and a later id that sorts after n ends the search.
            // For n = 3 with fields 1, 2, 5, reaching "5" > "3" returns false. The starting -1
            // never stops it, because "-" sorts before every digit.
            if (String.valueOf(fieldId).compareTo(String.valueOf(n)) > 0) {
                return false;
            }
            final Parcel parcel = this.mParcel;
            // After these two reads the parcel sits at field mFieldId's payload, so a matching field
            // can be read straight on.
            parcel.setDataPosition(this.mNextRead);
            final int size = parcel.readInt();
            this.mFieldId = parcel.readInt();
            // The stored size covers the header too, so this lands on the next field's header.
            this.mNextRead += size;
        }
        // This check is still needed when the loop leaves at the end of the window, because the
        // last header read may hold n.
        if (this.mFieldId == n) {
            return true;
        }
        return false;
    }
    
    @Override
    public void writeBoolean(final boolean value) {
        this.mParcel.writeInt(value ? 1 : 0);
    }
    
    @Override
    protected void writeCharSequence(final CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.mParcel, 0);
    }
    
    @Override
    public void closeField() {
        final int n = this.mCurrentField;
        if (n >= 0) {
            // Writes the size of the open field into its placeholder
            final int start = this.mPositionLookup.get(n);
            final Parcel parcel = this.mParcel;
            final int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(start);
            // The size is measured from the header start. A field opened at 200 with 12 payload
            // bytes ends at 220, so 20 is written, and readField then jumps from 200 to 220.
            parcel.writeInt(dataPosition - start);
            // The position is restored so later writes continue after the payload.
            parcel.setDataPosition(dataPosition);
        }
    }
    
    @Override
    public void writeInt(final int n) {
        this.mParcel.writeInt(n);
    }
    
    @Override
    public void writeByteArray(final byte[] array) {
        if (array != null) {
            this.mParcel.writeInt(array.length);
            this.mParcel.writeByteArray(array);
            return;
        }
        this.mParcel.writeInt(-1);
    }
    
    @Override
    public void writeString(final String s) {
        this.mParcel.writeString(s);
    }
    
    @Override
    public void setOutputField(final int n) {
        // The previous field is closed first, so its size is patched before the next header
        // begins.
        this.closeField();
        this.mCurrentField = n;
        // Records where the header starts, for closeField to find.
        this.mPositionLookup.put(n, this.mParcel.dataPosition());
        // Placeholder for the field size, filled in by closeField()
        this.writeInt(0);
        this.writeInt(n);
    }
    
    @Override
    public void writeParcelable(final Parcelable parcelable) {
        this.mParcel.writeParcelable(parcelable, 0);
    }
}
