package unnamed;

/**
 * A short notice line over the game screen (ChatPanel.notifier): show() replaces the current text,
 * which stays for a few seconds and is drawn by ChatPanel.paintOverlay and ChatPanel.paintScene.
 */
public final class Notifier {

    /** Milliseconds a notice of kind 0 stays up; other kinds stay twice as long. */
    private static final long SHOW_TIME = 2500L;

    private String text;
    private int kind;
    private long shownAt;

    public Notifier() {
    }

    /**
     * Shows the text from now on. Kind 0 is a plain notice; any other kind is a warning, drawn in
     * red and kept longer. An empty or null text clears the notice.
     */
    public final void show(String text, int kind) {
        // An empty or null text clears the notice instead of showing an empty strip; kind and
        // shownAt keep their old values.
        if (text == null || text.length() == 0) {
            this.text = null;
            return;
        }
        this.text = text;
        this.kind = kind;
        this.shownAt = System.currentTimeMillis();
    }

    /** True while a notice is up. */
    public final boolean isShowing() {
        if (this.text == null) {
            return false;
        }
        // Kind 0 stays 2500 ms and any other kind 5000 ms. The test is strictly greater, so the
        // notice still shows at exactly the limit.
        long time = this.kind == 0 ? SHOW_TIME : SHOW_TIME * 2;
        if (System.currentTimeMillis() - this.shownAt > time) {
            // Clearing on expiry means later calls return false at once, without timing again.
            this.text = null;
            return false;
        }
        return true;
    }

    /** Drops the current notice. */
    public final void clear() {
        this.text = null;
    }

    /**
     * Draws the notice as a strip across the top of the screen, in screen coordinates whatever
     * the current translation. Long texts are wrapped to the screen width.
     */
    public final void paint(GameGraphics g) {
        if (!isShowing()) {
            return;
        }
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        g.translate(-tx, -ty);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        Fonts font = this.kind == 0 ? Fonts.smallFont : Fonts.warningFont;
        String[] lines = font.wrap(this.text, GameCanvas.width - 20);
        int lineHeight = font.getHeight() + 1;
        // For example, two lines in a font 12 high give lineHeight 13 and boxHeight 2 * 13 + 6 =
        // 32.
        int boxHeight = lines.length * lineHeight + 6;
        g.setColor(0xfff7d6);
        g.fillRect(4, 4, GameCanvas.width - 8, boxHeight);
        g.setColor(0x7a5230);
        g.drawRect(4, 4, GameCanvas.width - 9, boxHeight - 1);
        for (int i = 0; i < lines.length; i++) {
            font.drawString(g, lines[i], GameCanvas.width / 2, 7 + i * lineHeight, 2);
        }
        g.translate(tx, ty);
    }
}
