package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The detail box: a framed box of wrapped text lines at (x, y), width by height. The panel fills
 * it (InfoPanel.layoutMessage) and draws it while content is set. A line may start with style
 * tags, "|style|align|text": style 0 and 7 are headings, 3 a warning, others plain; align 0 is
 * left, 1 centred, 2 right. A line "--" is a divider. When starCount is above zero a row of
 * that many stars is drawn at the bottom, the first filledStars of them filled. The box counts its
 * timeout down one per frame drawn and hides (content null) when it runs out, or when another box
 * is shown or the panel clears shown.
 */
public final class Cursor {

    /** The box on screen: a new box is shown, and the panel clears this when it opens. */
    public static Cursor shown;

    public int x;
    public int y;
    public int width;
    public int height;
    public String[] lines = new String[0];
    public Image image;
    /** What the box shows; null hides it. A new box shows its own lines. */
    public Object content = this;
    public int timeout;
    public int padding;
    public int scrollOffset;
    public int margin;
    public byte filledStars;
    public byte starCount;

    /**
     * A new box takes over at once: the previous box sees shown != itself on its next paint and
     * hides for good.
     */
    public Cursor() {
        shown = this;
    }

    public void paint(GameGraphics g) {
        if (this.content == null) {
            return;
        }
        // Another box has become the shown one; this one drops its content so it never draws
        // again.
        if (shown != this) {
            this.content = null;
            return;
        }
        // A timeout of 0 or less means the box stays until replaced. The count goes down once per
        // paint call, so its length depends on the frame rate.
        if (this.timeout > 0) {
            this.timeout--;
            if (this.timeout == 0) {
                this.content = null;
                if (shown == this) {
                    shown = null;
                }
                return;
            }
        }
        // Full-screen clip first, so the frame is drawn whole whatever clip the caller left.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(0x3a2410);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0xf3ead8);
        g.fillRect(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
        if (this.image != null) {
            g.drawImage(this.image, this.x + this.padding, this.y + this.padding, 20);
        }
        // Lines are clipped to the inside of the frame, so lines scrolled past the top or bottom
        // do not cover the border.
        g.setClip(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
        // First line sits 15 px below the box top, raised by padding and scrollOffset. Example: y
        // 100, padding 5, scrollOffset 0 gives 110.
        int lineY = this.y + 15 - this.padding - this.scrollOffset;
        // A null line array draws no text, and a null line takes one blank row.
        String[] rows = this.lines == null ? new String[0] : this.lines;
        for (int i = 0; i < rows.length; i++) {
            lineY = paintLine(g, rows[i] == null ? "" : rows[i], lineY);
        }
        // Clip back to the full screen before the stars, which sit at the bottom edge.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        if (this.starCount > 0 && InfoPanel.starImage != null) {
            int step = InfoPanel.starImage.getWidth() + 2;
            // Stars are centred as a row. Example: width 200, star image 10 px wide, 5 stars: step
            // 12, row 60 px, first star at x + 70.
            int startX = this.x + (this.width - step * this.starCount) / 2;
            int starY = this.y + this.height - this.margin - InfoPanel.starImage.getHeight();
            for (int s = 0; s < this.starCount; s++) {
                // Stars below filledStars are filled; a missing empty-star image leaves those
                // slots blank.
                Image star = s < this.filledStars ? InfoPanel.starImage : InfoPanel.starEmptyImage;
                if (star != null) {
                    g.drawImage(star, startX + s * step, starY, 20);
                }
            }
        }
    }

    /**
     * Draws one wrapped line and returns the y of the next. A tagged part inside the line (a
     * tag that lost its line break) starts a new line of its own.
     */
    private int paintLine(GameGraphics g, String line, int lineY) {
        // A divider takes 12 px, the same as a text line.
        if (line.equals("--")) {
            g.setColor(0x8a7a5a);
            g.fillRect(this.x + 5, lineY + 5, this.width - 10, 1);
            return lineY + 12;
        }
        // Style and align start over on every line; a tag inside the line changes them for the
        // rest of that line.
        int style = 1;
        int align = 0;
        String rest = line;
        while (rest.length() > 0) {
            if (rest.charAt(0) == '|') {
                int second = rest.indexOf('|', 1);
                // second > 1 needs at least one digit between the bars. A line that only looks
                // like a tag is drawn as text.
                if (second > 1 && isNumber(rest.substring(1, second))) {
                    style = Integer.parseInt(rest.substring(1, second));
                    rest = rest.substring(second);
                    int third = rest.indexOf('|', 1);
                    if (third > 1 && isNumber(rest.substring(1, third))) {
                        align = Integer.parseInt(rest.substring(1, third));
                        rest = rest.substring(third + 1);
                    } else {
                        // Only a style tag and no align tag: skip the bar and keep the current
                        // align.
                        rest = rest.substring(1);
                    }
                    continue;
                }
            }
            // The search starts at index 1, so next is never 0 and rest gets shorter on every
            // pass; the loop cannot stall on a leading bar that is not a tag.
            int next = findTag(rest);
            String part = next < 0 ? rest : rest.substring(0, next);
            drawText(g, part, style, align, lineY);
            if (next < 0) {
                break;
            }
            rest = rest.substring(next);
            // Each text piece before an inner tag takes a 12 px row of its own.
            lineY += 12;
        }
        return lineY + 12;
    }

    private static boolean isNumber(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        // The empty string is not a number, so "||" is never read as a tag.
        return s.length() > 0;
    }

    /** Index of the next "|n|" tag after the start of s, or -1. */
    private static int findTag(String s) {
        int from = 1;
        while (true) {
            int bar = s.indexOf('|', from);
            if (bar < 0) {
                return -1;
            }
            int close = s.indexOf('|', bar + 1);
            // close > bar + 1 rejects "||", the same rule paintLine uses, so both find the same
            // tags.
            if (close > bar + 1 && isNumber(s.substring(bar + 1, close))) {
                return bar;
            }
            from = bar + 1;
        }
    }

    private void drawText(GameGraphics g, String text, int style, int align, int lineY) {
        Fonts font;
        // Style 0 and 7 are headings and 3 is a warning; any other style, unknown values included,
        // is plain.
        if (style == 0 || style == 7) {
            font = Fonts.titleFont;
        } else if (style == 3) {
            font = Fonts.warningFont;
        } else {
            font = Fonts.smallFont;
        }
        // The box counts align as 1 centre and 2 right, but Fonts.drawString counts 1 as right and
        // 2 as centre, hence the swapped numbers below. Any other align draws left, 5 px inside
        // the frame.
        if (align == 1) {
            font.drawString(g, text, this.x + this.width / 2, lineY, 2);
        } else if (align == 2) {
            font.drawString(g, text, this.x + this.width - 5, lineY, 1);
        } else {
            font.drawString(g, text, this.x + 5, lineY, 0);
        }
    }
}
