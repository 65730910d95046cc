/*
 * Declares three display mode constants, default, highlight and inhibit, with no behavior.
 */
package unnamed;

public enum DisplayMode {
    DEFAULT,
    HIGHLIGHT,
    INHIBIT
}
