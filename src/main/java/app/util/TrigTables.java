package app.util;

/**
 * Sine and cosine lookup tables with 512 entries.
 * The values at 0°, 90°, 180° and 270° are set exactly.
 */
public final class TrigTables {

    // Table size controls accuracy.
    // Increase to 1024 for even higher accuracy at cost of memory.
    public static final int TABLE_SIZE = 512;
    /**
     * Masking works only because TABLE_SIZE is a power of two; for example, 512 & 511 wraps to 0.
     */
    public static final int SIN_COS_MASK = TABLE_SIZE - 1;

    // Conversion helpers
    public static final float RAD_TO_INDEX = TABLE_SIZE / (2.0f * (float)Math.PI);
    public static final float DEG_TO_INDEX = TABLE_SIZE / 360.0f;

    // Sine and cosine tables
    public static final float[] SIN_TABLE = new float[TABLE_SIZE];
    public static final float[] COS_TABLE = new float[TABLE_SIZE];

    static {
        // Half-step centering to reduce worst-case error
        for (int i = 0; i < TABLE_SIZE; i++) {
            // Entry i holds the angle at the middle of its bucket; for example, entry 0 is 0.5/512
            // of a turn.
            double angle = (i + 0.5f) / TABLE_SIZE * (2.0f * (float)Math.PI);
            SIN_TABLE[i] = (float)Math.sin(angle);
            COS_TABLE[i] = (float)Math.cos(angle);
        }

        // Force exact values at cardinal angles
        for (int deg = 0; deg < 360; deg += 90) {
            // The truncated index is masked into 0..511, nominally giving 0, 128, 256 and 384.
            // Those entries are overwritten with the exact cardinal values.
            int idx = ((int)(deg * DEG_TO_INDEX)) & SIN_COS_MASK;
            // Degrees to radians in float precision
            double rad = deg * 0.017453292f;
            SIN_TABLE[idx] = (float)Math.sin(rad);
            COS_TABLE[idx] = (float)Math.cos(rad);
        }
    }
}
