/**
 * Decodes two envelopes from bytes and prints their values at several positions. Run it after the
 * build: java -cp target/classes examples/EnvelopeExample.java
 */
public final class EnvelopeExample {

    public static void main(String[] args) {
        // Mode 0: one count byte, then per entry a 4-byte position, a kind (0 blends) and an ARGB
        // colour; black at 0 to white at 100.
        byte[] colours = {
            2,
            0, 0, 0, 0, 0, (byte) 0xFF, 0, 0, 0,
            0, 0, 0, 100, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
        };
        // Mode 1, narrow: one signed byte per value; -100 at 0, then 100 held from 50.
        byte[] numbers = {
            2,
            0, 0, 0, 0, 0, -100,
            0, 0, 0, 50, 1, 100,
        };

        Envelope colour = new Envelope(0, 100);
        colour.readEntries(colours, 0, false);
        Envelope number = new Envelope(1, 100);
        number.readEntries(numbers, 0, true);

        for (int position = 0; position <= 100; position += 25) {
            System.out.printf("position %3d: colour %08X, number %d%n", position,
                    colour.valueAt(position, false), number.valueAt(position, false));
        }
    }
}
