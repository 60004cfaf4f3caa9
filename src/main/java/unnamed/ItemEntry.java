package unnamed;

/**
 * A skill or upgrade that the player can learn, with one ChatEvent per level.
 */
public final class ItemEntry {

    public int id;
    public String name = "";
    public int iconId = -1;
    /**
     * Empty arrays, not null, like levels, so an entry that is never filled draws no lines.
     */
    public String[] descriptionLines = new String[0];
    // Effect text with "#" standing for the level's effect value.
    public String effectTemplate = "";
    // 1 when the bonus is a percentage.
    public int valueType;
    public int maxLevel;
    // levels[0] is level 1, so levels[level] is the level after a learned level.
    public ChatEvent[] levels = new ChatEvent[0];
}
