/*
 * Parses an archive whose 6-byte header holds a 3-byte unpacked size and a 3-byte packed size.
 * When the two differ, the rest of the data is one bzip2 stream that is unpacked into body;
 * otherwise body is the input itself. A table follows, giving an entry count and then 10 bytes for
 * each entry. readFile finds an entry by hashed name and then copies it from body or unpacks it.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public class Archive {
	public byte[] body;
	// True when the whole body was compressed and its entries are stored plain.
	public boolean compressedWhole;
	public int entryCount;
	public int[] nameHashes;
	public int[] decompressedSizes;
	public int[] storedSizes;
	public int[] offsets;

	public Archive(byte[] data) {
		Buffer buffer = new Buffer((byte) 0, data);
		int decompressedSize = buffer.readTriByte();
		int compressedSize = buffer.readTriByte();
		compressedWhole = decompressedSize != compressedSize;
		body = data;
		if (compressedWhole) {
			body = new byte[decompressedSize];
			decompress(data, 6, compressedSize, body);
			buffer = new Buffer((byte) 0, body);
		}
		entryCount = buffer.readUnsignedShort();
		nameHashes = new int[entryCount];
		decompressedSizes = new int[entryCount];
		storedSizes = new int[entryCount];
		offsets = new int[entryCount];
		// Entry data starts right after the table. With 3 entries and the count read from the
		// start of an unpacked body, entry 0 sits at 2 + 30 = 32, and each later entry follows the
		// previous one's stored size.
		int offset = buffer.position + entryCount * 10;
		for (int i = 0; i < entryCount; i++) {
			nameHashes[i] = buffer.readInt();
			decompressedSizes[i] = buffer.readTriByte();
			storedSizes[i] = buffer.readTriByte();
			offsets[i] = offset;
			offset += storedSizes[i];
		}
	}

	public byte[] readFile(String name, byte[] dest) {
		int hash = 0;
		name = name.toUpperCase();
		for (int i = 0; i < name.length(); i++)
			hash = hash * 61 + name.charAt(i) - 32;
		for (int i = 0; i < entryCount; i++)
			if (nameHashes[i] == hash) {
				if (dest == null)
					dest = new byte[decompressedSizes[i]];
				if (compressedWhole)
					System.arraycopy(body, offsets[i], dest, 0, decompressedSizes[i]);
				else
					decompress(body, offsets[i], storedSizes[i], dest);
				return dest;
			}
		return null;
	}

	// The stored bzip2 streams leave off their 4-byte "BZh1" header, so it is put back in front.
	public static void decompress(byte[] data, int offset, int length, byte[] dest) {
		byte[] stream = Arrays.copyOf("BZh1".getBytes(), length + 4);
		System.arraycopy(data, offset, stream, 4, length);
		try (InputStream in = new BZip2CompressorInputStream(new ByteArrayInputStream(stream))) {
			in.readNBytes(dest, 0, dest.length);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
