package unnamed;

/**
 * A character: the player (reached through current()), the player's companion (getCompanion()), a
 * row of a player list (CharacterSlot.character) and, through ChatPanel2, the NPCs of the scene.
 * It holds the character's data that the server's replies fill in: identity, stats, money, the
 * item lists (equipment, bag, storage, shop tabs, reward slots), the learned skills and the
 * stat upgrades, the team and the current quest.
 */
public class GameSession {

    /** The player; created empty on first use and dropped by SessionManager.clearSession(). */
    static GameSession player;

    /** Stands in for a missing companion so that the companion tab never reads through null. */
    private static GameSession noCompanion;

    /**
     * Body-part layout of the standing pose, drawn from three glyphs (head, body, legs): for
     * part k, partOffsets[0][k] holds the part index inside the glyph, an x offset that is added
     * and a y offset that is subtracted, so a positive value raises the part.
     */
    public static int[][][] partOffsets = {
        {{0, 0, 24}, {0, 0, 10}, {0, 0, 0}}
    };

    // Identity

    public int id;
    public String name = "";
    public int level;
    /** 0, 1 or 2: the three character classes (items of another class are marked). */
    public int characterClass;
    /** 1 gives the option tab a sixth bottom label. */
    public int accountType;
    /**
     * What the character is doing. For the player, 3 lets the virtual stick move and 14 blocks
     * actions (upgrades, selections, zone moves) and shows pending notices at once, as does 5.
     * For the companion, it is its behaviour (0 to 3), chosen on the companion tab.
     */
    public int state;
    /** Glyph id (ChatPanel's glyph table) of the head drawn in the player lists. */
    public int glyphId;
    /** Image id of the portrait drawn in the panel headers. */
    public int avatarId;
    /** Height in pixels of the figure: effects and speech are drawn above it. */
    public int height = 40;

    // Status shown in the panel header

    public long power;
    public boolean useTitle;
    public String title = "";
    public String statusText = "";
    public int rating;
    public int progress;
    public int maxProgress;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int damage;
    public int armor;
    public int chance;
    public int rank;
    public long rankScore;
    public long rankBonus;
    /** The entry whose icon heads the item tab (the shop keeper or the open shop). */
    public ItemEntry selection;

    // Money and limits

    public long money;
    public long diamonds;
    /** Most money the player may offer in a trade. */
    public int maxTradeMoney;
    /** Money per level of the third upgrade: that upgrade costs thirdUpgradeLevel * priceFactor. */
    public int priceFactor;
    public int actionPoints;

    // The five stat upgrades bought with money: the level bought so far, and the gain of one purchase

    public int firstUpgradeLevel;
    public int secondUpgradeLevel;
    public int thirdUpgradeLevel;
    public int fourthUpgradeLevel;
    /** The bonus percent. */
    public int fifthUpgradeLevel;
    public int firstUpgradeGain;
    public int secondUpgradeGain;
    public int thirdUpgradeGain;
    public int fourthUpgradeGain;
    public int fifthUpgradeGain;

    // Skills

    /** The skills that can be learned, listed below the five upgrade rows. */
    public OptionTable skillTable = new OptionTable();
    /** The learned skills: for each, the ChatEvent of its current level. */
    public ChatEvent[] skills = new ChatEvent[0];

    // Items

    /** Equipped items, one per slot; the bag rows follow them in the lists. */
    public ItemEntry2[] equipment = new ItemEntry2[0];
    public ItemEntry2[] bag = new ItemEntry2[0];
    public ItemEntry2[] storageItems = new ItemEntry2[0];
    /** The shop tabs, one array per tab; index 4 is the box. */
    public ItemEntry2[][] shopTabs = new ItemEntry2[][]{
        new ItemEntry2[0], new ItemEntry2[0], new ItemEntry2[0], new ItemEntry2[0], new ItemEntry2[0]
    };
    /** The reward slots (tab 9), claimed one by one. */
    public SlotEntry[] rewardSlots = new SlotEntry[0];

    // Menus sent by the server: per group, the entries' icons and labels

    public int[][] menuIcons = new int[0][];
    public String[][] menuLabels = new String[0][];

    // Companion and team

    /** The player's companion, or null when the player has none. */
    public GameSession companion;
    /** True while the player owns a pet: adds the shop to the main menu and the export action. */
    public boolean hasPet;
    /** The player's team, or null. */
    public ItemEvent team;
    /** The player's rank in the team: 0 is the leader, and the higher the number, the fewer rights. */
    public int teamRole;
    /** Join requests waiting for approval. */
    public int pendingCount;

    // Quest, tutorial and notices

    public TaskInfo currentTask;
    public int stage;
    public TaskInfo tutorial = new TaskInfo();
    /** Frames left before a pending notice is queued. */
    public int noticeDelay;
    public boolean noticePending;

    // Speech bubble set by say()

    String speech;
    int speechTimer;

    public GameSession() {
    }

    /** The player. Never null: an empty player is created until the server fills one in. */
    public static GameSession current() {
        // Created lazily, so callers never test for null; the server's data fills it in later.
        if (player == null) {
            player = new GameSession();
        }
        return player;
    }

    /**
     * The player's companion. Without one, an empty character is returned, so a tab drawn
     * before the server's reply shows nothing instead of failing.
     */
    public static GameSession getCompanion() {
        GameSession c = current().companion;
        if (c != null) {
            return c;
        }
        // One shared empty character serves all callers; anything written to it does not reach the
        // player.
        if (noCompanion == null) {
            noCompanion = new GameSession();
        }
        return noCompanion;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public String getTitle() {
        return title;
    }

    /** The learned level of the skill, or null when it has not been learned. */
    public ChatEvent findEntry(ItemEntry skill) {
        if (skill == null) {
            return null;
        }
        for (int i = 0; i < skills.length; i++) {
            ChatEvent learned = skills[i];
            // Matched by identity of the template object, not by id.
            if (learned != null && learned.template == skill) {
                return learned;
            }
        }
        return null;
    }

    /** Shows the text in a bubble above the character for about four seconds (80 frames). */
    public void say(String text) {
        speech = text;
        // Null or empty text clears the bubble. 80 frames at 20 frames a second is 4 seconds.
        speechTimer = text == null || text.length() == 0 ? 0 : 80;
    }

    /**
     * Draws the character's portrait standing on (x, y). A negative facing mirrors it. When not
     * still, frame makes it bob by one pixel every other frame.
     */
    public void paintAt(GameGraphics g, int x, int y, int facing, int frame, boolean still) {
        // (frame / 2) % 2 gives 0, 0, 1, 1, 0, 0, 1, 1..., so the figure rises one pixel for two
        // frames out of four.
        int bob = still ? 0 : (frame / 2) % 2;
        // 2 is the MIDP mirror transform; the image is anchored by its bottom centre.
        ImageDrawer2.drawIcon(g, getAvatarId(), x, y - bob, facing < 0 ? 2 : 0, Anchors.BOTTOM);
        if (speechTimer > 0 && speech != null) {
            // The speech is drawn 14 pixels above the figure's height. The timer counts down only
            // when painted, so a character not drawn keeps its bubble.
            Fonts.plain.drawString(g, speech, x, y - height - 14, 2);
            speechTimer--;
        }
    }

    /** The learnable skills. */
    public static final class OptionTable {
        public ItemEntry[] learnableSkills = new ItemEntry[0];
    }
}
