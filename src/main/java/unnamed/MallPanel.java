package unnamed;

/**
 * The item mall's list (GameCanvas.mallPanel). This client keeps no mall list of its own, so
 * reset() has nothing to empty.
 */
public final class MallPanel {

    /**
     * Does nothing: this class holds no list to clear.
     */
    public void reset() {
    }
}
