// Stands in for httpmime's MultipartEntity under the name unnamed.StudentVerificationTask uses, taking
// the app's own part classes (MimePart: ByteArrayPart, TextPart). The multipart/form-data body is built
// by httpmime 4.0.3 (org.apache.http.entity.mime); this class only wraps each MimePart as its ContentBody.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.AbstractContentBody;

public class MultipartFormEntity extends MultipartEntity {

    public MultipartFormEntity(HttpMultipartMode mode) {
        super(mode);
    }

    public void addPart(String name, final MimePart part) {
        addPart(name, new AbstractContentBody(part.getMimeType()) {
            public String getFilename() {
                return part.getFileName();
            }

            public String getCharset() {
                return part.getCharset();
            }

            public String getTransferEncoding() {
                return part.getTransferEncoding();
            }

            public long getContentLength() {
                return part.getContentLength();
            }

            public void writeTo(OutputStream out) throws IOException {
                part.writeTo(out);
            }
        });
    }
}
