package unnamed;

/**
 * The frame around a panel, drawn as a 9-slice with rectangles: a dark border, corner blocks,
 * a lighter inner edge and the panel background.
 */
public final class Window {

    /** Outer border colour. */
    public int borderColor = 0x4a2e14;
    /** Inner edge colour, just inside the border. */
    public int edgeColor = 0xc8a878;
    /** Background of the panel. */
    public int fillColor = 0xf3e6c4;
    /** Size of the corner blocks. */
    public int corner = 4;

    public Window() {
    }

    /**
     * Draws the frame and fills its inside. Leaves the colour set to the border colour.
     */
    public final void drawFrame(int x, int y, int width, int height, GameGraphics g) {
        // Nothing is drawn for a zero or negative size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Corner blocks are capped at half the shorter side so that opposite blocks never overlap:
        // 6 by 20 gives c 3.
        int c = Math.min(this.corner, Math.min(width, height) / 2);
        // Centre and inner edge.
        g.setColor(this.fillColor);
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        g.setColor(this.edgeColor);
        // drawRect covers width - 4 pixels, so width - 5 puts this edge on the outer pixels of the
        // filled centre.
        g.drawRect(x + 2, y + 2, width - 5, height - 5);
        // Sides.
        g.setColor(this.borderColor);
        g.fillRect(x + c, y, width - 2 * c, 2);
        g.fillRect(x + c, y + height - 2, width - 2 * c, 2);
        g.fillRect(x, y + c, 2, height - 2 * c);
        g.fillRect(x + width - 2, y + c, 2, height - 2 * c);
        // Corners.
        g.fillRect(x, y, c, c);
        g.fillRect(x + width - c, y, c, c);
        g.fillRect(x, y + height - c, c, c);
        g.fillRect(x + width - c, y + height - c, c, c);
    }
}
