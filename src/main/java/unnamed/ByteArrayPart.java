/*
 * MIME part that holds a raw byte array as application/octet-stream with a caller-given file name.
 * It reports the array length as its content length, no charset and binary transfer encoding, and
 * writeTo sends the whole array in a single write.
 */
package unnamed;

import java.io.OutputStream;

public final class ByteArrayPart extends MimePart {
	private final byte[] data;
	private final String fileName;

	public ByteArrayPart(byte[] data, String fileName) {
		this(data, "application/octet-stream", fileName);
	}

	private ByteArrayPart(byte[] data, String type, String fileName) {
		super(type);
		if (data == null) {
			throw new IllegalArgumentException("byte[] may not be null");
		}
		this.data = data;
		this.fileName = fileName;
	}

	public final long getContentLength() {
		return this.data.length;
	}

	public final String getFileName() {
		return fileName;
	}

	/**
	 * The unchecked generic cast lets a checked exception leave a method that declares none.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(
			Throwable t) throws E {
		throw (E) t;
	}

	public final void writeTo(OutputStream out) {
		try {
			out.write(this.data);
		} catch (Throwable localIOException) {
			// writeTo does not declare IOException, so rethrow it unchecked
			throw sneakyThrow(localIOException);
		}

	}

	public final String getCharset() {
		return null;
	}

	public final String getTransferEncoding() {
		return "binary";
	}
}
