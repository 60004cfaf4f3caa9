package unnamed;

/**
 * An NPC standing in the scene (ChatPanel.actors). Its template is one of the npcs table, which
 * gives the id and name; the NPC itself has a position, a facing, a height (where its effect and
 * speech go) and an optional effect drawn above it.
 */
public class ChatPanel2 extends GameSession {

    /** The NPC templates, indexed by NPC type. */
    public static ChatPanel2[] npcs = new ChatPanel2[0];

    /** The template of this NPC: its id is the NPC's id, which InfoPanel.combineNpcId is compared with. */
    public ChatPanel2 template;
    /**
     * Scene position of the NPC, passed to paintAt by paint().
     */
    public int x;
    public int y;
    /** 1 faces right, -1 faces left. */
    public int facing = 1;
    /** An effect playing above the NPC, or null. */
    public Effect effect;

    public ChatPanel2() {
    }

    public void paint(GameGraphics g) {
        // Draws the NPC at its own position and facing; the other paintAt arguments are passed as
        // they stand.
        paintAt(g, x, y, facing, 0, true);
    }
}
