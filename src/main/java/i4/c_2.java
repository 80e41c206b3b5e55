/*
 * Parcelable pair of an int c and a string d. Two objects are equal when both fields match, with d
 * compared through m_2.a. toString prints the pair as c:d, and writeToParcel writes the fields as
 * 1 and 2 between the calls to B0 and G0.
 */
package i4;

import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 extends j4.a_2 {

    public static final Parcelable.Creator<c_2> CREATOR = new s_2();

    public final int c;

    public final String d;

    public c_2(final int v, final String n) {
        this.c = v;
        this.d = n;
    }

    @Override
    public final boolean equals(final Object other) {
        if (other == this) { return true; }
        if (!(other instanceof c_2)) { return false; }
        c_2 p = (c_2) other;
        return p.c == this.c && m_2.a(p.d, this.d);
    }

    @Override
    public final String toString() {
        return this.c + ":" + this.d;
    }

    /**
     * Hashes on c alone, so equal objects share a hash and values that differ only in d collide.
     */
    @Override
    public final int hashCode() { return this.c; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int token = a8.a_2.B0(dest, 20293);
        a8.a_2.s0(dest, 1, this.c);
        a8.a_2.w0(dest, 2, this.d);
        a8.a_2.G0(dest, token);
    }
}
