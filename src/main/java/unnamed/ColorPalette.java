package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Control-mode settings and images of the on-screen stick (AutoTarget).
 */
public final class ColorPalette {

    /**
     * Stick mode: 0 off (keys only); any other value shows and uses the on-screen stick. The
     * options tab keeps it as the "analog" setting, read back here at the next start.
     */
    public static int stickMode = ItemEvent.getFlag("analog", 0);
    /** Base ring of the stick, drawn centred at the touch point. */
    public static Image stickBaseImage = ImageLoader.loadImage("/mainImage/stickBase.png");
    /** Knob of the stick, drawn centred where the finger is. */
    public static Image stickKnobImage = ImageLoader.loadImage("/mainImage/stickKnob.png");

    /**
     * Holds only static settings and images, set when the class is first used; no instances are
     * made.
     */
    private ColorPalette() {
    }
}
