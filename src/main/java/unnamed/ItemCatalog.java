package unnamed;

import java.util.Vector;

/**
 * Catalogue of event icons, by catalogue id. An entry is added when its id is first seen; its
 * icon ids stay null until the network reply handler fills them.
 */
public final class ItemCatalog {

    // Every registered entry; the reply handler walks it to fill the icons.
    public static Vector entries = new Vector();

    public int id;
    public int[] icons;

    public ItemCatalog() {
    }

    public static boolean contains(int id) {
        return find(id) != null;
    }

    public static void add(ItemCatalog catalog) {
        // Ids already in the list are ignored, so each id has a single entry.
        if (catalog != null && find(catalog.id) == null) {
            entries.addElement(catalog);
        }
    }

    /**
     * The entry of the given id. An id not yet registered is registered here, with no icons.
     */
    public static ItemCatalog lookup(byte id) {
        // The byte is widened to int, so a negative byte is kept and looked up as a negative id.
        ItemCatalog catalog = find(id);
        if (catalog == null) {
            catalog = new ItemCatalog();
            catalog.id = id;
            entries.addElement(catalog);
        }
        return catalog;
    }

    private static ItemCatalog find(int id) {
        // Linear search over every entry; add and lookup both pay for it.
        for (int i = 0; i < entries.size(); i++) {
            ItemCatalog catalog = (ItemCatalog) entries.elementAt(i);
            if (catalog.id == id) {
                return catalog;
            }
        }
        return null;
    }
}
