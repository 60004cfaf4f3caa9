package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: a full-screen canvas with its frame loop (about 20 frames a second). Each
 * frame it turns the key and pointer events into the static key arrays and touch fields that the
 * panels read, runs the shown panels' input and logic, then repaints: the game world, the shown
 * panels, the touch stick, and on top the popup menu, the message and confirm boxes and the
 * input dialogs. Nearly everything is static, because the panels reach it as GameCanvas.x.
 */
public final class GameCanvas extends Canvas implements Runnable, ActionListener {

    /** Milliseconds per frame: 50 gives 20 frames a second. */
    private static final int FRAME_TIME = 50;

    /** Key index of the left soft key (opens the menu, OK in dialogs). */
    private static final int KEY_LEFT_SOFT = 12;
    /** Key index of the right soft key (back, close). */
    private static final int KEY_RIGHT_SOFT = 13;

    // Screen and layout

    public static GameCanvas gameScreen;
    public static int width;
    public static int height;
    /** The screen width, which picks the touch stick's zone (below 300, 300 to 380, above). */
    public static int screenSize;
    /** Bottom edge of the play area, which the touch stick rests above. */
    public static int bottomY;
    /** Top-left corner of the play area on the canvas. */
    public static int originX;
    public static int originY;
    /** True on screens of 176 pixels or narrower, where the panel's close slot sits at the top. */
    public static boolean fixedLayout;
    /** True in touch mode, where the options tab lists the touch rows (graphics switch, stick). */
    public static boolean touchOptions;
    /** The saved graphics setting ("lowGraphic" 1), read at start; a change applies at the next start. */
    public static boolean lowGraphic = ItemEvent.getFlag("lowGraphic", 0) == 1;
    /** Pull-to-load paging of the market lists; on with touch input. */
    public static boolean pagingEnabled;
    /** Counts frames; blinking and shaking effects read it. */
    public static int tick;

    // Panels and overlays

    /** The main panel (menu and its tabs). */
    public static InfoPanel panel;
    /** The second panel beside the main one on wide screens (trade partner, side tab), or null. */
    public static InfoPanel sidePanel;
    public static PopupMenu popupMenu;
    public static AutoTarget autoTarget;
    public static MapView mapView;
    public static LoginScreen loginScreen;
    public static MallPanel mallPanel;
    public static MessageArea messageArea;
    public static Client client;
    public static ActionHelper actionHelper;
    public static Window panelFrame;
    /** The control that the pointer is pressing (a popup row or a dialog button), or null. */
    public static Object activeControl;

    // Input

    public static boolean touchMode;
    /** Keys pressed this frame, by key index (2 up, 8 down, 4 left, 6 right, 5 fire, 12/13 soft keys). */
    public static boolean[] pressed = new boolean[14];
    /** Keys held down, by the same index. */
    public static boolean[] held = new boolean[14];
    /** The last typed key code (a character, or -8 for clear), 0 when none. */
    public static int lastKey;
    /** Current pointer position. */
    public static int pointerX;
    public static int pointerY;
    /** Where the current touch started. */
    public static int touchX;
    public static int touchY;
    /** True while the pointer is down. */
    public static boolean touchDown;
    /** True once something has used up the current touch; it stays set until the next press. */
    public static boolean touchHandled;
    /** The pointer went down this frame. */
    public static boolean isPointerClick;
    /** The pointer went up this frame. */
    public static boolean isPointerRelease;
    /** The last three pointer positions, one a frame while the pointer is down, newest last. */
    public static TrailPoint[] trail = new TrailPoint[] { new TrailPoint(), new TrailPoint(), new TrailPoint() };

    // Events waiting for the next frame (written by the event thread)
    private static boolean[] pendingPressed = new boolean[14];
    private static int pendingKey;
    private static boolean pendingClick;
    private static boolean pendingRelease;
    private static int pendingX;
    private static int pendingY;

    // The message box (OK only) and the confirm box (two choices)
    private static String messageText;
    private static String confirmText;
    private static MenuItem confirmYes;
    private static MenuItem confirmNo;
    /** The action the message box's OK runs, or null for a plain message. */
    private static MenuItem messageAction;

    /** Held by the frame loop, the painting and the network reader while each touches the game's data. */
    static final Object lock = new Object();
    private Thread thread;
    private volatile boolean running;

    public GameCanvas() {
        gameScreen = this;
        updateScreenSize(getWidth(), getHeight());
        // A "touch" system property (true/false) overrides what the device reports.
        String touch = System.getProperty("touch");
        touchMode = (touch != null) ? touch.equals("true") : hasPointerEvents();
        pagingEnabled = touchMode;
        touchOptions = touchMode;
        popupMenu = new PopupMenu();
        mapView = new MapView();
        loginScreen = new LoginScreen();
        mallPanel = new MallPanel();
        messageArea = new MessageArea();
        messageArea.bottom = height - 30;
        client = new Client();
        actionHelper = new ActionHelper();
        panelFrame = new Window();
        panel = new InfoPanel();
        // Laid out on its main tab but not shown, so that a prompt it owns (the quick chat, a text
        // the server asks for) can run before the menu was ever opened.
        panel.labelTable[0] = panel.menuOptions = Strings.mainTabLabels;
        panel.openMainMenu();
    }

    private static void updateScreenSize(int w, int h) {
        width = w;
        height = h;
        screenSize = w;
        bottomY = h;
        originX = 0;
        originY = 0;
        fixedLayout = w <= 176;
    }

    protected void sizeChanged(int w, int h) {
        updateScreenSize(w, h);
    }

    /** Starts the frame loop. */
    public void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    /** Stops the frame loop after the current frame. */
    public void stop() {
        this.running = false;
    }

    public void run() {
        // The server's first messages give the player; without a server the game runs on empty.
        NetworkManager.getInstance().connect();
        while (this.running) {
            long start = System.currentTimeMillis();
            try {
                // The frame's logic runs under the same lock as paint() and the network reader, so
                // neither sees a half-updated frame.
                synchronized (lock) {
                    update();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                // Sleeping at least 5 ms even when a frame overruns leaves the event thread time
                // to deliver keys and touches. For example, a 30 ms frame sleeps 20 ms, and a 48
                // ms frame still sleeps 5 ms.
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                // An interrupt ends the frame loop for good; running stays true, so start() will
                // not restart it.
                return;
            }
        }
    }

    // ---------------------------------------------------------------- frame logic

    /** One frame: takes the waiting input, runs the top layer's input, then the panels' logic. */
    private void update() {
        tick++;
        takeInput();
        // Only the topmost layer takes this frame's input, in this order: the message or confirm
        // box, the popup menu, the shown panels, a pending notice, then the game screen itself.
        if (messageText != null || confirmText != null) {
            updateMessage();
        } else if (popupMenu.visible) {
            popupMenu.update();
        } else if (isShown(panel) || isShown(sidePanel)) {
            if (isShown(panel)) {
                panel.update();
            }
            if (isShown(sidePanel)) {
                sidePanel.update();
            }
        } else if (ChatPanel.updatePendingItem()) {
            // the pending notice entry took the key or the tap
        } else if (pressed[KEY_LEFT_SOFT] || (isPointerClick && !inStickZone())) {
            openMenu();
        } else if (pressed[KEY_RIGHT_SOFT]) {
            // The right soft key on the game screen asks for a quick chat line.
            panel.openPrompt(Strings.quickChatPrompt, "");
        }
        // Panel logic runs every frame, even when a box or the popup took the input.
        if (isShown(panel)) {
            panel.updateLogic();
        }
        if (isShown(sidePanel)) {
            sidePanel.updateLogic();
        }
        if (stickOn()) {
            if (autoTarget == null) {
                autoTarget = new AutoTarget();
            }
            // The stick is created on first use and stands still while the main panel is shown.
            if (!isShown(panel)) {
                autoTarget.update();
            }
        }
        // Presses, clicks, releases and typed keys last one frame.
        clearKeyPressed();
        isPointerClick = false;
        isPointerRelease = false;
        lastKey = 0;
    }

    /** Moves the events that came in since the last frame into the fields the panels read. */
    private static void takeInput() {
        for (int i = 0; i < pressed.length; i++) {
            if (pendingPressed[i]) {
                pendingPressed[i] = false;
                pressed[i] = true;
            }
        }
        // Only the last key typed since the previous frame is kept.
        if (pendingKey != 0) {
            lastKey = pendingKey;
            pendingKey = 0;
        }
        // A press and its release that came in the same frame are given one frame each, so a quick
        // tap is seen as down, then up.
        if (pendingClick) {
            pendingClick = false;
            isPointerClick = true;
            touchDown = true;
            touchHandled = false;
            touchX = pendingX;
            touchY = pendingY;
            // Filling the trail with the start point measures the first movement from where the
            // touch began, not from the last touch.
            for (int i = 0; i < trail.length; i++) {
                trail[i].pointX = pendingX;
                trail[i].pointY = pendingY;
            }
        } else if (pendingRelease) {
            pendingRelease = false;
            touchDown = false;
            // A release is reported only when nothing used up the touch; resetPointer() sets
            // touchHandled to block it.
            isPointerRelease = !touchHandled;
        }
        if (touchDown) {
            // Shifted once per frame while down, so the trail spans the last three frames and
            // trail[2] is the newest.
            for (int i = 0; i < trail.length - 1; i++) {
                trail[i].pointX = trail[i + 1].pointX;
                trail[i].pointY = trail[i + 1].pointY;
            }
            trail[trail.length - 1].pointX = pointerX;
            trail[trail.length - 1].pointY = pointerY;
        }
    }

    /**
     * A panel is run and painted while open, while its input dialog or chat panel shows, or during
     * its animation.
     */
    private static boolean isShown(InfoPanel p) {
        return p != null && (p.active || (p.inputDialog != null && p.inputDialog.visible) || p.combineResult != -1
                || (p.chatInput != null && p.chatInput.visible));
    }

    /** The touch stick runs in touch mode while its option is on. */
    private static boolean stickOn() {
        return touchMode && ColorPalette.stickMode != 0;
    }

    /** A touch that starts in the stick's zone belongs to the stick, not to the menu. */
    private static boolean inStickZone() {
        // This tests where the touch started (touchX, touchY), not where the pointer is now, so a
        // drag out of the zone still belongs to the stick.
        return stickOn() && autoTarget != null && touchX <= autoTarget.zoneRight
                && touchY >= autoTarget.zoneTop && touchY <= autoTarget.zoneBottom;
    }

    /** Opens the main menu tab on the main panel. */
    private static void openMenu() {
        // The main tab's sub-tabs: quest, bag, skills, team and system.
        panel.menuOptions = Strings.mainTabLabels;
        panel.labelTable[0] = panel.menuOptions;
        // Shown first: the system list lists its exit entry only on a shown panel.
        panel.reset();
        GameMenu.setMainMenu();
        panel.openMainMenu();
        // The key or tap that opened the menu must not also pick its first entry.
        clearKeys();
        resetPointer();
    }

    // ---------------------------------------------------------------- message and confirm boxes

    /** Shows a message with an OK button; OK, back or a tap closes it. */
    public static void showMessage(String text) {
        // Only one box shows at a time: a message replaces a confirm, and a confirm replaces a
        // message.
        popupMenu.hide();
        confirmText = null;
        messageAction = null;
        messageText = text;
    }

    /**
     * Shows a notice whose OK runs action id with param on the canvas (for example 8885 after a
     * graphics setting was saved).
     */
    public static void showMessageWithAction(String text, int id, Object param) {
        showMessage(text);
        // Set after showMessage(), because showMessage() clears messageAction.
        messageAction = new MenuItem(Strings.ok, gameScreen, id, param);
    }

    /**
     * Shows a question with two choices: the left soft key, OK or a tap on the left button runs yes;
     * the right soft key or a tap on the right button runs no (or just closes when no is null).
     */
    public static void showConfirm(String text, MenuItem yes, MenuItem no) {
        popupMenu.hide();
        messageText = null;
        confirmText = text;
        confirmYes = yes;
        confirmNo = no;
    }

    /** Closes the popup menu and the message and confirm boxes, and drops the pending input. */
    public static void closeMenu() {
        popupMenu.hide();
        messageText = null;
        messageAction = null;
        confirmText = null;
        confirmYes = null;
        confirmNo = null;
        clearKeys();
        clearTouch();
    }

    public void onAction(int id, Object param) {
        switch (id) {
            case 8885:
                // The graphics notice: the saved setting is used from the next start.
                closeMenu();
                break;
            default:
                break;
        }
    }

    private static void updateMessage() {
        int[] box = messageBox();
        // The bottom 26 pixels of the box are the button row.
        int buttonY = box[1] + box[3] - 26;
        if (messageText != null) {
            // Fire, either soft key or a tap anywhere in the box closes the message.
            boolean ok = pressed[5] || pressed[KEY_LEFT_SOFT] || pressed[KEY_RIGHT_SOFT]
                    || (isPointerClick && inRect(box[0], box[1], box[2], box[3]));
            if (ok) {
                // The action is taken before the box is cleared, so press() may open a new box
                // without it being wiped here.
                MenuItem action = messageAction;
                messageText = null;
                messageAction = null;
                clearKeys();
                resetPointer();
                if (action != null) {
                    action.press();
                }
            }
        } else {
            // Yes wins when both could match. The button row is split into a left half for yes and
            // a right half for no.
            boolean yes = pressed[5] || pressed[KEY_LEFT_SOFT]
                    || (isPointerClick && inRect(box[0], buttonY, box[2] / 2, 26));
            boolean no = !yes && (pressed[KEY_RIGHT_SOFT]
                    || (isPointerClick && inRect(box[0] + box[2] / 2, buttonY, box[2] / 2, 26)));
            if (yes || no) {
                MenuItem choice = yes ? confirmYes : confirmNo;
                confirmText = null;
                confirmYes = null;
                confirmNo = null;
                clearKeys();
                resetPointer();
                // When no is null, the box only closes.
                if (choice != null) {
                    choice.press();
                }
            }
        }
        // The input is used up here, so the panel logic that runs later in the frame does not
        // react to it.
        clearKeyPressed();
        clearTouch();
    }

    /** x, y, width and height of the message or confirm box, centred on the screen. */
    private static int[] messageBox() {
        String text = messageText != null ? messageText : confirmText;
        // The box is 40 pixels narrower than the screen, but at most 280: a width of 240 gives
        // 200, and 400 gives 280.
        int w = width - 40 > 280 ? 280 : width - 40;
        int lines = wrap(text, w - 16).length;
        // Each line takes the font height plus 2, and 46 pixels cover the margins and the button
        // row. For example, 3 lines of a 14 pixel font give 3 * 16 + 46 = 94.
        int h = lines * (Font.getDefaultFont().getHeight() + 2) + 46;
        return new int[] { (width - w) / 2, (height - h) / 2, w, h };
    }

    // ---------------------------------------------------------------- input helpers

    /** True when the pointer is inside the rectangle. */
    public static boolean inRect(int x, int y, int w, int h) {
        // Both edges count, so the area is w + 1 by h + 1 pixels.
        return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
    }

    /** Drops this frame's click and release, so nothing further reacts to them. */
    public static void clearTouch() {
        isPointerClick = false;
        isPointerRelease = false;
    }

    /** Ends the current touch: it no longer counts as down and its release is not reported. */
    public static void resetPointer() {
        clearTouch();
        touchDown = false;
        touchHandled = true;
    }

    public static void clearPointerClick() {
        isPointerClick = false;
    }

    public static void clearKeyPressed() {
        for (int i = 0; i < pressed.length; i++) {
            pressed[i] = false;
        }
    }

    public static void clearKeyHold() {
        for (int i = 0; i < held.length; i++) {
            held[i] = false;
        }
    }

    /** Releases every key, pressed and held. */
    public static void clearKeys() {
        clearKeyPressed();
        clearKeyHold();
    }

    /** Key index of a key code: digits give their number, * 10, # 11, soft keys 12 and 13. */
    private int keyIndex(int keyCode) {
        // Digits take indexes 0 to 9. Index 2, 4, 5, 6 and 8 are shared with the directions and
        // fire, so the digit 2 and UP both set index 2.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        switch (keyCode) {
            case KEY_STAR:
                return 10;
            case KEY_POUND:
                return 11;
            // Two key codes each are mapped to the left and the right soft key.
            case -6:
            case -21:
                return KEY_LEFT_SOFT;
            case -7:
            case -22:
                return KEY_RIGHT_SOFT;
            // Key code 10 (the newline character) counts as fire.
            case 10:
                return 5;
            default:
                break;
        }
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key
            // code; such a key is ignored.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        switch (action) {
            case UP:
                return 2;
            case DOWN:
                return 8;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case FIRE:
                return 5;
            default:
                return -1;
        }
    }

    protected void keyPressed(int keyCode) {
        // Positive codes are typed characters; -8 is kept as the clear key.
        if (keyCode > 0 || keyCode == -8) {
            pendingKey = keyCode;
        }
        int index = keyIndex(keyCode);
        if (index >= 0) {
            // The press waits for the next frame, but held changes at once on the event thread.
            pendingPressed[index] = true;
            held[index] = true;
        }
    }

    protected void keyReleased(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            held[index] = false;
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pendingX = x;
        pendingY = y;
        pendingClick = true;
        // A new press drops a release that has not been taken yet.
        pendingRelease = false;
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pendingRelease = true;
    }

    // ---------------------------------------------------------------- painting

    protected void paint(Graphics g) {
        // Same lock as the frame logic, so a frame never paints half-updated data.
        synchronized (lock) {
            GameGraphics gg = new GameGraphics(g);
            // Every layer may leave a translation or clip behind, so the state is reset after each
            // one.
            resetGraphics(gg, g);
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
            // the game world behind the panels
            ChatPanel.paintScene(gg);
            resetGraphics(gg, g);
            if (autoTarget != null && stickOn() && !isShown(panel)) {
                autoTarget.draw(gg);
                resetGraphics(gg, g);
            }
            // The main panel paints while open or during its animation; the quick chat's panel
            // paints on its own only when the panel does not.
            if (panel.active || panel.combineResult != -1) {
                panel.paint(gg);
                resetGraphics(gg, g);
            } else if (panel.chatInput != null && panel.chatInput.visible) {
                // The quick chat's panel, over the game screen without the closed menu behind it.
                panel.chatInput.paint(gg);
                resetGraphics(gg, g);
            }
            if (isShown(sidePanel)) {
                sidePanel.paint(gg);
                resetGraphics(gg, g);
            }
            paintDialog(panel, gg, g);
            paintDialog(sidePanel, gg, g);
            DialogBox shared = DialogBox.getInstance();
            // The shared dialog is painted here only when it is not a panel's own dialog, which
            // paintDialog() has already drawn.
            if (shared.visible && (panel == null || shared != panel.inputDialog)
                    && (sidePanel == null || shared != sidePanel.inputDialog)) {
                shared.paint(gg);
                resetGraphics(gg, g);
            }
            if (ResourceCleaner.waiting) {
                drawLoadingIcon(width / 2, height / 2, gg);
                resetGraphics(gg, g);
            }
            // The popup and the boxes come last, so they lie over everything else.
            popupMenu.paint(g);
            resetGraphics(gg, g);
            paintMessage(g);
        }
    }

    private static void paintDialog(InfoPanel p, GameGraphics gg, Graphics g) {
        if (p != null && p.inputDialog != null && p.inputDialog.visible) {
            p.inputDialog.paint(gg);
            resetGraphics(gg, g);
        }
    }

    /** Clears the translation and clip, through the wrapper and on the canvas graphics. */
    private static void resetGraphics(GameGraphics gg, Graphics g) {
        // Translating by the negative of the current offset puts the origin back at (0, 0).
        gg.translate(-gg.getTranslateX(), -gg.getTranslateY());
        gg.setClip(0, 0, width, height);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, height);
    }

    private static void paintMessage(Graphics g) {
        if (messageText == null && confirmText == null) {
            return;
        }
        int[] box = messageBox();
        Font font = Font.getDefaultFont();
        g.setFont(font);
        drawBox(g, box[0], box[1], box[2], box[3]);
        // This uses the same width as messageBox() (w - 16), so the line count matches the box
        // height.
        String[] lines = wrap(messageText != null ? messageText : confirmText, box[2] - 16);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], width / 2, box[1] + 10 + i * (font.getHeight() + 2),
                    Graphics.TOP | Graphics.HCENTER);
        }
        int buttonY = box[1] + box[3] - 26;
        g.setColor(0xFFE070);
        if (messageText != null) {
            g.drawString(Strings.ok, width / 2, buttonY + 4, Graphics.TOP | Graphics.HCENTER);
        } else {
            String yes = confirmYes != null ? confirmYes.label : Strings.ok;
            String no = confirmNo != null ? confirmNo.label : Strings.cancel;
            // The labels are centred at a quarter and three quarters of the box, the centres of
            // the halves that updateMessage() tests for taps.
            g.drawString(yes, box[0] + box[2] / 4, buttonY + 4, Graphics.TOP | Graphics.HCENTER);
            g.drawString(no, box[0] + box[2] * 3 / 4, buttonY + 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** A dark box with a light border, for popups and messages. */
    static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x202840);
        g.fillRect(x, y, w, h);
        g.setColor(0xC0C8E0);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** Splits text into lines no wider than w pixels in the default font; \n breaks a line. */
    static String[] wrap(String text, int w) {
        Font font = Font.getDefaultFont();
        java.util.Vector lines = new java.util.Vector();
        // Null text is taken as empty and gives one empty line.
        if (text == null) {
            text = "";
        }
        int start = 0;
        // The test uses <= so that text ending in a newline gets an empty last line.
        while (start <= text.length()) {
            int newline = text.indexOf('\n', start);
            String para = newline < 0 ? text.substring(start) : text.substring(start, newline);
            StringBuffer line = new StringBuffer();
            int pos = 0;
            while (pos < para.length()) {
                int space = para.indexOf(' ', pos);
                // Each word keeps its trailing space, but the width test measures it trimmed. A
                // word wider than w still goes on a line of its own, because a break happens only
                // after a non-empty line.
                String word = space < 0 ? para.substring(pos) : para.substring(pos, space + 1);
                if (line.length() > 0 && font.stringWidth(line.toString() + word.trim()) > w) {
                    lines.addElement(line.toString().trim());
                    line.setLength(0);
                }
                line.append(word);
                pos += word.length();
            }
            lines.addElement(line.toString().trim());
            if (newline < 0) {
                break;
            }
            start = newline + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** A ring of eight dots with one bright dot going round, one step a frame. */
    public static void drawLoadingIcon(int x, int y, GameGraphics g) {
        int[] dx = { 0, 7, 10, 7, 0, -7, -10, -7 };
        int[] dy = { -10, -7, 0, 7, 10, 7, 0, -7 };
        // The bright dot moves one place a frame, so a full turn takes 8 frames.
        int lit = tick % 8;
        for (int i = 0; i < 8; i++) {
            g.setColor(i == lit ? 0xFFFFFF : 0x707070);
            g.fillRect(x + dx[i] - 2, y + dy[i] - 2, 4, 4);
        }
    }

    /** Draws the world's running effects. */
    public static void paintEffects(GameGraphics g) {
        EffectManager.paintEffects(g);
    }
}
