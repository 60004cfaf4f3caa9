package unnamed;

/**
 * One item stack, in the bag, the equipment, the storage box, a shop list or a trade/combine list.
 * Filled by the network reply handler; the panel reads it to draw rows and build menus.
 */
public final class ItemEntry2 {

    public ItemTemplate template;
    /**
     * Starts as an empty array; hasOption still checks for null, because the field can be
     * replaced.
     */
    public ItemOption[] options = new ItemOption[0];
    // Unique id of the stack on the server, sent with the item operations.
    public int uid;
    // Index of the stack in the bag, sent with trade requests.
    public int slot;
    // Where the stack came from; copied with the stack into the trade list.
    public int source;
    public int quantity = 1;
    // Count chosen in the count dialog, at most quantity.
    public int chosenCount;
    // Time left before the stack expires; negative once expired (the option line then uses the
    // warning font).
    public int expiry;
    public long expireTime;
    // Shop prices in the two currencies: 0 or less (-1 on the sale list) when not sold for it.
    public int price;
    public int altPrice;
    public long fixedPrice;
    // On the sale list: 0 ready, 1 for sale, 2 sold, -1 none.
    public int saleState;
    public int highlightFlag;
    public boolean isNew;
    // Put in the combine or trade list.
    public boolean selected;
    // First option value compared with the equipped item of the same type (InfoPanel
    // optionValueGain): positive better, negative worse, -1 unknown.
    public int upgrade;

    public ItemEntry2() {
    }

    /**
     * True when one of the options is of the given option template id.
     */
    public final boolean hasOption(int optionId) {
        if (this.options == null) {
            return false;
        }
        for (int i = 0; i < this.options.length; i++) {
            // Null options and options without a template are skipped, never matched.
            if (this.options[i] != null && this.options[i].template != null
                    && this.options[i].template.id == optionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a piece of equipment: its template type is one of the equipment slots.
     */
    public final boolean isWearable() {
        // With EQUIPMENT_TYPES 10, types 0 to 9 are wearable; a stack with no template never is.
        return this.template != null && this.template.type >= 0
                && this.template.type < ItemTemplate.EQUIPMENT_TYPES;
    }
}
