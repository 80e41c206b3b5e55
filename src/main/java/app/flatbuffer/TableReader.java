package app.flatbuffer;

import java.nio.ByteBuffer;

import app.data.OrgDao;

public class TableReader {
    public int position;             // offset of the table

    public int vtableStart;          // offset of the vtable
    public int vtableLength;         // length of the vtable
    public ByteBuffer buffer;

    public TableReader() {
        // Creates the shared instance on first use
        if (OrgDao.instance == null) {
            OrgDao.instance = new OrgDao();
        }
    }

    /**
     * Looks up an index within the vtable of the FlatBuffer and returns either the corresponding field offset, or 0 if
     * the index is outside the vtable or the field is absent from the FlatBuffer.
     */
    public final int offset(int index) {
        int offset = 0;
        // index is a byte offset into the vtable; at or past its length the field counts as absent
        // and 0 is returned.
        if (index < vtableLength) {
            offset = buffer.getShort(vtableStart + index);
        }
        return offset;
    }

    /**
     * Sets an new first byte offset and new buffer.
     *
     * @param position The first byte offset.
     * @param buffer   The new buffer to read from.
     */
    public final void init(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.position = position;
            // The table begins with a signed 32-bit offset back to its vtable, e.g. position 100
            // holding 12 gives vtableStart 88.
            vtableStart = this.position - buffer.getInt(this.position);
            // The vtable's first short is its own length in bytes, which is the bound offset()
            // checks.
            vtableLength = this.buffer.getShort(vtableStart);
        } else {
            this.position = 0;
            vtableStart = 0;
            vtableLength = 0;
        }
    }

}
