package unnamed;

import java.util.Vector;

/**
 * The item mall's list (GameCanvas.mallPanel). reset() empties it and moves the selection back to
 * the top, so the list is filled again from the next mall reply (after a purchase, for example).
 */
public final class MallPanel {

    public Vector items = new Vector();
    public int selected;
    public int scrollOffset;
    public boolean loaded;

    public void reset() {
        this.items.removeAllElements();
        this.selected = GameCanvas.touchMode ? -1 : 0;
        this.scrollOffset = 0;
        this.loaded = false;
    }
}
