package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one tab of a panel's tab row in the colour the caller set.
 */
public final class TabPainter {

    private static final int BORDER = 0x4a2e14;
    private static final int SHINE = 0xffffff;

    private TabPainter() {
    }

    /**
     * Fills the tab x, y, width, height in the current colour and outlines it. state 1 is the
     * selected tab: it gets a light top line and no bottom line, so it joins the panel below.
     * rounded cuts the top corners.
     */
    public static void drawTab(GameGraphics g, int x, int y, int width, int height, int state, boolean rounded) {
        Graphics graphics = g.getGraphics();
        // Saved so that the caller's colour is restored at the end.
        int fill = graphics.getColor();
        int cut = rounded ? 2 : 0;
        // This strip is cut pixels tall and inset by cut on each side; when not rounded, cut is 0
        // and the strip draws nothing.
        g.fillRect(x + cut, y, width - 2 * cut, cut);
        g.fillRect(x, y + cut, width, height - cut);
        g.setColor(BORDER);
        g.fillRect(x + cut, y, width - 2 * cut, 1);
        g.fillRect(x, y + cut, 1, height - cut);
        g.fillRect(x + width - 1, y + cut, 1, height - cut);
        if (rounded) {
            // One border pixel inside each cut corner closes the rounded outline.
            g.fillRect(x + 1, y + 1, 1, 1);
            g.fillRect(x + width - 2, y + 1, 1, 1);
        }
        if (state == 1) {
            g.setColor(SHINE);
            g.fillRect(x + cut + 1, y + 1, width - 2 * cut - 2, 1);
        } else {
            // Only unselected tabs get a bottom line, which separates them from the panel below.
            g.fillRect(x, y + height - 1, width, 1);
        }
        g.setColor(fill);
    }
}
