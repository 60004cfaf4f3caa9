package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The popup list of choices that a panel opens under a chosen row (GameCanvas.popupMenu). Up and
 * down move the highlight, OK or the left soft key runs the highlighted MenuItem, the right soft
 * key closes the list. A tap on a row runs it when the pointer is lifted on the same row; a tap
 * outside the list closes it.
 */
public final class PopupMenu {

    private static final int ROW_HEIGHT = 24;

    public boolean visible;
    private ItemList items;
    private int selected;
    private int x;
    private int y;
    private int w;
    private int h;

    /** Shows the MenuItems of list with the top-left corner near (x, y), kept on screen. */
    public void show(ItemList list, int x, int y) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.items = list;
        // In touch mode nothing is highlighted (-1), so OK does nothing until a row is chosen.
        // From -1, up goes to the last row and down to the first.
        this.selected = GameCanvas.touchMode ? -1 : 0;
        Font font = Font.getDefaultFont();
        int widest = 80;
        for (int i = 0; i < list.size(); i++) {
            int textWidth = font.stringWidth(label(i));
            if (textWidth > widest) {
                widest = textWidth;
            }
        }
        // 24 is padding around the widest label, and the list is at least 80 wide. The width is
        // capped at the screen width, so the x clamping below always ends in range.
        this.w = widest + 24;
        if (this.w > GameCanvas.width) {
            this.w = GameCanvas.width;
        }
        this.h = list.size() * ROW_HEIGHT + 4;
        this.x = x;
        if (this.x + this.w > GameCanvas.width) {
            this.x = GameCanvas.width - this.w;
        }
        if (this.x < 0) {
            this.x = 0;
        }
        this.y = y;
        if (this.y + this.h > GameCanvas.height) {
            this.y = GameCanvas.height - this.h;
        }
        if (this.y < 0) {
            this.y = 0;
        }
        this.visible = true;
        // Forgets any control pressed on the panel below, so its release does not act.
        GameCanvas.activeControl = null;
    }

    public void hide() {
        this.visible = false;
        this.items = null;
        GameCanvas.activeControl = null;
    }

    /** The entry's text on one line: the label, then the lines of its sub-label (amounts, prices). */
    private String label(int index) {
        MenuItem item = (MenuItem) this.items.elementAt(index);
        String text = item.label == null ? "" : item.label;
        // subLabel is used without a null check, so every MenuItem must have a non-null one.
        return item.subLabel.length() == 0 ? text : text + " " + item.subLabel.replace('\n', ' ');
    }

    /** Row under the pointer, or -1. */
    private int rowAtPointer() {
        // Only the area between the 2-pixel top and bottom borders counts as rows.
        if (!GameCanvas.inRect(this.x, this.y + 2, this.w, this.h - 4)) {
            return -1;
        }
        // For example, a pointer 50 pixels below y + 2 gives row 50 / 24 = 2.
        int row = (GameCanvas.pointerY - this.y - 2) / ROW_HEIGHT;
        return (row >= 0 && row < this.items.size()) ? row : -1;
    }

    /** One frame of input; the list takes all of it while shown. */
    public void update() {
        // update() expects items to be set, so it may only be called while visible.
        int count = this.items.size();
        if (GameCanvas.pressed[2]) {
            this.selected = this.selected <= 0 ? count - 1 : this.selected - 1;
        }
        if (GameCanvas.pressed[8]) {
            this.selected = this.selected >= count - 1 ? 0 : this.selected + 1;
        }
        // The close key is tested first, so it wins over OK pressed in the same frame.
        if (GameCanvas.pressed[13]) {
            hide();
        } else if ((GameCanvas.pressed[5] || GameCanvas.pressed[12]) && this.selected >= 0) {
            choose(this.selected);
        } else if (GameCanvas.isPointerClick) {
            int row = rowAtPointer();
            if (row < 0) {
                hide();
                GameCanvas.resetPointer();
            } else {
                // A press only highlights the row and remembers its item. The item runs on release
                // over the same row, so dragging off cancels it.
                this.selected = row;
                GameCanvas.activeControl = this.items.elementAt(row);
            }
        } else if (GameCanvas.isPointerRelease && GameCanvas.activeControl != null) {
            int row = rowAtPointer();
            if (row >= 0 && this.items.elementAt(row) == GameCanvas.activeControl) {
                choose(row);
            }
            GameCanvas.activeControl = null;
        }
        // All input is consumed, so the panel underneath sees none while the list is shown.
        GameCanvas.clearKeyPressed();
        GameCanvas.clearTouch();
    }

    private void choose(int row) {
        MenuItem item = (MenuItem) this.items.elementAt(row);
        hide();
        // Input is cleared before press(), so the key or tap that chose the item is not seen again
        // by whatever the item opens.
        GameCanvas.clearKeys();
        GameCanvas.resetPointer();
        // Runs after the list is hidden, so the item may open another list or a dialog.
        item.press();
    }

    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        Font font = Font.getDefaultFont();
        g.setFont(font);
        GameCanvas.drawBox(g, this.x, this.y, this.w, this.h);
        for (int i = 0; i < this.items.size(); i++) {
            int rowY = this.y + 2 + i * ROW_HEIGHT;
            if (i == this.selected) {
                g.setColor(0x4060A0);
                g.fillRect(this.x + 2, rowY, this.w - 4, ROW_HEIGHT);
            }
            g.setColor(0xFFFFFF);
            g.drawString(label(i), this.x + 12, rowY + (ROW_HEIGHT - font.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
