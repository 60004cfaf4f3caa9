package unnamed;

/**
 * Draws a text wrapped to a width, one line every lineHeight pixels.
 */
public final class TextWrapper {

    private TextWrapper() {
    }

    /**
     * Wraps text to width pixels with the font and draws the lines left aligned from x, y down.
     */
    public static void drawWrapped(GameGraphics g, String text, int x, int y, int width, int lineHeight, Fonts font) {
        // Draws nothing when the text or the font is null.
        if (text == null || font == null) {
            return;
        }
        String[] lines = font.wrap(text, width);
        for (int i = 0; i < lines.length; i++) {
            // Line i goes at y + i * lineHeight; with lineHeight 12, the third line sits at y +
            // 24.
            font.drawString(g, lines[i], x, y + i * lineHeight, 0);
        }
    }
}
