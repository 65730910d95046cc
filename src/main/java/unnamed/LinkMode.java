package unnamed;

/**
 * HIGHLIGHT turns on link highlighting in page views. INHIBIT skips the call to getDisplayedView()
 * on middle taps.
 */
public enum LinkMode {
    DEFAULT, HIGHLIGHT, INHIBIT
}
