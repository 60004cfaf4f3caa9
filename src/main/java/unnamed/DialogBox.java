package unnamed;

/**
 * The text input dialog at the bottom of the screen. A caller sets title (the prompt, which the
 * owner also uses to tell prompts apart), message (an optional note), input's label, mode and
 * length, then visible. The left soft key (or its button) sends the text to the owner's
 * performChat(text, title); the owner hides the dialog when it accepts the text. The right key
 * deletes the last character, or closes the dialog when the field is empty, which also calls the
 * owner's resetChatPrompt(). The fire key opens the device editor, as does a tap on the field;
 * OK in that editor sends the text at once.
 */
public final class DialogBox implements ActionListener {

    /**
     * Action codes the buttons send back to onAction.
     */
    private static final int CONFIRM = 1;
    private static final int ERASE = 2;
    private static final int EDIT = 3;

    private static final String CONFIRM_LABEL = "OK";
    private static final String ERASE_LABEL = "Xóa";
    private static final String CLOSE_LABEL = "Đóng";
    private static final String EDIT_LABEL = "Nhập";

    private static DialogBox instance;

    public AutomationHook owner;
    public String title = "";
    public String message = "";
    public boolean visible;
    public InputField input = new InputField();
    public MenuItem leftButton;
    public MenuItem rightButton;
    public MenuItem editButton;

    private int boxX;
    private int boxWidth = 220;
    private boolean fieldPressed;

    public DialogBox() {
        this.leftButton = new MenuItem(CONFIRM_LABEL, this, CONFIRM, null);
        // The right button always sends ERASE. update() only changes its label, and onAction
        // decides between deleting and closing.
        this.rightButton = new MenuItem(CLOSE_LABEL, this, ERASE, null);
        this.editButton = new MenuItem(EDIT_LABEL, this, EDIT, null);
        // The field sits 35 px plus its own height above the bottom. init() and placeButtons()
        // keep this y, and the box and buttons are laid out from it.
        this.input.y = GameCanvas.height - 35 - this.input.height;
    }

    /** The shared dialog: the others take its input height to place themselves. */
    public static DialogBox getInstance() {
        // Made once, on first use. The width comes from the screen at that moment and is not read
        // again unless init() is called.
        if (instance == null) {
            instance = new DialogBox();
            instance.init();
        }
        return instance;
    }

    /** Lays the dialog out across the screen width; input.y is kept as the caller set it. */
    public void init() {
        int screen = GameCanvas.width;
        // The box is 20 px narrower than the screen, at most 300, and centred. Example: a 240 px
        // screen gives width 220 at x 10; 480 gives 300 at x 90.
        this.boxWidth = screen - 20;
        if (this.boxWidth > 300) {
            this.boxWidth = 300;
        }
        this.boxX = (screen - this.boxWidth) / 2;
        this.input.x = this.boxX + 8;
        this.input.width = this.boxWidth - 16;
        placeButtons();
    }

    private void placeButtons() {
        // Buttons sit 6 px under the field.
        int buttonY = this.input.y + this.input.height + 6;
        this.leftButton.x = this.boxX + 8;
        this.rightButton.x = this.boxX + this.boxWidth - 8 - this.rightButton.width;
        this.editButton.x = this.boxX + (this.boxWidth - this.editButton.width) / 2;
        this.leftButton.y = buttonY;
        this.rightButton.y = buttonY;
        this.editButton.y = buttonY;
    }

    public void onAction(int code, Object param) {
        if (code == CONFIRM) {
            confirm();
        } else if (code == ERASE) {
            if (this.input.getText().length() > 0) {
                // -8 is passed to the field as a delete key, removing the last character.
                this.input.handleKey(-8);
            } else {
                close();
            }
        } else if (code == EDIT) {
            this.input.open();
        }
    }

    private void confirm() {
        // With an owner the dialog stays open until the owner hides it; with none, OK just hides
        // it.
        if (this.owner != null) {
            this.owner.performChat(this.input.getText(), this.title);
        } else {
            this.visible = false;
        }
    }

    private void close() {
        // Hidden first, then the owner is told, so the owner sees it closed.
        this.visible = false;
        if (this.owner != null) {
            this.owner.resetChatPrompt();
        }
    }

    /** Typing on the canvas: see InputField.handleKey. */
    public void handleKey(int keyCode) {
        this.input.handleKey(keyCode);
    }

    /**
     * Once a frame: sends text confirmed in the device editor, names the right button after what
     * it will do, and opens the editor when the field is tapped.
     */
    public void update() {
        if (!this.visible) {
            // Drops a press that began while hidden, so its release cannot open the editor once
            // the dialog is shown.
            this.fieldPressed = false;
            return;
        }
        // The device editor's OK is handled once, and the flag is cleared before confirm().
        if (this.input.submitted) {
            this.input.submitted = false;
            confirm();
            // The owner accepted the text and hid the dialog; nothing more this frame.
            if (!this.visible) {
                return;
            }
        }
        // Set every frame from the field's contents, so it always matches what the right key will
        // do.
        this.rightButton.label = this.input.getText().length() > 0 ? ERASE_LABEL : CLOSE_LABEL;
        InputField f = this.input;
        boolean inside = GameCanvas.pointerX >= f.x && GameCanvas.pointerX < f.x + f.width
                && GameCanvas.pointerY >= f.y && GameCanvas.pointerY < f.y + f.height;
        // The editor opens only on a release inside the field after a held frame inside it;
        // sliding off before lifting cancels the tap.
        if (GameCanvas.touchDown) {
            this.fieldPressed = inside;
        } else if (this.fieldPressed) {
            this.fieldPressed = false;
            if (inside) {
                f.open();
            }
        }
    }

    /** Draws the frame, the prompt, the note, the field's label, the field and the buttons. */
    public void paint(GameGraphics g) {
        if (!this.visible) {
            return;
        }
        // Placed again on each paint because the field's y may change after init().
        placeButtons();
        int noteLines = (this.message != null && this.message.length() > 0) ? 1 : 0;
        // 34 px above the field hold the title and the field label, plus 14 px when a note is
        // shown. Example: field at y 250 with a note gives top 202.
        int top = this.input.y - 34 - noteLines * 14;
        int bottom = this.leftButton.y + this.leftButton.height + 5;
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(0x3a2410);
        g.fillRect(this.boxX, top, this.boxWidth, bottom - top);
        g.setColor(0xc8b48c);
        g.fillRect(this.boxX + 2, top + 2, this.boxWidth - 4, bottom - top - 4);
        // Only the drawn title is trimmed; performChat gets it as set, so prompts are told apart
        // by the raw string.
        Fonts.titleFont.drawString(g, this.title == null ? "" : this.title.trim(),
                this.boxX + this.boxWidth / 2, top + 4, 2);
        if (noteLines > 0) {
            Fonts.smallFont.drawString(g, this.message, this.boxX + this.boxWidth / 2, top + 18, 2);
        }
        if (this.input.label != null) {
            Fonts.smallFont.drawString(g, this.input.label, this.input.x, this.input.y - 14, 0);
        }
        this.input.paint(g);
        this.leftButton.paint(g);
        this.rightButton.paint(g);
        // The edit button is drawn only in touch mode.
        if (GameCanvas.touchMode) {
            this.editButton.paint(g);
        }
    }
}
