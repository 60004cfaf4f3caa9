package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Draws the game's sprites and icons by id. They are cells of one icon sheet (/img/icons.png,
 * cells of 20 by 20 pixels, 32 to a row), which is loaded on first use and kept in cachedImage
 * until memory is needed for something else. The sheet in the project is a placeholder: each id
 * shows as a framed square of its own colour.
 */
public final class ImageDrawer2 {

    private static final String SHEET_PATH = "/img/icons.png";
    private static final int CELL = 20;
    private static final int COLUMNS = 32;

    /** The icon sheet, or null while it is not loaded (set null to free its memory). */
    public static Image cachedImage;

    private ImageDrawer2() {
    }

    /**
     * Drops the icon sheet; it is loaded again by the next icon drawn.
     */
    public static void clearCache() {
        // Resetting loadState to 0 also clears the 7 (missing) mark, so the next icon tries to
        // load the sheet again.
        cachedImage = null;
        ImageLoader.loadState = 0;
    }

    /**
     * Draws icon id at x, y with an MIDP Sprite transform and anchor (0 is top left). Negative
     * ids draw nothing.
     */
    public static void drawIcon(GameGraphics g, int id, int x, int y, int transform, int anchor) {
        if (id < 0) {
            return;
        }
        Image sheet = sheet();
        if (sheet == null) {
            return;
        }
        int cells = (sheet.getWidth() / CELL) * (sheet.getHeight() / CELL);
        if (cells <= 0) {
            return;
        }
        // The id wraps round the cells of the sheet: a 640 by 40 sheet has 32 * 2 = 64 cells, and
        // id 70 draws cell 6.
        int cell = id % cells;
        int columns = Math.min(COLUMNS, sheet.getWidth() / CELL);
        g.drawRegion(sheet, (cell % columns) * CELL, (cell / columns) * CELL, CELL, CELL, transform, x, y, anchor);
    }

    private static Image sheet() {
        // After a failed load (state 7), the sheet is not tried again until clearCache resets the
        // state.
        if (cachedImage == null && ImageLoader.loadState != 7) {
            cachedImage = ImageLoader.createImage(SHEET_PATH);
            ImageLoader.loadState = cachedImage != null ? 1 : 7;
        }
        return cachedImage;
    }
}
