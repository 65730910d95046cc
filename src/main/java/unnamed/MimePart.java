/*
 * Abstract base for MIME message parts. Subclasses supply the content length, file name, charset,
 * transfer encoding and body bytes through writeTo, while the base keeps the MIME type string.
 */
package unnamed;

import java.io.OutputStream;

public abstract class MimePart {
	final String mimeType;

	public MimePart(String type){
		// A null type is rejected at once, so getMimeType never returns null.
		if (type == null) {
			throw new IllegalArgumentException("MIME type may not be null");
		}
		this.mimeType = type;
		int i = mimeType.indexOf('/');
		if (i != -1) {
			String mimetype = mimeType.substring(0, i);
			String mimesubtype = mimeType.substring(i + 1);
			
		}
		
	}
	

	public abstract long getContentLength();

	public abstract String getFileName();

	public String getMimeType(){
		return this.mimeType;
	}

	public abstract String getCharset();

	public abstract String getTransferEncoding();

	public abstract void writeTo(OutputStream paramOutputStream);
}
