package unnamed;

import java.util.Vector;

/**
 * A projectile of the scene. The scene draws the projectiles kept in active; nothing in this
 * client fires one, so the list stays empty.
 */
public final class Bullet {

    /** The projectiles in flight. */
    public static Vector active = new Vector();

    /** Draws the projectile. */
    public final void paint(GameGraphics g) {
    }
}
