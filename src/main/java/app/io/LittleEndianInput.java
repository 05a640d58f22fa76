/*
 * Reads values stored least significant byte first from a wrapped stream. Multi-byte numbers are
 * read in full into a shared scratch buffer and rebuilt with shifts. Single bytes, booleans, lines
 * and UTF strings go straight to the inner DataInputStream, so they keep its own formats. Floating
 * values reuse the integer readers and reinterpret the bits.
 */
package app.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a {@link InputStream} and provides {@link DataInput}
 * convenience methods for manipulating little endian data input streams.
 */
public final class LittleEndianInput implements DataInput {
    protected final DataInputStream dataStream;
    /**
     * Eight bytes is the widest value read here. Every multi-byte reader overwrites this buffer,
     * so one instance must not be read by two threads at once.
     */
    protected final byte[] buffer;

    /**
     * Creates a {@link DataInputStream} wrapping the given underlying {@link InputStream}.
     */
    public LittleEndianInput(InputStream in) {
        this.dataStream = new DataInputStream(in);
        this.buffer = new byte[8];
    }

    public final boolean readBoolean() throws IOException {
        return dataStream.readBoolean();
    }

    public final byte readByte() throws IOException {
        return dataStream.readByte();
    }

    public final char readChar() throws IOException {
        this.dataStream.readFully(this.buffer, 0, 2);
        // Byte 1 is the high byte, so the bytes 0x41 0x00 give the char 'A'.
        return (char) (((this.buffer[1] & 0xff) << 8) | (this.buffer[0] & 0xff));
    }

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final void readFully(byte[] buffer) throws IOException {
        this.dataStream.readFully(buffer, 0, buffer.length);
    }

    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        this.dataStream.readFully(buffer, offset, length);
    }

    public final int readInt() throws IOException {
        this.dataStream.readFully(this.buffer, 0, 4);
        // Byte 3 is left unmasked so its sign fills the top bits. The bytes 0x01 0x02 0x00 0x00
        // give 513, and 0xFF 0xFF 0xFF 0xFF give -1.
        return (this.buffer[3] << 24) | ((this.buffer[2] & 255) << 16) | ((this.buffer[1] & 255) << 8) | (this.buffer[0] & 255);
    }

    public final String readLine() throws IOException {
        return this.dataStream.readLine();
    }

    public final long readLong() throws IOException {
        this.dataStream.readFully(this.buffer, 0, 8);
        // Uses the same layout as readInt over eight bytes, with each byte widened to long before
        // shifting so no bits are lost past bit 31.
        return (((long) this.buffer[7]) << 56) | ((((long) this.buffer[6]) & 255) << 48) | ((((long) this.buffer[5]) & 255) << 40) | ((((long) this.buffer[4]) & 255) << 32) | ((((long) this.buffer[3]) & 255) << 24) | ((((long) this.buffer[2]) & 255) << 16) | ((((long) this.buffer[1]) & 255) << 8) | (((long) this.buffer[0]) & 255);
    }

    public final short readShort() throws IOException {
        this.dataStream.readFully(this.buffer, 0, 2);
        return (short) (((this.buffer[1] & 0xff) << 8) | (this.buffer[0] & 0xff));
    }

    public final String readUTF() throws IOException {
        // DataInputStream reads the length prefix big endian, unlike the numeric readers here.
        return this.dataStream.readUTF();
    }

    public final int readUnsignedByte() throws IOException {
        return this.dataStream.readUnsignedByte();
    }

    public final int readUnsignedShort() throws IOException {
        this.dataStream.readFully(this.buffer, 0, 2);
        // Without the short cast the result stays positive: the bytes 0xFF 0xFF give 65535 here
        // but -1 from readShort.
        return (((this.buffer[1] & 0xff) << 8) | (this.buffer[0] & 0xff));
    }

    public final int skipBytes(int toSkip) throws IOException {
        return this.dataStream.skipBytes(toSkip);
    }
}
