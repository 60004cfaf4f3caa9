package unnamed;

/**
 * A one-shot visual effect at a point of the scene: the sprite of the effect id with a ring that
 * grows over its frames, played a number of times and then gone.
 */
public final class Effect {

    /** Sprite id of the effect. */
    public int id;
    public int x;
    public int y;
    /** Frames in one play. */
    public int frameCount;
    /** Ticks each frame stays on screen. */
    public int frameDelay;
    /** Plays left, the current one included. */
    public int loops;
    private int frame;
    private int delay;

    public Effect(int id, int x, int y, int frameCount, int frameDelay, int loops) {
        this.id = id;
        this.x = x;
        this.y = y;
        // Values of 0 or less become 1, so every effect lasts at least one tick. Example: 4
        // frames, delay 3, 2 loops last 24 updates.
        this.frameCount = frameCount > 0 ? frameCount : 1;
        this.frameDelay = frameDelay > 0 ? frameDelay : 1;
        this.loops = loops > 0 ? loops : 1;
    }

    /**
     * True once every play is over.
     */
    public final boolean isFinished() {
        return this.loops <= 0;
    }

    /**
     * Moves on by one tick: the next frame after frameDelay ticks, the next play after the last
     * frame.
     */
    public final void update() {
        if (isFinished()) {
            return;
        }
        this.delay++;
        if (this.delay >= this.frameDelay) {
            this.delay = 0;
            this.frame++;
            if (this.frame >= this.frameCount) {
                this.frame = 0;
                this.loops--;
            }
        }
    }

    public final void paint(GameGraphics g) {
        // Drawn at its own point, never mirrored.
        paint(g, this.x, this.y, 1);
    }

    /**
     * Draws the effect at (x, y) instead of its own point, mirrored when facing is negative.
     */
    public final void paint(GameGraphics g, int x, int y, int facing) {
        if (isFinished()) {
            return;
        }
        // A negative facing passes 2 to drawIcon, the mirrored case.
        ImageDrawer2.drawIcon(g, this.id, x, y, facing < 0 ? 2 : 0, Anchors.center);
        // The ring grows 4 px per frame: an 8 px square at frame 0, 32 px at frame 3.
        int r = 4 + this.frame * 4;
        g.setColor(0xfff0a0);
        g.drawRect(x - r, y - r, 2 * r, 2 * r);
    }
}
