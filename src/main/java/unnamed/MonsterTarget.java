package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Images that mark targets: the blinking marker over a target or map place, and the pointer that
 * shows the player where to press.
 */
public final class MonsterTarget {

    /** Marker drawn over a target (12 by 12). */
    public static Image markerImage = ImageLoader.loadImage("/mainImage/marker.png");
    /** Pointer arrow drawn over a tab or button to press (11 by 8, pointing down). */
    public static Image pointer = ImageLoader.loadImage("/mainImage/pointer.png");

    /**
     * Holds only static images, loaded when the class is first used; it is never instantiated.
     */
    private MonsterTarget() {
    }
}
