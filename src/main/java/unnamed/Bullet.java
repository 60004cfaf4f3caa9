package unnamed;

import java.util.Vector;

/**
 * A projectile flying from one point of the scene to another, drawn as its sprite. Live
 * projectiles are kept in active; each one leaves the list when it arrives.
 */
public final class Bullet {

    /** The projectiles in flight. */
    public static Vector active = new Vector();

    /** Sprite id. */
    public int iconId;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    /** Pixels moved per frame. */
    public int speed;

    /**
     * A projectile from x, y to targetX, targetY, added to active.
     */
    public Bullet(int iconId, int x, int y, int targetX, int targetY, int speed) {
        this.iconId = iconId;
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = speed > 0 ? speed : 1;
        active.addElement(this);
    }

    /**
     * Draws the projectile and moves it one step towards its target; on arrival it leaves active.
     */
    public final void paint(GameGraphics g) {
        ImageDrawer2.drawIcon(g, this.iconId, this.x, this.y, 0, Anchors.center);
        int dx = this.targetX - this.x;
        int dy = this.targetY - this.y;
        int distance = Math.max(Math.abs(dx), Math.abs(dy));
        if (distance <= this.speed) {
            this.x = this.targetX;
            this.y = this.targetY;
            active.removeElement(this);
            return;
        }
        this.x += dx * this.speed / distance;
        this.y += dy * this.speed / distance;
    }
}
