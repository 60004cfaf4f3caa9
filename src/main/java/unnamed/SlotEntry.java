package unnamed;

/**
 * One reward slot of the reward tab (GameSession.rewardSlots): locked slots show their price and
 * condition, unlocked ones can be claimed once.
 */
public final class SlotEntry {

    /**
     * A slot can be claimed only once it is unlocked; claimed marks that single claim.
     */
    public boolean unlocked;
    public boolean claimed;
    public String title = "";
    public String description = "";
    public int price;

    public SlotEntry() {
    }
}
