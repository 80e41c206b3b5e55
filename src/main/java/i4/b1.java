/*
 * Interface with no members; implementing it adds no methods.
 */
package i4;

public interface b1 { }
