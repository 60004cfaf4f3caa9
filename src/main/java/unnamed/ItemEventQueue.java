package unnamed;

import java.util.Vector;

/**
 * Input events waiting for the next frame. The panel drops them all when it closes or changes
 * screen, so nothing typed or tapped for the old screen reaches the new one.
 */
public final class ItemEventQueue {

    private static final Vector events = new Vector();

    public static void clear() {
        // Locks the vector so the removal is a single step for any code that also synchronizes on
        // events.
        synchronized (events) {
            events.removeAllElements();
        }
    }
}
