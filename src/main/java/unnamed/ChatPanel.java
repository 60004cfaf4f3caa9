package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world screen behind the panels and the state it shares with them: the scene (its picture,
 * the NPCs in actors, the camera), the notice line (notifier), the glyph table, the button and
 * bar images the panels draw, the quest target of the world map, the zone table of the current
 * map, and the world-side settings. The one instance (getInstance()) holds the tables filled from
 * the server's replies and is the listener of the pending notice entry (action 11038).
 */
public final class ChatPanel implements ActionListener {

    /** Action id of the pending notice entry (pendingItem): opens the notice. */
    public static final int SHOW_NOTICE = 11038;
    /** Milliseconds a viewed skill card stays up. */
    private static final long SKILL_VIEW_TIME = 5000L;

    private static ChatPanel instance;

    // Notices

    /** The notice line drawn over the screen; show(text, 0) for a plain notice. */
    public static Notifier notifier = new Notifier();
    /**
     * Text of the notice that pendingItem opens. The server reply that sets
     * GameSession.noticePending fills it in.
     */
    public static String noticeText = "";

    // Quest targets, by quest id (TaskInfo.taskId)

    /** Map id where each quest is handed in. */
    public static int[] taskMapIds = new int[0];
    /** Type (index in ChatPanel2.npcs) of the NPC that each quest is handed in to. */
    public static byte[] taskNpcIds = new byte[0];
    /** True once the player has no quest left; the guide then says so. */
    public static boolean tasksFinished;

    // Sprite table

    /**
     * The glyph (sprite set) table, indexed by glyph id: heads, bodies, legs and icons. Glyph i is
     * the one picture 300 + i.
     */
    public static Glyph[] glyphs = defaultGlyphs();

    /**
     * Default table of 100 glyphs, each one part using picture 300 + i (glyph 5 uses 305); ids of
     * 100 or more fall outside it.
     */
    private static Glyph[] defaultGlyphs() {
        Glyph[] table = new Glyph[100];
        for (int i = 0; i < table.length; i++) {
            table[i] = new Glyph();
            table[i].parts = new GlyphPart[] { new GlyphPart() };
            table[i].parts[0].imageId = 300 + i;
            table[i].parts[0].offsetX = 2;
        }
        return table;
    }

    // Shared images, drawn by the panels

    /** Small row button (34 by 20) and its selected look. */
    public static Image buttonImage;
    public static Image buttonFocusImage;
    /** Wide button (70 by 30), centred in the panel, and its selected or pressed look. */
    public static Image wideButtonNormal;
    public static Image wideButtonSelected;
    /** Icon at the left of the stat rows (24 by 24). */
    public static Image rowIcon;
    /** Progress bar (60 by 6): its background and its fill, clipped to the progress. */
    public static Image barBackground;
    public static Image barFill;

    // Header and hint state

    /** True while the hint pointer should point at the menu tab of tab 0; entering it clears it. */
    public static boolean showHint;
    /** 1 draws the badge before the player's name in the panel header. */
    public static int badgeMode;
    /** Index in MapInfo.details of the detail shown for the current map, -1 for none. */
    public static int detailIndex = -1;

    // The scene

    /** The NPCs of the scene (ChatPanel2), drawn by the panel that shows the scene. */
    public static Vector actors = new Vector();
    /** Top-left corner of the view in scene coordinates. */
    public static int cameraX;
    public static int cameraY;
    /** Scene point the view centres on; -1 centres the whole scene picture. */
    public static int focusX = -1;
    public static int focusY = -1;
    /** Set when the view must be rebuilt and re-centred at once (a panel closed, a reset). */
    public static boolean refreshNeeded = true;
    /** True from a map change request until the new map's data has arrived. */
    public static boolean loading;
    /**
     * False when the scene picture must be (re)loaded. The panel clears it when it releases the
     * cached images to make room for the world map image.
     */
    public static boolean mapImageLoaded;
    private static Image sceneImage;
    private static int sceneGroup = -1;
    private static int lastViewTick = -1;

    // Settings

    /** Whether chat from the server is shown; the "serverchat" setting (0 on, 1 off). */
    public static boolean serverChatEnabled = ItemEvent.getFlag("serverchat", 0) == 0;

    // The skill card opened from the skill list (action 9003)

    private static ItemEntry viewedSkill;
    private static boolean viewForTouch;
    private static long viewedAt;
    private static int cardX;
    private static int cardY;
    private static int cardWidth;
    private static int cardHeight;

    // The zone table of the current map (one row per zone), filled by the server's reply

    /** Score shown in each zone's badge; -1 hides the score and the player count. */
    public int[] scores = new int[0];
    /** Crowd level of each zone (an index into the panel's label colours); sets the row count. */
    public int[] ranks = new int[0];
    /** Players in each zone, and the most each zone takes. */
    public int[] counts = new int[0];
    public int[] totals = new int[0];
    /** Best two players of each zone (null when none) and their top-list places. */
    public String[] nameA = new String[0];
    public String[] nameB = new String[0];
    public int[] rankA = new int[0];
    public int[] rankB = new int[0];

    /** Item option templates, indexed by option id. */
    public ItemOptionTemplate[] optionTemplates = new ItemOptionTemplate[0];

    /** The pending notice entry shown on the world screen, or null. */
    public MenuItem pendingItem;

    static {
        // Normal and selected images share a size, so swapping them does not move a button.
        buttonImage = makeBox(34, 20, 0xe7dfd2, 0x7a5230);
        buttonFocusImage = makeBox(34, 20, 0xf9ff4a, 0x9a0000);
        wideButtonNormal = makeBox(70, 30, 0xe7dfd2, 0x7a5230);
        wideButtonSelected = makeBox(70, 30, 0xf9ff4a, 0x9a0000);
        rowIcon = makeBox(24, 24, 0x987b55, 0x3c2814);
        barBackground = makeBox(60, 6, 0x3c2814, 0x000000);
        barFill = makeBox(60, 6, 0x4ad04a, 0x1e7a1e);
    }

    private ChatPanel() {
    }

    public static ChatPanel getInstance() {
        if (instance == null) {
            instance = new ChatPanel();
        }
        return instance;
    }

    /** A filled box with a 1 px frame, made at run time so that it needs no picture file. */
    private static Image makeBox(int width, int height, int fill, int frame) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(frame);
        g.fillRect(0, 0, width, height);
        // A box 2 px or less on a side is all frame; no inner fill fits.
        if (width > 2 && height > 2) {
            g.setColor(fill);
            g.fillRect(1, 1, width - 2, height - 2);
        }
        return image;
    }

    // ------------------------------------------------------------------ state queries

    /** True while the world cannot be shown as it is: a map change or a server request is under way. */
    public static boolean isBusy() {
        return loading || ResourceCleaner.waiting;
    }

    /** Index of the current map's detail line (MapInfo.details), -1 for none. */
    public static int getDetailIndex() {
        return detailIndex;
    }

    /**
     * Map id where the current quest is handed in: -1 with no quest, or when its map is not
     * known; -3 when every quest is done.
     */
    public static int getTargetLocation() {
        TaskInfo task = GameSession.current().currentTask;
        if (task == null) {
            // Without a quest, tasksFinished alone tells -3 (all done) from -1.
            return tasksFinished ? -3 : -1;
        }
        // A quest id outside the table gives -1; the table starts empty, so this holds until it is
        // filled.
        if (task.taskId < 0 || task.taskId >= taskMapIds.length) {
            return -1;
        }
        return taskMapIds[task.taskId];
    }

    /**
     * NPC type (index in ChatPanel2.npcs) that the current quest is handed in to, with the same
     * -1 and -3 values as getTargetLocation().
     */
    public static byte getTargetNpc() {
        TaskInfo task = GameSession.current().currentTask;
        if (task == null) {
            // Cast since the return type is byte.
            return (byte) (tasksFinished ? -3 : -1);
        }
        if (task.taskId < 0 || task.taskId >= taskNpcIds.length) {
            return -1;
        }
        return taskNpcIds[task.taskId];
    }

    /** True while the popup menu is open. */
    public static boolean hasOpenMenu() {
        return GameCanvas.popupMenu != null && GameCanvas.popupMenu.visible;
    }

    /** True while a text input dialog is open, the shared one or the main panel's. */
    public static boolean hasOpenDialog() {
        if (DialogBox.getInstance().visible) {
            return true;
        }
        InfoPanel panel = GameCanvas.panel;
        // The main panel's dialog counts only while both the panel and its dialog exist.
        return panel != null && panel.inputDialog != null && panel.inputDialog.visible;
    }

    // ------------------------------------------------------------------ settings

    /**
     * Applies the control mode after ColorPalette.stickMode changed: the touch stick starts afresh
     * when it is on, and is dropped when it is off. A touch in progress is forgotten.
     */
    public static void applyControls() {
        // The stick exists only in touch mode with stickMode on; a new instance starts without old
        // state.
        if (ColorPalette.stickMode != 0 && GameCanvas.touchMode) {
            GameCanvas.autoTarget = new AutoTarget();
        } else {
            GameCanvas.autoTarget = null;
        }
        // Cleared after the switch so a touch begun under the old mode does not carry over.
        GameCanvas.clearTouch();
    }

    // ------------------------------------------------------------------ the skill card

    /** Closes the skill card and the notice line. */
    public static void reset() {
        viewedSkill = null;
        notifier.clear();
    }

    /** Shows the card of a skill (name and description) near the top of the screen. */
    public static void open(ItemEntry skill) {
        showSkill(skill, false);
    }

    /** Shows the card of a skill in the middle of the screen; a tap on it closes it. */
    public static void openTouch(ItemEntry skill) {
        showSkill(skill, true);
    }

    private static void showSkill(ItemEntry skill, boolean touch) {
        if (skill == null) {
            return;
        }
        // A new card replaces one already shown and restarts its 5 second timer.
        viewedSkill = skill;
        viewForTouch = touch;
        viewedAt = System.currentTimeMillis();
    }

    private static void paintSkillCard(GameGraphics g) {
        ItemEntry skill = viewedSkill;
        if (skill == null) {
            return;
        }
        // Cards expire here, while drawing, 5000 ms after showSkill.
        if (System.currentTimeMillis() - viewedAt > SKILL_VIEW_TIME) {
            viewedSkill = null;
            return;
        }
        // Card width is the screen less 40, at most 220; a 240 px screen gives 200.
        int width = GameCanvas.width - 40;
        if (width > 220) {
            width = 220;
        }
        Vector lines = new Vector();
        for (int i = 0; i < skill.descriptionLines.length; i++) {
            // Wrapped to width - 12, leaving the 6 px margin on each side of the text.
            String[] wrapped = Fonts.smallFont.wrap(skill.descriptionLines[i], width - 12);
            for (int j = 0; j < wrapped.length; j++) {
                lines.addElement(wrapped[j]);
            }
        }
        int lineHeight = Fonts.smallFont.getHeight() + 1;
        // Title height + 10 + one line height per wrapped line; e.g. title 14, line height 13 and
        // 3 lines give 63.
        int height = Fonts.titleFont.getHeight() + 10 + lines.size() * lineHeight;
        int x = (GameCanvas.width - width) / 2;
        int y = viewForTouch ? (GameCanvas.height - height) / 2 : 30;
        cardX = x;
        cardY = y;
        cardWidth = width;
        cardHeight = height;
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        // Translation undone so the card is placed in screen coordinates; restored at the end.
        g.translate(-tx, -ty);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(0x3c2814);
        g.fillRect(x, y, width, height);
        g.setColor(0xf3ead8);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        Fonts.titleFont.drawString(g, skill.name, x + width / 2, y + 4, 2);
        int lineY = y + 6 + Fonts.titleFont.getHeight();
        for (int i = 0; i < lines.size(); i++) {
            Fonts.smallFont.drawString(g, (String) lines.elementAt(i), x + 6, lineY, 0);
            lineY += lineHeight;
        }
        g.translate(tx, ty);
    }

    // ------------------------------------------------------------------ the scene

    /**
     * Rebuilds the view at once: reloads the scene picture if needed and puts the camera on its
     * target without easing.
     */
    public static void refresh() {
        // Scene first, as the camera target depends on the picture's size.
        loadScene();
        cameraX = targetCameraX();
        cameraY = targetCameraY();
        refreshNeeded = false;
    }

    /**
     * One frame of the view: eases the camera towards its target, or rebuilds the view when
     * refreshNeeded is set. Runs once a frame however often it is called.
     */
    public static void updateView() {
        if (refreshNeeded) {
            refresh();
        }
        // refresh above runs on any call, but the easing runs at most once per frame.
        if (lastViewTick == GameCanvas.tick) {
            return;
        }
        lastViewTick = GameCanvas.tick;
        // Reloads after the images were released or when the map group changed.
        if (!mapImageLoaded || sceneGroup != MapInfo.mapGroup) {
            loadScene();
        }
        cameraX += ease(targetCameraX() - cameraX);
        cameraY += ease(targetCameraY() - cameraY);
        // Only the centred touch card closes on a tap, tested against the rectangle saved by the
        // last paint.
        if (viewForTouch && viewedSkill != null && GameCanvas.isPointerClick
                && GameCanvas.pointerX >= cardX && GameCanvas.pointerX < cardX + cardWidth
                && GameCanvas.pointerY >= cardY && GameCanvas.pointerY < cardY + cardHeight) {
            viewedSkill = null;
        }
    }

    /** A third of the way, and at least one pixel, so the camera always arrives. */
    private static int ease(int distance) {
        if (distance == 0) {
            return 0;
        }
        // Integer division rounds toward zero, so without the 1 px floor distances under 3 would
        // never close; e.g. 10 moves 3, then 2, 1, 1, 1, 1, 1.
        int step = distance / 3;
        if (step == 0) {
            step = distance > 0 ? 1 : -1;
        }
        return step;
    }

    /**
     * Loads the picture of the current map group. On a small heap it waits while the main panel
     * is open, as the panel holds its own world map image then.
     */
    private static void loadScene() {
        if (mapImageLoaded && sceneGroup == MapInfo.mapGroup && sceneImage != null) {
            return;
        }
        sceneImage = null;
        // At memoryLevel 1 no scene picture is held while the main panel is open; mapImageLoaded
        // false makes updateView try again each frame.
        if (GameGraphics.memoryLevel == 1 && GameCanvas.panel != null && GameCanvas.panel.active) {
            mapImageLoaded = false;
            return;
        }
        sceneImage = ImageLoader.loadImage(new StringBuffer("/img/map").append(MapInfo.mapGroup)
                .append(".png").toString());
        sceneGroup = MapInfo.mapGroup;
        // A null picture leaves mapImageLoaded false, so the load is tried again next frame.
        mapImageLoaded = sceneImage != null;
    }

    private static int sceneWidth() {
        // Without a picture the scene is taken as screen-sized, so the camera settles at 0.
        return sceneImage != null ? sceneImage.getWidth() : GameCanvas.width;
    }

    private static int sceneHeight() {
        return sceneImage != null ? sceneImage.getHeight() : GameCanvas.height;
    }

    /** Camera x that centres the focus, kept inside the scene (a narrow scene is centred). */
    private static int targetCameraX() {
        int focus = focusX >= 0 ? focusX : sceneWidth() / 2;
        // e.g. scene 480, screen 240, focus 400: 400 - 120 = 280, clamped to 240.
        return clamp(focus - GameCanvas.width / 2, sceneWidth() - GameCanvas.width);
    }

    private static int targetCameraY() {
        int focus = focusY >= 0 ? focusY : sceneHeight() / 2;
        return clamp(focus - GameCanvas.height / 2, sceneHeight() - GameCanvas.height);
    }

    private static int clamp(int value, int max) {
        if (max <= 0) {
            // A scene smaller than the screen gives a negative max; half of it centres the scene.
            // Scene 200, screen 240: max -40, camera -20, picture drawn at x 20.
            return max / 2;
        }
        if (value < 0) {
            return 0;
        }
        return value > max ? max : value;
    }

    /** Draws the scene behind everything: the map group's picture under the camera. */
    public static void paintScene(GameGraphics g) {
        updateView();
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        g.translate(-tx, -ty);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(0x6fa8dc);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        if (sceneImage != null) {
            // 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(sceneImage, -cameraX, -cameraY, 20);
        }
        MenuItem item = getInstance().pendingItem;
        // The entry sits in the bottom-right corner and is hidden while a panel is open.
        if (item != null && !panelShown()) {
            item.x = GameCanvas.width - item.width - 4;
            item.y = GameCanvas.height - item.height - 4;
            item.paint(g);
        }
        g.translate(tx, ty);
        // Drawn after restoring the translation; the skill card resets it by itself.
        paintOverlay(g);
    }

    /** Draws what stays on top of the panels: the notice line and the skill card. */
    public static void paintOverlay(GameGraphics g) {
        paintSkillCard(g);
        notifier.paint(g);
    }

    // ------------------------------------------------------------------ the pending notice

    private static boolean panelShown() {
        return GameCanvas.panel != null && GameCanvas.panel.active;
    }

    /**
     * While no panel is open, the pending notice entry runs on a tap on it, or on the right soft
     * key (13) when no menu or dialog is open. The game screen runs it each frame, before its own
     * input; true when the entry took the key or the touch.
     */
    static boolean updatePendingItem() {
        MenuItem item = getInstance().pendingItem;
        if (item == null || panelShown()) {
            return false;
        }
        // With touch the entry handles its own tap; pressed says whether it was hit this frame.
        if (GameCanvas.touchMode) {
            item.update();
            return item.pressed;
        } else if (GameCanvas.pressed[13] && !hasOpenMenu() && !hasOpenDialog()) {
            // Key consumed so the screen's own input does not act on it too.
            GameCanvas.pressed[13] = false;
            item.press();
            return true;
        }
        return false;
    }

    /** Action 11038, from the pending notice entry: shows the notice and drops the entry. */
    public void onAction(int code, Object param) {
        if (code != SHOW_NOTICE) {
            return;
        }
        // Entry and flag cleared before the message, so the notice is offered once.
        this.pendingItem = null;
        GameSession.current().noticePending = false;
        // An empty notice only drops the entry.
        if (noticeText != null && noticeText.length() > 0) {
            GameCanvas.showMessage(noticeText);
        }
    }
}
