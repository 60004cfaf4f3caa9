package unnamed;

import java.util.Vector;

/**
 * Vector tagged with the name of the list it holds (e.g. "vFriend", "vItemCombine").
 */
public final class ItemList extends Vector {

    /**
     * A tag for the list; it does not change how the Vector behaves.
     */
    private String name;

    public ItemList(String name) {
        this.name = name;
    }
}
