package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One command: a popup or confirm entry, a soft-key command or an on-screen button. Pressing it
 * calls its listener's onAction(actionId, param); an entry without a listener does nothing by
 * itself (the menu that shows it closes). A label with a line break is split: the first line is
 * the label, the rest the sub-label. As a button it sits at (x, y), top-left, and is width by
 * height pixels, or the size of its image when it shows only the image.
 */
public final class MenuItem {

    public String label;
    public String subLabel = "";
    public int actionId;
    public Object param;
    public ActionListener listener;
    public Image image;
    public boolean imageOnly;
    public int x;
    public int y;
    public int width = 70;
    public int height = 24;
    public boolean pressed;

    public MenuItem(String label, ActionListener listener, int actionId, Object param) {
        setLabel(label);
        this.listener = listener;
        this.actionId = actionId;
        this.param = param;
    }

    public MenuItem(String label, int actionId) {
        this(label, null, actionId, null);
    }

    /** The listener-last form, used for the notice entry queued on the world screen. */
    public MenuItem(String label, int actionId, ActionListener listener) {
        this(label, listener, actionId, null);
    }

    /**
     * A null label becomes "", so label and subLabel are never null.
     */
    private void setLabel(String text) {
        if (text == null) {
            text = "";
        }
        // Splits at the first line break only; later breaks stay in the sub-label. "Buy\n10 gold"
        // gives label "Buy" and sub-label "10 gold".
        int br = text.indexOf('\n');
        if (br < 0) {
            this.label = text;
            this.subLabel = "";
        } else {
            this.label = text.substring(0, br);
            this.subLabel = text.substring(br + 1);
        }
    }

    /** Runs the entry: the listener gets the action id and the parameter. */
    public void press() {
        if (this.listener != null) {
            this.listener.onAction(this.actionId, this.param);
        }
    }

    /**
     * An image-only button takes its image's size, so the hit box matches what is drawn; it runs
     * before every hit test and paint, since the image may be set after construction.
     */
    private void fitImage() {
        if (this.imageOnly && this.image != null) {
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
        }
    }

    private boolean contains(int px, int py) {
        fitImage();
        return px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
    }

    /**
     * True while the pointer works this button: it is held down on it, or was let go on it and
     * update() has not run yet. The panel then gives its input to the button only.
     */
    public boolean isShowing() {
        // pressed covers the moment after release, before update() has run the entry.
        return this.pressed || (GameCanvas.touchDown && contains(GameCanvas.pointerX, GameCanvas.pointerY));
    }

    /**
     * Follows the pointer: held down on the button it looks pressed; let go on it, the entry runs;
     * let go elsewhere, nothing happens.
     */
    public void update() {
        boolean inside = contains(GameCanvas.pointerX, GameCanvas.pointerY);
        // While held, pressed follows the pointer: sliding off releases the look, sliding back
        // presses it again.
        if (GameCanvas.touchDown) {
            this.pressed = inside;
            return;
        }
        // Runs only when the button was pressed while held and the pointer is let go inside it;
        // pressed clears either way, so one release runs the entry at most once.
        if (this.pressed) {
            this.pressed = false;
            if (inside) {
                press();
            }
        }
    }

    /** Draws the button: its image alone, or a framed box with the label centred. */
    public void paint(GameGraphics g) {
        fitImage();
        // A pressed button draws one pixel down and to the right.
        int shift = this.pressed ? 1 : 0;
        if (this.imageOnly && this.image != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4): (x, y) is the image's top-left
            // corner.
            g.drawImage(this.image, this.x + shift, this.y + shift, 20);
            return;
        }
        // A one-pixel dark frame: the inner box below is two pixels narrower and lower.
        g.setColor(0x3a2410);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.pressed ? 0xf9ff4a : 0xe7dfd2);
        g.fillRect(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
        if (this.image != null) {
            // Anchor 6 is Graphics.VCENTER | Graphics.LEFT (2 + 4): the icon sits at the left,
            // centred on the button's middle line.
            g.drawImage(this.image, this.x + 3 + shift, this.y + this.height / 2 + shift, 6);
        }
        // (height - 12) / 2 centres a 12-pixel-high line: with the default height 24, the text
        // starts 6 pixels below the top.
        Fonts.smallFont.drawString(g, this.label, this.x + this.width / 2 + shift,
                this.y + (this.height - 12) / 2 + shift, 2);
    }
}
