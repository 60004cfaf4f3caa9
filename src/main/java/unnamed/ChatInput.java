package unnamed;

import java.util.Vector;

/**
 * The chat panel that slides up from the bottom of the screen. It keeps the player's quick-chat
 * lines for the session: a caller puts a new line in text and calls open(false), which adds it
 * to the list and shows the list with it selected (list mode). Up and down (the panel handles
 * them) or a tap pick a line; the left command says it as the player's chat, the right command
 * closes. open(true) shows an empty input line instead (input mode): the left command opens the
 * device editor, or says the line once it holds text.
 * The slide: currentOffset eases from start to start + length (the owner panel runs the easing
 * while scrolling is set); the panel's top is currentOffset - start pixels above the bottom.
 */
public final class ChatInput implements ActionListener {

    private static final int SAY = 1;
    private static final int CLOSE = 2;
    private static final int ROW_HEIGHT = 20;
    private static final int VISIBLE_ROWS = 5;
    private static final int MAX_LINES = 10;

    /** The list scroller of the open panel. */
    public static DetailScrollBar scroll;

    /** Quick-chat lines, newest first. */
    private static final Vector lines = new Vector();

    public boolean visible;
    public boolean inputMode;
    public MenuItem leftCommand;
    public MenuItem rightCommand;
    public String text = "";
    public int selected = -1;
    public int itemCount;
    public int lastSelected = -1;

    public boolean scrolling;
    public int currentOffset;
    public int targetOffset;
    public int step;
    public int remainder;
    public int start;
    public int length;

    private final InputField field = new InputField();
    private int panelX;
    private int panelWidth;

    /** Shows the panel: in list mode (false) with text added to the lines, or in input mode (true). */
    public void open(boolean typing) {
        // null counts as empty, and trimming keeps whitespace-only text out of the list.
        String line = this.text == null ? "" : this.text.trim();
        if (line.length() > 0) {
            remember(line);
        }
        // Cleared so a later open does not add the same line again.
        this.text = "";
        this.inputMode = typing;
        this.itemCount = lines.size();
        this.panelWidth = GameCanvas.width - 20;
        if (this.panelWidth > 260) {
            this.panelWidth = 260;
        }
        this.panelX = (GameCanvas.width - this.panelWidth) / 2;
        this.start = 0;
        // Title 24 + body + 32 for the commands: list mode is 24 + 5 * 20 + 32 = 156 px, input
        // mode 86 px.
        this.length = 24 + (typing ? 30 : VISIBLE_ROWS * ROW_HEIGHT) + 32;
        // The slide starts fully hidden, top at the screen's bottom edge, and rises length pixels.
        this.currentOffset = this.start;
        this.targetOffset = this.start + this.length;
        this.remainder = 0;
        this.step = 0;
        this.scrolling = true;
        this.leftCommand = new MenuItem("Nói", this, SAY, null);
        this.rightCommand = new MenuItem("Đóng", this, CLOSE, null);
        scroll = new DetailScrollBar();
        // listTop uses the fully open position, so the scroller sits where the list ends up.
        scroll.init(this.itemCount, ROW_HEIGHT, this.panelX, listTop(), this.panelWidth,
                VISIBLE_ROWS * ROW_HEIGHT, true, DetailScrollBar.MODE_LIST);
        if (typing) {
            this.selected = -1;
            this.field.setMode(InputField.MODE_TEXT);
            this.field.setMaxLength(100);
            this.field.setText("");
            this.field.label = "Chat";
            // With touch the editor opens at once; with keys the left command opens it.
            if (GameCanvas.touchMode) {
                this.field.open();
            }
        } else {
            // The line just added is first; otherwise the last one chosen stays chosen.
            if (line.length() > 0 || this.lastSelected < 0 || this.lastSelected >= this.itemCount) {
                this.selected = this.itemCount > 0 ? 0 : -1;
            } else {
                this.selected = this.lastSelected;
            }
            scroll.selectedItem = this.selected;
        }
        this.visible = true;
    }

    private static void remember(String line) {
        // Walks backwards so a removal does not skip the next element; with the insert below,
        // lines never hold a duplicate.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (line.equals(lines.elementAt(i))) {
                lines.removeElementAt(i);
            }
        }
        lines.insertElementAt(line, 0);
        // At most MAX_LINES (10) kept; the oldest go first.
        while (lines.size() > MAX_LINES) {
            lines.removeElementAt(lines.size() - 1);
        }
    }

    private int top() {
        // currentOffset - start is how far the panel has slid up; 0 puts its top at the bottom
        // edge.
        return GameCanvas.height - (this.currentOffset - this.start);
    }

    private int listTop() {
        // The list's top when fully open, just below the 24 px title; e.g. height 320 in list mode
        // gives 320 - 156 + 24 = 188.
        return GameCanvas.height - this.length + 24;
    }

    public void onAction(int code, Object param) {
        if (code == CLOSE) {
            this.visible = false;
            this.scrolling = false;
            return;
        }
        if (code != SAY) {
            return;
        }
        String line;
        if (this.inputMode) {
            line = this.field.getText();
            // An empty line is not said; the editor opens again instead.
            if (line.length() == 0) {
                this.field.open();
                return;
            }
            remember(line);
        } else {
            // Guards against a selection outside the current list.
            if (this.selected < 0 || this.selected >= lines.size()) {
                return;
            }
            line = (String) lines.elementAt(this.selected);
            // Only a picked line is kept as lastSelected; a typed line goes to the head through
            // remember.
            this.lastSelected = this.selected;
        }
        GameSession.current().say(line);
        this.visible = false;
        this.scrolling = false;
    }

    /** Draws the panel at its slide position: the title, the lines or the input line, the commands. */
    public void paint(GameGraphics g) {
        if (!this.visible) {
            return;
        }
        int top = top();
        int bottom = top + this.length;
        // Full-screen clip first, so a narrower clip left by an earlier draw does not cut the
        // panel.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(0x3a2410);
        g.fillRect(this.panelX, top, this.panelWidth, this.length);
        g.setColor(0xc8b48c);
        g.fillRect(this.panelX + 2, top + 2, this.panelWidth - 4, this.length - 4);
        Fonts.titleFont.drawString(g, "Chat", this.panelX + this.panelWidth / 2, top + 5, 2);
        int bodyTop = top + 24;
        if (this.inputMode) {
            this.field.x = this.panelX + 8;
            this.field.y = bodyTop + 3;
            this.field.width = this.panelWidth - 16;
            this.field.paint(g);
        } else {
            int offset = scroll == null ? 0 : scroll.offset;
            int viewHeight = VISIBLE_ROWS * ROW_HEIGHT;
            g.setClip(this.panelX + 2, bodyTop, this.panelWidth - 4, viewHeight);
            for (int i = 0; i < lines.size(); i++) {
                int rowY = bodyTop + i * ROW_HEIGHT - offset;
                // Rows wholly outside the visible band are skipped; the clip trims the partly
                // visible ones.
                if (rowY + ROW_HEIGHT < bodyTop || rowY > bodyTop + viewHeight) {
                    continue;
                }
                g.setColor(i == this.selected ? 0xf9ff4a : 0xe7dfd2);
                g.fillRect(this.panelX + 4, rowY, this.panelWidth - 8, ROW_HEIGHT - 1);
                Fonts.smallFont.drawString(g, (String) lines.elementAt(i), this.panelX + 8, rowY + 4, 0);
            }
            if (lines.size() == 0) {
                Fonts.smallFont.drawString(g, "...", this.panelX + this.panelWidth / 2, bodyTop + 4, 2);
            }
            // Clip widened again before the scroller and commands, which lie outside the list
            // band.
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            if (scroll != null) {
                scroll.paint(g);
            }
        }
        if (this.leftCommand != null) {
            this.leftCommand.x = this.panelX + 8;
            // Commands sit 29 px above the panel bottom, inside the 32 px kept for them.
            this.leftCommand.y = bottom - 29;
            this.leftCommand.paint(g);
        }
        if (this.rightCommand != null) {
            this.rightCommand.x = this.panelX + this.panelWidth - 8 - this.rightCommand.width;
            this.rightCommand.y = bottom - 29;
            this.rightCommand.paint(g);
        }
    }
}
