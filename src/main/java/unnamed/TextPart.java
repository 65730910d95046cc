/*
 * MIME part for text/plain. The constructor encodes the string once, and because the public
 * constructor passes a null charset, the platform default charset is used. writeTo streams the
 * stored bytes in 4096-byte chunks and then flushes. Content length is the encoded byte count, so
 * multi-byte text reports more than text.length(). Transfer encoding is reported as 8bit.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class TextPart extends MimePart {
	private final byte[] data;
	private final Charset charset;

	public TextPart(String text) throws UnsupportedEncodingException {
		this(text, "text/plain", null);
	}

	private TextPart(String text, String type, Charset charset)
			throws UnsupportedEncodingException {
		super(type);
		if (text == null) {
			throw new IllegalArgumentException("Text may not be null");
		}
		if (charset == null) {
			charset = Charset.defaultCharset();
		}
		// Storing the charset only after encoding succeeds keeps getCharset and the bytes in
		// agreement.
		this.data = text.getBytes(charset.name());
		this.charset = charset;
	}

	public final long getContentLength() {
		return this.data.length;
	}

	public final String getFileName() {
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(
			Throwable t) throws E {
		throw (E) t;
	}

	public final void writeTo(OutputStream out) {
		try {
			// The null check sits inside the try, so its IllegalArgumentException passes through
			// sneakyThrow unchanged.
			if (out == null) {
				throw new IllegalArgumentException(
						"Output stream may not be null");
			}
			InputStream in = new ByteArrayInputStream(this.data);
			byte[] tmp = new byte[4096];
			int l;
			while ((l = in.read(tmp)) != -1) {
				out.write(tmp, 0, l);
			}
			out.flush();
		} catch (Throwable localIOException) {
			throw sneakyThrow(localIOException);
		}

	}

	public final String getCharset() {
		return this.charset.name();
	}

	public final String getTransferEncoding() {
		return "8bit";
	}
}
