/*
 * Checks Envelope by building entry bytes by hand and comparing readEntries offsets and valueAt
 * results. encode and writeInt lay out a count byte, then nine bytes per entry: a big-endian
 * 4-byte position, a kind byte and a big-endian 4-byte value. envelope() feeds these to a new
 * Envelope with narrow false. assertStored builds one entry with a chosen number of value bytes,
 * to pin how many bytes each mode and narrow flag read.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

final class EnvelopeTest {

    /**
     * Encodes entries with 4-byte values (modes 0, 3 and 4), given as position, kind, value.
     */
    private static byte[] encode(int... entries) {
        // Integer division drops any trailing partial triple, and the count keeps only its low 8
        // bits.
        int count = entries.length / 3;
        byte[] data = new byte[1 + count * 9];
        data[0] = (byte) count;
        for (int index = 0; index < count; index++) {
            int at = 1 + index * 9;
            writeInt(data, at, entries[index * 3]);
            data[at + 4] = (byte) entries[index * 3 + 1];
            writeInt(data, at + 5, entries[index * 3 + 2]);
        }
        return data;
    }

    private static void writeInt(byte[] data, int at, int value) {
        // Most significant byte first, so 256 becomes 0, 0, 1, 0.
        for (int shift = 24, index = at; shift >= 0; shift -= 8, index++) {
            data[index] = (byte) (value >>> shift);
        }
    }

    private static Envelope envelope(int mode, int totalLength, int... entries) {
        Envelope envelope = new Envelope(mode, totalLength);
        envelope.readEntries(encode(entries), 0, false);
        return envelope;
    }

    /**
     * Reads one step entry at position 0 with the given value bytes, checks that all of them were
     * read, and checks the value stored.
     */
    private static void assertStored(int mode, boolean narrow, int expected, int... valueBytes) {
        byte[] data = new byte[6 + valueBytes.length];
        // Count 1, position bytes 1 to 4 left zero, and kind 1 at byte 5 so the value holds.
        data[0] = 1;
        data[5] = 1;
        for (int index = 0; index < valueBytes.length; index++) {
            data[6 + index] = (byte) valueBytes[index];
        }
        Envelope envelope = new Envelope(mode, 100);
        // The returned offset equals the array length only if exactly valueBytes.length value
        // bytes were read.
        assertEquals(data.length, envelope.readEntries(data, 0, narrow), "offset in mode " + mode);
        assertEquals(expected, envelope.valueAt(0, false), "value in mode " + mode);
    }

    @Test
    void readEntriesDecodesFromTheOffsetAndReplacesEarlierEntries() {
        byte[] entries = encode(0, 1, 5, 50, 1, 256);
        byte[] data = new byte[entries.length + 3];
        System.arraycopy(entries, 0, data, 2, entries.length);
        Envelope envelope = new Envelope(3, 100);

        // The result is the start offset plus bytes read, 2 + 19, and the one trailing byte stays
        // unread.
        assertEquals(entries.length + 2, envelope.readEntries(data, 2, false));
        assertEquals(2, envelope.size());
        assertEquals(5, envelope.valueAt(10, false));
        assertEquals(256, envelope.valueAt(60, false));

        // A second read of 10 bytes leaves one entry, so entries are replaced, not appended.
        assertEquals(10, envelope.readEntries(encode(0, 1, 7), 0, false));
        assertEquals(1, envelope.size());
        assertEquals(7, envelope.valueAt(60, false));
    }

    @Test
    void valueAtBlendsBetweenEntries() {
        Envelope envelope = envelope(3, 100, 0, 0, 0, 100, 1, 1000);

        // A quarter of the way from 0 to 1000 gives 250.
        assertEquals(250, envelope.valueAt(25, false));
        assertEquals(1000, envelope.valueAt(100, false));
    }

    @Test
    void valueWidthDependsOnMode() {
        // Modes 0, 3 and 4 read four bytes, modes 1 and 2 read one when narrow and two otherwise,
        // mode 5 reads two, and mode 6 reads none and gives -1.
        assertStored(0, true, 0x80000001, 0x80, 0, 0, 1);
        assertStored(3, true, 0x01020304, 1, 2, 3, 4);
        assertStored(4, false, -2, 0xFF, 0xFF, 0xFF, 0xFE);
        assertStored(1, true, -128, 0x80);
        assertStored(2, true, 127, 0x7F);
        assertStored(1, false, -128, 0xFF, 0x80);
        assertStored(2, false, 258, 0x01, 0x02);
        assertStored(5, true, 66048, 0x01, 0x02);
        assertStored(5, false, -32768, 0xFF, 0x80);
        assertStored(6, false, -1);
    }

    @Test
    void modeZeroBlendsEachColourChannelWhileOtherModesBlendThePlainNumber() {
        int from = 0x000000FF;
        int to = 0xFF204000;

        // Low channel 255 + (-255 * 50 / 100) = 128 = 0x80, and alpha 255 * 50 / 100 = 127 = 0x7F.
        assertEquals(0x7F102080, envelope(0, 100, 0, 0, from, 100, 0, to).valueAt(50, false));
        assertEquals(-7331712, envelope(3, 100, 0, 0, from, 100, 0, to).valueAt(50, false));
        // 1,000,000 * 500,000 overflows int, so this checks the long arithmetic.
        assertEquals(500_000,
                envelope(3, 0, 0, 0, 0, 1_000_000, 0, 1_000_000).valueAt(500_000, false));
    }

    @Test
    void pastTheLastEntryHoldsUnlessLoopingBlendsTowardTheFirst() {
        Envelope envelope = envelope(3, 100, 0, 0, 0, 80, 0, 200);

        assertEquals(200, envelope.valueAt(90, false));
        // Looping blends 200 toward 0 over positions 80 to 100, and 10 of 20 gives 100.
        assertEquals(100, envelope.valueAt(90, true));
    }

    @Test
    void stepKindHoldsOtherKindsGiveMinusOneAndEarlyPositionsThrow() {
        Envelope envelope = envelope(3, 100, 10, 1, 40, 50, 2, 90, 100, 0, 0);

        assertEquals(40, envelope.valueAt(30, false));
        assertEquals(-1, envelope.valueAt(60, false));
        // Position 5 lies before the first entry at 10.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> envelope.valueAt(5, false));
    }

    @Test
    void emptyEnvelopeGivesEachModesDefault() {
        int[] expected = {0xFF808080, 0, 0, 1024, 1024, 0, 0};
        for (int mode = 0; mode < expected.length; mode++) {
            assertEquals(expected[mode], envelope(mode, 100).valueAt(50, false), "mode " + mode);
        }
    }
}
