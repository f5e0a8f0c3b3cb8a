/*
 * Checks that a Parcel-backed VersionedParcel returns values by field id. A reader asks for ids in
 * rising order and gets false for an id that was never written or lies past the end. A sub-parcel
 * created inside a field sees only that field's contents.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VersionedParcelTest {
    @Test
    public void fieldsComeBackByIdInTheOrderWritten() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.setOutputField(1);
        writer.writeInt(42);
        writer.setOutputField(2);
        writer.writeBoolean(true);
        writer.setOutputField(4);
        writer.writeString("text");
        writer.setOutputField(5);
        writer.writeByteArray(new byte[]{1, 2, 3});
        writer.setOutputField(6);
        // A null array is written as its own field and must come back as null, not as an empty
        // array.
        writer.writeByteArray(null);
        writer.setOutputField(7);
        writer.writeCharSequence("chars");
        writer.setOutputField(8);
        writer.writeParcelable(new ComponentName("pkg", "pkg.Cls"));
        writer.closeField();

        // Rewinds to the start; the reader is a new object over the same Parcel, so it shares no
        // state with the writer.
        parcel.setDataPosition(0);
        VersionedParcelParcel reader = new VersionedParcelParcel(parcel);
        assertTrue(reader.readField(1));
        assertEquals(42, reader.readInt());
        assertTrue(reader.readField(2));
        assertTrue(reader.readBoolean());
        // Id 3 was skipped when writing; the reader reports it missing and still finds id 4 after
        // it.
        assertFalse(reader.readField(3));
        assertTrue(reader.readField(4));
        assertEquals("text", reader.readString());
        assertTrue(reader.readField(5));
        assertArrayEquals(new byte[]{1, 2, 3}, reader.readByteArray());
        assertTrue(reader.readField(6));
        assertNull(reader.readByteArray());
        assertTrue(reader.readField(7));
        assertEquals("chars", reader.readCharSequence().toString());
        assertTrue(reader.readField(8));
        assertEquals(new ComponentName("pkg", "pkg.Cls"), reader.readParcelable());
        // Asking past the last field written gives false rather than reading beyond the data.
        assertFalse(reader.readField(9));
    }

    @Test
    public void aChildReadsWithinTheFieldJustRead() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.setOutputField(1);
        // The nested parcel's fields are written inside field 1 of the outer one and closed before
        // field 2 opens.
        VersionedParcel nested = writer.createSubParcel();
        nested.setOutputField(1);
        nested.writeInt(5);
        nested.closeField();
        writer.setOutputField(2);
        writer.writeInt(7);
        writer.closeField();

        parcel.setDataPosition(0);
        VersionedParcelParcel reader = new VersionedParcelParcel(parcel);
        assertTrue(reader.readField(1));
        VersionedParcel child = reader.createSubParcel();
        assertTrue(child.readField(1));
        assertEquals(5, child.readInt());
        // Field 2 exists in the outer parcel, yet the child, bounded by field 1, does not see it;
        // the outer reader then still reads field 2.
        assertFalse(child.readField(2));
        assertTrue(reader.readField(2));
        assertEquals(7, reader.readInt());
    }
}
