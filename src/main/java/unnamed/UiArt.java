package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Small UI images shared by the panels.
 */
public final class UiArt {

    /** A 9 by 6 arrow pointing down; Sprite transforms turn it up, left and right. */
    public static Image arrowSheet = ImageLoader.loadImage("/mainImage/arrow.png");

    /**
     * Only statics; the image loads once, when the class is first used.
     */
    private UiArt() {
    }
}
