package unnamed;

/**
 * One level of a skill or upgrade (ItemEntry): its effect, bonus, duration and cost. A learned
 * skill is the ChatEvent of its current level.
 */
public final class ChatEvent {

    // The skill this level belongs to (null for a companion skill known only by its description).
    public ItemEntry template;
    public int level;
    public int effectValue;
    public int bonus;
    public int duration;
    /**
     * A long, unlike the other values, so a cost beyond int range still fits.
     */
    public long cost;
    // Name and text shown in the learn or upgrade message.
    public String senderName = "";
    public String description = "";
}
