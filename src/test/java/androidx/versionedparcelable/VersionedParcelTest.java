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
        c writer = new c(parcel);
        writer.c(1);
        writer.a(42);
        writer.c(2);
        writer.a(true);
        writer.c(4);
        writer.a("text");
        writer.c(5);
        writer.a(new byte[]{1, 2, 3});
        writer.c(6);
        writer.a((byte[]) null);
        writer.c(7);
        writer.a((CharSequence) "chars");
        writer.c(8);
        writer.a(new ComponentName("pkg", "pkg.Cls"));
        writer.a();

        parcel.setDataPosition(0);
        c reader = new c(parcel);
        assertTrue(reader.b(1));
        assertEquals(42, reader.c());
        assertTrue(reader.b(2));
        assertTrue(reader.h());
        assertFalse(reader.b(3));
        assertTrue(reader.b(4));
        assertEquals("text", reader.d());
        assertTrue(reader.b(5));
        assertArrayEquals(new byte[]{1, 2, 3}, reader.e());
        assertTrue(reader.b(6));
        assertNull(reader.e());
        assertTrue(reader.b(7));
        assertEquals("chars", reader.f().toString());
        assertTrue(reader.b(8));
        assertEquals(new ComponentName("pkg", "pkg.Cls"), reader.g());
        assertFalse(reader.b(9));
    }

    @Test
    public void aChildReadsWithinTheFieldJustRead() {
        Parcel parcel = Parcel.obtain();
        c writer = new c(parcel);
        writer.c(1);
        b nested = writer.b();
        nested.c(1);
        nested.a(5);
        nested.a();
        writer.c(2);
        writer.a(7);
        writer.a();

        parcel.setDataPosition(0);
        c reader = new c(parcel);
        assertTrue(reader.b(1));
        b child = reader.b();
        assertTrue(child.b(1));
        assertEquals(5, child.c());
        assertFalse(child.b(2));
        assertTrue(reader.b(2));
        assertEquals(7, reader.c());
    }
}
