package unnamed;

/**
 * Pointer helpers for the panels: a point-in-rectangle test and the reset of the touch state when
 * a panel closes.
 */
public final class TouchInput {

    private TouchInput() {
    }

    /** True when (px, py) lies inside the rectangle x, y, w, h (edges included). */
    public static boolean hitTest(int x, int y, int w, int h, int px, int py) {
        // Edges are included, so the test covers w + 1 pixels: x 10 and w 20 take px 10 to 30.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    /** Drops the pending tap and the control that the pointer was pressing. */
    public static void reset() {
        // Drops the pressed control first, so no control keeps acting on a touch that has been
        // cleared.
        GameCanvas.activeControl = null;
        GameCanvas.clearTouch();
    }
}
