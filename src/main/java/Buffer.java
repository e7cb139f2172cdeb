/*
 * Reads big-endian numbers and strings ended by byte 10 from a byte array, advancing position past
 * each value read.
 */
import java.nio.charset.StandardCharsets;

public class Buffer {
	public byte[] payload;
	public int position;

	public Buffer(byte unused, byte[] payload) {
		this.payload = payload;
	}

	public int readUnsignedByte() {
		return payload[position++] & 0xff;
	}

	public byte readSignedByte() {
		return payload[position++];
	}

	public int readUnsignedShort() {
		return (readUnsignedByte() << 8) + readUnsignedByte();
	}

	/**
	 * The bytes 01 02 03 give 0x010203 = 66051.
	 */
	public int readTriByte() {
		return (readUnsignedShort() << 8) + readUnsignedByte();
	}

	public int readInt() {
		// A first byte of 0x80 or more makes the result negative.
		return (readUnsignedShort() << 16) + readUnsignedShort();
	}

	public String readString() {
		return new String(readStringBytes(0), StandardCharsets.ISO_8859_1);
	}

	// The string runs up to a terminating byte 10, which is consumed but not returned.
	public byte[] readStringBytes(int unused) {
		int start = position;
		// With no byte 10 before the end, this scan runs off the array and throws
		// ArrayIndexOutOfBoundsException.
		while (payload[position++] != 10)
			;
		byte[] bytes = new byte[position - start - 1];
		System.arraycopy(payload, start, bytes, 0, bytes.length);
		return bytes;
	}
}
