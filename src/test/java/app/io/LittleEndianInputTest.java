/*
 * Checks LittleEndianInput over a byte array. Each value is read low byte first, in sequence from
 * one stream, and input that ends inside a value raises EOFException.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

public class LittleEndianInputTest {

    private static LittleEndianInput input(int... bytes) {
        byte[] data = new byte[bytes.length];
        // The cast keeps the low eight bits, so 0xFF becomes the byte -1.
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        return new LittleEndianInput(new ByteArrayInputStream(data));
    }

    @Test
    public void readsLowByteFirst() throws Exception {
        // Low byte first: 0x01 0x00 0x00 0x80 becomes 0x80000001, which is -2147483647 as a signed
        // int, and 0x00 0x00 0xC0 0x3F becomes float bits 0x3FC00000, which is 1.5.
        LittleEndianInput in = input(0x41, 0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0x01, 0x00, 0x00, 0x80,
                0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x81, 0x00, 0x00, 0xC0, 0x3F,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xF8, 0xBF);
        assertEquals('A', in.readChar());
        assertEquals(-1, in.readShort());
        assertEquals(65535, in.readUnsignedShort());
        assertEquals(-2147483647, in.readInt());
        assertEquals(0x8102030405060708L, in.readLong());
        assertEquals(1.5f, in.readFloat(), 0f);
        assertEquals(-1.5, in.readDouble(), 0.0);
    }

    @Test
    public void shortInputEndsInEof() {
        // Three bytes are one short of an int, and one byte is one short of a char.
        assertThrows(EOFException.class, () -> input(0x01, 0x02, 0x03).readInt());
        assertThrows(EOFException.class, () -> input(0x01).readChar());
    }
}
