package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

/**
 * Parcel-backed reader and writer. Each field is laid out as size, id, payload. The size counts
 * the 8 header bytes too, so a field holding one int has size 12 and the next field starts 12
 * bytes later.
 */
final class c extends b
{
    private final String h;
    private final Parcel e;
    private final int f;
    private final int g;
    private int i;
    private final SparseIntArray d;
    private int k;
    private int j;
    
    /**
     * Fields are read only between offset and end. j is where the next field header starts, k is
     * the id last read (-1 before any), and i is the field being written (-1 when none).
     */
    private c(final Parcel parcel, final int offset, final int end, final String prefix, final androidx.collection.ArrayMap firstCache, final androidx.collection.ArrayMap secondCache, final androidx.collection.ArrayMap thirdCache) {
        super(firstCache, secondCache, thirdCache);
        this.d = new SparseIntArray();
        this.i = -1;
        this.j = 0;
        this.k = -1;
        this.e = parcel;
        this.f = offset;
        this.g = end;
        this.j = offset;
        this.h = prefix;
    }
    
    c(final Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new androidx.collection.ArrayMap(), new androidx.collection.ArrayMap(), new androidx.collection.ArrayMap());
    }
    
    @Override
    protected b b() {
        final Parcel parcel = this.e;
        final int dataPosition = parcel.dataPosition();
        final int position = this.j;
        int end;
        // The child starts at the current position. Before any field is read it may run to this
        // reader's end; otherwise it stops at the next field header, so it stays inside the field
        // just read.
        if (position == this.f) {
            end = this.g;
        }
        else {
            end = position;
        }
        return new c(parcel, dataPosition, end, new StringBuilder().append(this.h).append("  ").toString(), this.a, this.b, this.c);
    }
    
    @Override
    public boolean h() {
        return this.e.readInt() != 0;
    }
    
    @Override
    protected CharSequence f() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }
    
    @Override
    public int c() {
        return this.e.readInt();
    }
    
    @Override
    public byte[] e() {
        final int length = this.e.readInt();
        // A length of -1 is written for a null array, so null comes back.
        if (length < 0) {
            return null;
        }
        final byte[] array = new byte[length];
        this.e.readByteArray(array);
        return array;
    }
    
    @Override
    public String d() {
        return this.e.readString();
    }
    
    @Override
    public Parcelable g() {
        return this.e.readParcelable(this.getClass().getClassLoader());
    }
    
    @Override
    public boolean b(final int n) {
        // Skips field by field until the id n is reached; ids are compared as strings
        while (true) {
            final int position = this.j;
            final int end = this.g;
            if (position >= end) {
                break;
            }
            final int fieldId = this.k;
            if (fieldId == n) {
                break;
            }
            // Once the scan is past n in this order the field is absent, so fields must be written
            // in this same order. The initial -1 sorts before any non-negative id, so the first
            // pass always reads a header.
            if (String.valueOf(fieldId).compareTo(String.valueOf(n)) > 0) {
                return false;
            }
            final Parcel parcel = this.e;
            // After these two reads the parcel sits at field k's payload, so a matching field can
            // be read straight on.
            parcel.setDataPosition(this.j);
            final int size = parcel.readInt();
            this.k = parcel.readInt();
            this.j += size;
        }
        if (this.k == n) {
            return true;
        }
        return false;
    }
    
    @Override
    public void a(final boolean value) {
        this.e.writeInt(value ? 1 : 0);
    }
    
    @Override
    protected void a(final CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }
    
    @Override
    public void a() {
        final int n = this.i;
        if (n >= 0) {
            // Writes the size of the open field into its placeholder
            final int start = this.d.get(n);
            final Parcel parcel = this.e;
            final int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(start);
            parcel.writeInt(dataPosition - start);
            // Restores the write position so later writes append after the payload, not over it.
            parcel.setDataPosition(dataPosition);
        }
    }
    
    @Override
    public void a(final int n) {
        this.e.writeInt(n);
    }
    
    @Override
    public void a(final byte[] array) {
        if (array != null) {
            this.e.writeInt(array.length);
            this.e.writeByteArray(array);
            return;
        }
        this.e.writeInt(-1);
    }
    
    @Override
    public void a(final String s) {
        this.e.writeString(s);
    }
    
    @Override
    public void c(final int n) {
        // Closes the previous field before opening this one, so each recorded start gets its size
        // written.
        this.a();
        this.i = n;
        this.d.put(n, this.e.dataPosition());
        // Placeholder for the field size, filled in by a()
        this.a(0);
        this.a(n);
    }
    
    @Override
    public void a(final Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }
}
