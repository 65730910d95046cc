// Stands in for ZBar's net.sourceforge.zbar.Symbol (ZBar is not served). Own code: one decoded barcode.
package net.sourceforge.zbar;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The decoded text, e.g. the 13 digits of an EAN-13 or the text of a QR code. */
    public String getData() {
        return data;
    }
}
