// Stands in for ZBar's net.sourceforge.zbar.Config (ZBar is not served). Own code: the setting names the
// scan screen passes to ImageScanner.setConfig.
package net.sourceforge.zbar;

public final class Config {
    /** Scan density along rows: 0 turns horizontal scanning off, anything else turns it on. */
    public static final int X_DENSITY = 0x100;
    /** Scan density along columns: 0 turns vertical scanning off, anything else turns it on. */
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
