package unnamed;

/**
 * A member of the player's team: who it is, its category in the team (0 leader, 1 member,
 * 2 waiting for approval), its stats and the three glyph ids (head, body, legs) of its figure.
 */
public final class CharacterEvent {

    public int id;
    public String name = "";
    public int category;
    /** Shown as the member's level. */
    public int secondaryStat;
    public int primaryStat;
    public int extraStat;
    /** Rates in percent. */
    public int firstRate;
    public int secondRate;
    /** Glyph ids of the head, body and legs. */
    public int headGlyph;
    public int bodyGlyph;
    public int legsGlyph;

    public CharacterEvent() {
    }

    /** The label of a category, or "" for an unknown one. */
    public static String categoryName(int category) {
        // Both ends are checked, so a category outside the label table shows blank instead of
        // throwing.
        if (category < 0 || category >= Strings.categoryNames.length) {
            return "";
        }
        return Strings.categoryNames[category];
    }
}
