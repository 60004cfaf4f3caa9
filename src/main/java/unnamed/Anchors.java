package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anchor values for drawImage and drawRegion, each an MIDP Graphics anchor (a horizontal and a
 * vertical bit).
 */
public final class Anchors {

    /** Centred on the point. */
    public static final int center = Graphics.HCENTER | Graphics.VCENTER;
    /** Right edge and top at the point: buttons and icons at the right end of a row. */
    public static final int buttonAnchor = Graphics.RIGHT | Graphics.TOP;
    /** Right edge and top at the point. */
    public static final int RIGHT = Graphics.RIGHT | Graphics.TOP;
    /** Centred horizontally, top at the point. */
    public static final int TOP = Graphics.HCENTER | Graphics.TOP;
    /** Centred horizontally, bottom at the point. */
    public static final int BOTTOM = Graphics.HCENTER | Graphics.BOTTOM;

    /**
     * Constants only, never instantiated. buttonAnchor and RIGHT hold the same value, so either
     * gives right-aligned, top placement.
     */
    private Anchors() {
    }
}
