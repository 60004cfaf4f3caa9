package unnamed;

/**
 * A row of the top list: a player with a rank, level and texts, and the three glyph ids
 * (head, body, legs) of the figure drawn in its icon cell. Choosing it moves to that player.
 */
public final class MoveEvent {

    /** The listed player; the player's own row is highlighted. */
    public int ownerId;
    public String name = "";
    public int rank;
    public int level;
    /** Short text shown at the right of the row. */
    public String info = "";
    public String description = "";
    /** Head glyph, the first of the three glyph ids. */
    public int headGlyph;
    /**
     * Body and legs glyphs follow the head glyph, in the order the top list message sends them.
     */
    public int bodyGlyph;
    public int legsGlyph;

    /**
     * Fields start at their defaults; the top list reader sets each one.
     */
    public MoveEvent() {
    }
}
