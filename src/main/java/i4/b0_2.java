/*
 * Holds a new empty SparseIntArray as a and the f4.d.d instance as b.
 */
package i4;

import android.util.SparseIntArray;

public final class b0_2 {
    public final SparseIntArray a;
    public final f4.e_2 b;

    public b0_2() {
        f4.d checker = f4.d.d;
        a = new SparseIntArray();
        b = checker;
    }
}
