package unnamed;

/**
 * One sample of GameCanvas.trail: a pointer position, taken once a frame while the pointer is down.
 */
public final class TrailPoint {

    /**
     * Both coordinates are 0 until a sample is stored into them.
     */
    public int pointX;
    public int pointY;
}
