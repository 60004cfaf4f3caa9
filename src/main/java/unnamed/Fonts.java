package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text styles. Each one is a colour with an MIDP system font (size and style), so text
 * is drawn with javax.microedition.lcdui.Font and is readable without font images. The static
 * instances are the styles the panels use; align is 0 left, 1 right, 2 centred, and y is the top
 * of the text.
 */
public final class Fonts {

    // Row texts on the light list rows.
    /** Main line of a row: item, skill and contact names; also the selected tab label. */
    public static final Fonts normalFont = new Fonts(0x3c1e00, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Main line of the selected row. */
    public static final Fonts highlightFont = new Fonts(0x9a0000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Second line of a row: options, prices, levels. */
    public static final Fonts detail = new Fonts(0x5a4632, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Second line that warns: a requirement not met, an option that cannot be used. */
    public static final Fonts warningFont = new Fonts(0xd01010, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Small text: counts ("x3"), second lines, header lines. */
    public static final Fonts smallFont = new Fonts(0x202020, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Titles of rows and confirm texts. */
    public static final Fonts titleFont = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Labels in rows. */
    public static final Fonts labelFont = new Fonts(0x3c2814, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Emphasised row text. */
    public static final Fonts emphasisFont = new Fonts(0x00308c, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Name of a contact who is online. */
    public static final Fonts activeFont = new Fonts(0x007000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Item title in the item lists. */
    public static final Fonts itemTitleFont = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Prices at the right of a shop row. */
    public static final Fonts priceFont = new Fonts(0x006400, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Hints and "empty list" texts. */
    public static final Fonts hintFont = new Fonts(0x5a4632, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Text on a button. */
    public static final Fonts buttonFont = new Fonts(0x3c2814, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Text on the focused button. */
    public static final Fonts buttonFocusFont = new Fonts(0xb00000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** A value that went up. */
    public static final Fonts positiveFont = new Fonts(0x008000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** A value that went down. */
    public static final Fonts negativeFont = new Fonts(0xd01010, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Plain text of lists and menus (menu rows, chat lines, quest steps). */
    public static final Fonts normal = new Fonts(0x202020, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Text that blinks or is picked: a selected top-list name, the current quest step. */
    public static final Fonts highlight = new Fonts(0xc00000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** A finished quest step. */
    public static final Fonts success = new Fonts(0x008000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Captions under a name and on the panel button. */
    public static final Fonts caption = new Fonts(0x3c2814, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Place names on the map, drawn in a box. */
    public static final Fonts label = new Fonts(0xffffff, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Unselected tab labels, plain texts, and the outline of small header texts. */
    public static final Fonts plain = new Fonts(0x3c2814, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Section headers and button labels; also the outline of bold header texts. */
    public static final Fonts header = new Fonts(0x3c1e00, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Label of the selected button. */
    public static final Fonts headerSelected = new Fonts(0xb00000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Title of a slot row. */
    public static final Fonts itemName = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** A slot that cannot be taken. */
    public static final Fonts muted = new Fonts(0x808080, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** First line of the panel header (name, title), over the brown header strip. */
    public static final Fonts boldFont = new Fonts(0xffffff, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Large numbers and texts of the header (rank, score). */
    public static final Fonts largeFont = new Fonts(0xffffff, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /** Accent line of the header (requirements). */
    public static final Fonts accentFont = new Fonts(0xfff0a0, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Font of the detail box text, used to wrap it. */
    public static final Fonts regular = new Fonts(0x202020, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Font of the second detail box text, used to wrap it. */
    public static final Fonts secondary = new Fonts(0x5a4632, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Font used to wrap the shared skill text. */
    public static final Fonts wrapFont = new Fonts(0x202020, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Base font whose height centres single lines. */
    public static final Fonts baseFont = new Fonts(0x202020, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private final int color;
    private final int style;
    private final int size;
    /**
     * The system font is fetched on first use and cached per style, not at class load.
     */
    private Font font;

    private Fonts(int color, int style, int size) {
        this.color = color;
        this.style = style;
        this.size = size;
    }

    private Font font() {
        if (this.font == null) {
            this.font = Font.getFont(Font.FACE_SYSTEM, this.style, this.size);
        }
        return this.font;
    }

    public final int getHeight() {
        return font().getHeight();
    }

    public final int getWidth(String text) {
        // A null text is 0 px wide.
        if (text == null) {
            return 0;
        }
        return font().stringWidth(text);
    }

    /**
     * Draws one line of text in this style. align: 0 left of x, 1 right of x, 2 centred on x.
     */
    public final void drawString(GameGraphics g, String text, int x, int y, int align) {
        draw(g.getGraphics(), text, x, y, align, this.color);
    }

    /**
     * Draws text with a 1 px outline in the colour of the outline style, then the text itself.
     */
    public final void drawString(GameGraphics g, String text, int x, int y, int align, Fonts outline) {
        Graphics graphics = g.getGraphics();
        // Outline in four one-pixel offsets, drawn before the text so the text stays on top; a
        // null outline draws plain text.
        if (outline != null) {
            draw(graphics, text, x - 1, y, align, outline.color);
            draw(graphics, text, x + 1, y, align, outline.color);
            draw(graphics, text, x, y - 1, align, outline.color);
            draw(graphics, text, x, y + 1, align, outline.color);
        }
        draw(graphics, text, x, y, align, this.color);
    }

    /**
     * Draws text in a framed box filled with the colour of the frame style: a label that stays
     * readable over any picture, such as a place name on the map.
     */
    public final void drawLabel(GameGraphics g, String text, int x, int y, int align, Fonts frame) {
        if (text == null) {
            return;
        }
        Graphics graphics = g.getGraphics();
        // The box is 3 px wider than the text on each side and 2 px taller. Example: text 40 x 12
        // gives a 46 x 14 box.
        int width = getWidth(text) + 6;
        int height = getHeight() + 2;
        // The left edge keeps the text 3 px inside the frame for each align: 1 right, 2 centred,
        // others left.
        int left = align == 1 ? x - width + 3 : (align == 2 ? x - width / 2 : x - 3);
        // The caller's colour is restored after the box.
        int saved = graphics.getColor();
        // A null frame style fills with black.
        graphics.setColor(frame != null ? frame.color : 0);
        graphics.fillRect(left, y - 1, width, height);
        graphics.setColor(this.color);
        // The border uses the text's colour, drawn one pixel in so it matches the fill.
        graphics.drawRect(left, y - 1, width - 1, height - 1);
        graphics.setColor(saved);
        draw(graphics, text, x, y, align, this.color);
    }

    /**
     * Splits a text into lines no wider than width pixels: at line breaks, then between words;
     * a word wider than a line is cut. A null text gives no lines.
     */
    public final String[] wrap(String text, int width) {
        Vector lines = new Vector();
        if (text != null) {
            Font f = font();
            int start = 0;
            // Going up to length keeps a trailing empty line. "a\n" gives "a" and "", and "" gives
            // one empty line.
            while (start <= text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                wrapParagraph(f, text.substring(start, end), width, lines);
                start = end + 1;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void wrapParagraph(Font f, String paragraph, int width, Vector lines) {
        StringBuffer line = new StringBuffer();
        int i = 0;
        int n = paragraph.length();
        while (i < n) {
            // Words are split on single spaces; two spaces in a row give an empty word.
            int space = paragraph.indexOf(' ', i);
            if (space < 0) {
                space = n;
            }
            String word = paragraph.substring(i, space);
            String candidate = line.length() == 0 ? word : line.toString() + " " + word;
            if (f.stringWidth(candidate) <= width) {
                line.setLength(0);
                line.append(candidate);
            } else {
                if (line.length() > 0) {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                // A word wider than the line is cut into pieces that fit.
                while (word.length() > 1 && f.stringWidth(word) > width) {
                    int cut = word.length() - 1;
                    while (cut > 1 && f.stringWidth(word.substring(0, cut)) > width) {
                        cut--;
                    }
                    lines.addElement(word.substring(0, cut));
                    word = word.substring(cut);
                }
                // The last piece of a long word starts the new line, and later words may join it.
                line.append(word);
            }
            i = space + 1;
        }
        // The last line is always added, even when empty, so every paragraph takes at least one
        // line.
        lines.addElement(line.toString());
    }

    private void draw(Graphics graphics, String text, int x, int y, int align, int rgb) {
        if (text == null) {
            return;
        }
        // TOP anchor: y is the top of the text, as the class comment says.
        int anchor = Graphics.TOP | (align == 1 ? Graphics.RIGHT : (align == 2 ? Graphics.HCENTER : Graphics.LEFT));
        int saved = graphics.getColor();
        // The font is set on every draw because the Graphics is shared. The colour is restored
        // afterwards, but the font is not.
        graphics.setFont(font());
        graphics.setColor(rgb);
        graphics.drawString(text, x, y, anchor);
        graphics.setColor(saved);
    }
}
