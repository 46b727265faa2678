/**
 * Holds a curve of entries and returns its value at any position. readEntries fills three parallel
 * arrays, positions, kinds and values, and must run before valueAt or size, since it allocates
 * them. A kind 1 entry holds its value. A kind 0 entry blends toward the next entry through
 * ResourceLoader. Past the last entry, the curve either holds or wraps to the first entry across
 * totalLength.
 */
public final class Envelope {

    private int mode;
    private int[] values;
    private int[] positions;
    private byte[] kinds;
    private int totalLength;

    public Envelope(int mode, int totalLength) {
        this.mode = mode;
        this.totalLength = totalLength;
    }

    public final int readEntries(byte[] data, int offset, boolean narrow) {
        // The count is unsigned, from 0 to 255. Each call replaces all three arrays.
        int count = data[offset++] & 0xFF;
        values = new int[count];
        positions = new int[count];
        kinds = new byte[count];

        for (int index = 0; index < count; index++) {
            positions[index] = ((data[offset++] & 0xFF) << 24)
                    | ((data[offset++] & 0xFF) << 16)
                    | ((data[offset++] & 0xFF) << 8)
                    | (data[offset++] & 0xFF);
            kinds[index] = data[offset++];

            int value = -1;

            // The mode sets the value width. Modes 0, 3 and 4 read four bytes. Modes 1 and 2 read
            // a signed byte if narrow, else a signed short. Mode 5 reads a signed short shifted
            // left 8, so 0x0102 becomes 0x010200. Any other mode reads nothing and stores -1.
            if (mode == 0 || mode == 3 || mode == 4) {
                value = ((data[offset++] & 0xFF) << 24)
                        | ((data[offset++] & 0xFF) << 16)
                        | ((data[offset++] & 0xFF) << 8)
                        | (data[offset++] & 0xFF);
            } else if (mode == 1 || mode == 2) {
                if (narrow) {
                    value = data[offset++];
                } else {
                    value = (short) ((data[offset++] << 8) | (data[offset++] & 0xFF));
                }
            } else if (mode == 5) {
                value = (short) ((data[offset++] << 8) | (data[offset++] & 0xFF));
                value <<= 8;
            }

            values[index] = value;
        }
        // The offset returned points just past the last entry.
        return offset;
    }

    public final int valueAt(int position, boolean looping) {
        if (positions.length == 0) {
            // With no entries, the result depends only on mode.
            if (mode == 0) {
                return -8355712;
            }
            return (mode == 3 || mode == 4) ? 1024 : 0;
        }

        // Encontrar o segmento de valor
        int segment = -1;

        // Verifica de trás pra frente para achar o ultimo valor antes da posição atual
        int idx = positions.length;

        // Takes the last entry whose position is at or before the given one: positions {0,100,200}
        // with position 150 gives segment 1.
        while (--idx >= 0) {
            if (position >= positions[idx]) {
                segment = idx;
                break;
            }
        }

        // Segmento do tipo 'Step' (Constante)
        if (kinds[segment] == 1) {
            return values[segment];
        }

        int localPos = position - positions[segment];
        int segLength;
        int nextIdx = segment + 1;

        if (nextIdx == positions.length) {
            if (looping) {
                nextIdx = 0;
                // The wrap segment runs to totalLength: last entry 200 and totalLength 300 give a
                // length of 100 toward values[0].
                segLength = totalLength - positions[segment];
            } else {
                return values[segment]; // Fica no ultimo valor
            }
        } else {
            segLength = positions[nextIdx] - positions[segment];
        }

        // Interpolação
        if (kinds[segment] == 0) {
            if (mode == 0) {
                return ResourceLoader.interpolate(values[segment], values[nextIdx], localPos, segLength);
            } else {
                return ResourceLoader.interpolateAlt(values[segment], values[nextIdx], localPos, segLength);
            }
        }

        // Kinds other than 0 and 1 return -1.
        return -1;
    }

    public final int size() {
        return positions.length;
    }
}
