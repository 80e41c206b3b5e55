/*
 * Reads and writes versioned objects in an Android Parcel as a run of fields, each led by a
 * two-int header: the field's total size, then its id. When writing, m opens a field by recording
 * its header position and writing a zero size plus the id, and endField back-patches the real
 * size. When reading, h steps from header to header by the stored sizes to find an id, leaving the
 * parcel on that field's payload for the typed readers. a derives a nested instance over the same
 * Parcel.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.activity.e_2;
import androidx.versionedparcelable.VersionedParcel;

import collection.ArrayMapCache;

import java.lang.reflect.Method;

public final class ParcelVersionedParcel extends VersionedParcel {
    public int currentFieldId = -1;
    public final int endOffset;
    /**
     * Position of the next header h will read; it advances by each stored field size.
     */
    public int currentOffset;
    public final Parcel parcel;
    /**
     * Header position of each written field id, used by endField; a repeated id overwrites the
     * earlier entry.
     */
    public final SparseIntArray fieldPositions = new SparseIntArray();
    public int lastReadFieldId = -1;
    public final int startOffset;
    public final String indent;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMapCache<String, Method>(), new ArrayMapCache<String, Method>(), new ArrayMapCache<String, Class>());
    }

    /**
     * The nested instance starts at the current parcel position and ends at currentOffset, which
     * is the end of the field h last located; if no header has been read yet, currentOffset still
     * equals startOffset and the parent's endOffset is used instead.
     */
    @Override
    public ParcelVersionedParcel a() {
        Parcel parcel = this.parcel;
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(), this.currentOffset == this.startOffset ? this.endOffset : this.currentOffset, e_2.f(new StringBuilder(), this.indent, "  "), this.a, this.b, this.c);
    }

    @Override
    public boolean e() {
        return this.parcel.readInt() != 0;
    }

    /**
     * A length of -1, which o writes for a null array, reads back as null.
     */
    @Override
    public byte[] f() {
        Parcel parcel = this.parcel;
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence g() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    /**
     * Example: at currentOffset 100, a header of size 12 and id 5 makes h(5) set currentOffset to
     * 112 and return true, with the parcel at 108, the payload's first byte.
     */
    @Override
    public boolean h(int fieldId) {
        // Walks the field headers (size, id) until the requested field id is reached.
        while (true) {
            int offset = this.currentOffset;
            if (offset >= this.endOffset || (this.lastReadFieldId == fieldId)) {
                break;
            }
            if (String.valueOf(this.lastReadFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                break;
            }
            this.parcel.setDataPosition(offset);
            int readInt = this.parcel.readInt();
            this.lastReadFieldId = this.parcel.readInt();
            this.currentOffset += readInt;
        }
        return this.lastReadFieldId == fieldId;
    }

    @Override
    public int i() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T j() {
        return (T) this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String k() {
        return this.parcel.readString();
    }

    /**
     * The previous field is closed first, so its size covers everything written up to this new
     * header.
     */
    @Override
    public void m(int fieldId) {
        endField();
        this.currentFieldId = fieldId;
        this.fieldPositions.put(fieldId, this.parcel.dataPosition());
        q(0);
        q(fieldId);
    }

    @Override
    public void n(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void o(byte[] bytes) {
        Parcel parcel = this.parcel;
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
            return;
        }
        parcel.writeInt(-1);
    }

    @Override
    public void p(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public void q(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void r(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void s(String value) {
        this.parcel.writeString(value);
    }

    public ParcelVersionedParcel(Parcel parcel, int startOffset, int endOffset, String indent, ArrayMapCache<String, Method> firstMethodCache, ArrayMapCache<String, Method> secondMethodCache, ArrayMapCache<String, Class> classCache) {
        super(firstMethodCache, secondMethodCache, classCache);
        this.parcel = parcel;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.currentOffset = startOffset;
        this.indent = indent;
    }

    /**
     * The open field's size counts from its header, so it includes the 8 header bytes: a header at
     * 100 with a payload ending at 112 gets 12. The write position is restored afterwards so
     * writing continues where it stopped.
     */
    public void endField() {
        int fieldId = this.currentFieldId;
        if (fieldId >= 0) {
            int position = this.fieldPositions.get(fieldId);
            Parcel parcel = this.parcel;
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(position);
            parcel.writeInt(dataPosition - position);
            parcel.setDataPosition(dataPosition);
        }
    }
}
