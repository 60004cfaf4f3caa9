package unnamed;

/**
 * The screen strip where the panels stack their message boxes (GameCanvas.messageArea): a box is
 * laid out to end at bottom, and bottom moves down when a box would leave the top of the screen.
 */
public final class MessageArea {

    /**
     * Y coordinate at which the next stacked message box ends.
     */
    public int bottom;
}
