package app.util;

/**
 * Callback for the segment chosen in a SegmentedControlFragment.
 */
public interface SegmentListener {
    /**
     * listenerId tells which control changed; index is the chosen segment (0 to 3).
     */
    void onSegmentSelected(int listenerId, int index);
}
