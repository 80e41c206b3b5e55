package app.map.delegate;

public abstract class MapStubBase extends r4.b_2 {
    /**
     * Creates the binder stub.
     */
    protected MapStubBase() {
        // Passes no interface descriptor, unlike the callback stubs, which pass a descriptor
        // string.
        super(null, 0);
    }
}
