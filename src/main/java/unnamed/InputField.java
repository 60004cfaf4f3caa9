package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The one-line text field of an input dialog. Keys type into it on the canvas; open() hands it to
 * the device's own editor (a full-screen TextBox), which is how touch phones type. Mode 0 takes
 * any text, mode 1 digits only. OK in the editor copies the text back and sets submitted, so the
 * dialog sends it on its next frame.
 */
public final class InputField implements CommandListener {

    public static final int MODE_TEXT = 0;
    public static final int MODE_NUMBER = 1;

    public int x;
    public int y;
    public int width = 200;
    public int height = 24;
    public String label = "";
    public int mode = MODE_TEXT;
    public int maxLength = 100;
    /** Set when the device editor was closed with OK; the dialog reads and clears it. */
    public boolean submitted;

    private String text = "";
    private TextBox editor;
    private Command okCommand;
    private Command cancelCommand;

    public void setText(String value) {
        if (value == null) {
            value = "";
        }
        // Longer text is cut, not refused: with maxLength 4, "12345" keeps "1234".
        if (value.length() > this.maxLength) {
            value = value.substring(0, this.maxLength);
        }
        this.text = value;
    }

    /** The typed text; the literal "" when empty, so callers may compare it with "". */
    public String getText() {
        if (this.text.length() == 0) {
            return "";
        }
        return this.text;
    }

    /**
     * Each prompt sets the mode first; it starts at the default length, which a numeric prompt may
     * then shorten (so a text prompt after it is not cut to the number's length).
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.maxLength = 100;
        if (mode == MODE_NUMBER) {
            // Letters typed before the switch do not belong to a number.
            StringBuffer digits = new StringBuffer();
            for (int i = 0; i < this.text.length(); i++) {
                char c = this.text.charAt(i);
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
            this.text = digits.toString();
        }
    }

    public void setMaxLength(int length) {
        // A length of 0 or less becomes 1, and the current text is then cut to fit.
        this.maxLength = length > 0 ? length : 1;
        setText(this.text);
    }

    /**
     * Types one key. Printable characters are added (digits only in mode 1) up to maxLength; the
     * clear key (-8) and backspace (8) remove the last one. Other negative codes are game keys.
     */
    public void handleKey(int keyCode) {
        if (keyCode == -8 || keyCode == 8) {
            if (this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
            return;
        }
        // Drops control codes below 32, DEL (127) and codes too big for one char; this also drops
        // the negative game keys.
        if (keyCode < 32 || keyCode > 0xFFFF || keyCode == 127) {
            return;
        }
        char c = (char) keyCode;
        if (this.mode == MODE_NUMBER && (c < '0' || c > '9')) {
            return;
        }
        // At maxLength, further keys are ignored rather than replacing the last character.
        if (this.text.length() < this.maxLength) {
            this.text = this.text + c;
        }
    }

    /** Opens the device's text editor on this field's text; the game returns when it closes. */
    public void open() {
        int size = this.maxLength;
        int constraints = this.mode == MODE_NUMBER ? TextField.NUMERIC : TextField.ANY;
        // The box is built empty and gets the text by setString, so text refused for the
        // constraints can fall back to empty instead of failing the constructor.
        this.editor = new TextBox(this.label == null ? "" : this.label, "", size, constraints);
        try {
            this.editor.setString(this.text);
        } catch (IllegalArgumentException e) {
            // The device refused the old text for these constraints: start empty.
            this.editor.setString("");
        }
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Hủy", Command.CANCEL, 1);
        this.editor.addCommand(this.okCommand);
        this.editor.addCommand(this.cancelCommand);
        this.editor.setCommandListener(this);
        Display.getDisplay(main.GameMidlet.midlet).setCurrent(this.editor);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Cancel keeps the old text and leaves submitted unset; both commands drop the editor and
        // go back to the game screen.
        if (command == this.okCommand && this.editor != null) {
            setText(this.editor.getString());
            this.submitted = true;
        }
        this.editor = null;
        Display.getDisplay(main.GameMidlet.midlet).setCurrent(GameCanvas.gameScreen);
    }

    /** Draws the field: a white box with the text and, every other half second, a caret. */
    public void paint(GameGraphics g) {
        g.setColor(0x3a2410);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0xffffff);
        g.fillRect(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
        String shown = this.text;
        // Keep the end of a long text in view: about 6 px per character.
        int room = (this.width - 10) / 6;
        if (room > 0 && shown.length() > room) {
            shown = shown.substring(shown.length() - room);
        }
        // tick / 5 changes every 5 ticks, so the caret shows for 5 ticks and hides for 5.
        if ((GameCanvas.tick / 5) % 2 == 0) {
            shown = shown + "|";
        }
        // Clipped to the inside of the frame so the text cannot draw over the border; the clip is
        // then reset to the whole screen.
        g.setClip(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
        // (height - 12) / 2 centres a 12 px line: with a height of 24, the text starts 6 px down.
        Fonts.smallFont.drawString(g, shown, this.x + 4, this.y + (this.height - 12) / 2, 0);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }
}
