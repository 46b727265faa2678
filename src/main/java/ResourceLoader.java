/**
 * Linear blends for Envelope segments: each returns the value localPos / segLength of the way from
 * from (at 0) to to (at segLength).
 */
public final class ResourceLoader {

    /**
     * Blends two packed ARGB colours one 8-bit channel at a time, so no channel carries into the
     * next.
     */
    public static int interpolate(int from, int to, int localPos, int segLength) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int channel = interpolateAlt((from >>> shift) & 0xFF, (to >>> shift) & 0xFF, localPos,
                    segLength);
            result |= channel << shift;
        }
        return result;
    }

    /**
     * Blends two plain numbers, in long arithmetic so that the difference times the position can't
     * overflow.
     */
    public static int interpolateAlt(int from, int to, int localPos, int segLength) {
        return (int) (from + ((long) to - from) * localPos / segLength);
    }
}
