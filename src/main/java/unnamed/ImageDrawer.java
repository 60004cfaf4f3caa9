package unnamed;

/**
 * Starts sprite animations at a point of the scene (no drawing here: the effect list draws them).
 */
public final class ImageDrawer {

    /** Frames of a sprite animation started with show. */
    private static final int FRAMES = 4;

    private ImageDrawer() {
    }

    /**
     * Plays sprite id at x, y the given number of times.
     */
    public static void show(int id, int x, int y, int loops) {
        // Every animation started here has FRAMES (4) frames; loops is passed on unchanged.
        EffectManager.add(new Effect(id, x, y, FRAMES, 1, loops));
    }
}
