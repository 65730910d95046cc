// Stands in for ZBar's net.sourceforge.zbar.Image (ZBar is not served). Own code, written from
// unnamed.ScanPreviewCallback: a camera frame of a given size and format, handed to ImageScanner.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    /** Four-character format code; the scan screen passes "Y800" (8-bit grey, one byte a pixel). */
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /**
     * The frame's bytes. For Y800 the first width*height bytes are the grey values row by row, which is
     * also the luminance plane at the start of a camera preview frame (NV21).
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
