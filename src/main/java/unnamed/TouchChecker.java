package unnamed;

/**
 * Tells whether a button (a MenuItem with a position and size on screen) was tapped this frame.
 */
public final class TouchChecker {

    private TouchChecker() {
    }

    /** True when the pointer went down on the button this frame; the tap is then used up. */
    public static boolean isTouched(MenuItem item) {
        // A null item, or a frame without a click, is never touched.
        if (item == null || !GameCanvas.isPointerClick) {
            return false;
        }
        if (!GameCanvas.inRect(item.x, item.y, item.width, item.height)) {
            return false;
        }
        // Clearing the click stops another button under the same point, checked later this frame,
        // from firing too.
        GameCanvas.clearPointerClick();
        return true;
    }
}
