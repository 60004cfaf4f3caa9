package unnamed;

/**
 * Shared description of one kind of item: its name, icon, type and the requirements to use it.
 * Every stack of that kind (ItemEntry2) points at the same template.
 */
public final class ItemTemplate {

    public int id;
    public String name = "";
    public String description = "";
    // Item type. Types below EQUIPMENT_TYPES are worn in an equipment slot; type 5 never gets an
    // upgrade badge or a warning font.
    public int type;
    public short iconId = -1;
    // 0, 1 or 2: the character class that can use the item.
    public int characterClass;
    public int requiredLevel;
    public long requiredPower;

    // Number of item types that are pieces of equipment.
    public static final int EQUIPMENT_TYPES = 10;
}
