package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's drawing context: a thin wrapper over the MIDP Graphics of the canvas. The panels
 * draw through it, so fills, clips, translation and images go through one place, and images that
 * failed to load (null) are skipped instead of failing.
 */
public final class GameGraphics {

    /**
     * Memory class of the device: 1 on a small heap (under 4 MB), where big images are released
     * before another one is created, otherwise 2.
     */
    public static int memoryLevel = Runtime.getRuntime().totalMemory() < 4L * 1024 * 1024 ? 1 : 2;

    private final Graphics graphics;

    public GameGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * The MIDP Graphics under this wrapper, for text and the drawing helpers.
     */
    public final Graphics getGraphics() {
        return this.graphics;
    }

    public final void setColor(int rgb) {
        this.graphics.setColor(rgb);
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    public final void translate(int x, int y) {
        this.graphics.translate(x, y);
    }

    public final int getTranslateX() {
        return this.graphics.getTranslateX();
    }

    public final int getTranslateY() {
        return this.graphics.getTranslateY();
    }

    /**
     * Fills a rectangle in the current colour (also used for 1 px lines and row backgrounds).
     */
    public final void fillRect(int x, int y, int width, int height) {
        // An empty or negative size draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        this.graphics.fillRect(x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x, y, width, height);
    }

    /**
     * Draws an image at an MIDP anchor (0 is top left). A missing image draws nothing.
     */
    public final void drawImage(Image image, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        // Anchor 0 is passed on as TOP | LEFT.
        this.graphics.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Draws a part of an image with an MIDP Sprite transform. The region is cut to the image,
     * so a placeholder smaller than the expected art still draws.
     */
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        // MIDP drawRegion throws IllegalArgumentException for a region outside the image, so the
        // region is cut first. For example, a 32 x 32 image asked for srcX 16 and width 32 draws
        // 16 pixels wide.
        if (srcX < 0) {
            srcX = 0;
        }
        if (srcY < 0) {
            srcY = 0;
        }
        if (srcX + width > image.getWidth()) {
            width = image.getWidth() - srcX;
        }
        if (srcY + height > image.getHeight()) {
            height = image.getHeight() - srcY;
        }
        // A region that lies wholly outside the image draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Width of an image, 0 for a missing one.
     */
    public static int getImageWidth(Image image) {
        if (image == null) {
            return 0;
        }
        return image.getWidth();
    }
}
