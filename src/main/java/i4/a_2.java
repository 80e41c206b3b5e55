/*
 * Declares only the int constant c, set to 0 in a static initializer.
 */
package i4;

public final class a_2 extends i_2.a_2 {
    public static final int c;

    static {
        c = 0;
    }
}
