package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The network path: a panel action reaches the game server's stand-in and its answer reaches the panel. */
public class NetworkTest {

    /**
     * Key codes for moving right and down.
     */
    private static final int RIGHT = -4;
    private static final int DOWN = -2;

    /** Wearing an item from the bag tab: the stand-in puts it in its slot, and the bag and equipment shown follow. */
    @Test
    public void wearFromBagTab() {
        Game.start();
        Game.closeAll();
        GameSession player = GameSession.current();
        int index = 0;
        // The first item in the bag the player can wear now; one must exist.
        while (!wearable(player, player.bag[index])) {
            index++;
        }
        ItemEntry2 item = player.bag[index];
        // The template's type is the index of its equipment slot.
        int slot = item.template.type;
        // What was worn there (or -1 for nothing) should take the item's place in the bag.
        int worn = player.equipment[slot] == null ? -1 : player.equipment[slot].uid;

        Game.key(Game.LEFT_SOFT);
        InfoPanel panel = GameCanvas.panel;
        while (panel.selectedIndex != 1) {
            Game.key(RIGHT);
        }
        // The bag tab lists the equipment rows first, then the bag.
        while (panel.selectedRow != player.equipment.length + index) {
            Game.key(DOWN);
        }
        Game.key(Game.FIRE);
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        if (GameCanvas.touchMode) {
            Game.key(DOWN); // no entry starts highlighted on a touch screen
        }
        Game.key(Game.FIRE);

        int bagIndex = index;
        Game.waitFor(() -> player.equipment[slot] != null && player.equipment[slot].uid == item.uid);
        Game.waitFor(() -> (player.bag[bagIndex] == null ? -1 : player.bag[bagIndex].uid) == worn);
        // After wearing, the panel stays on the bag sub-tab.
        assertEquals(0, panel.tabIndex);
        assertEquals(1, panel.selectedIndex);
        Game.closeAll();
    }

    private static boolean wearable(GameSession player, ItemEntry2 item) {
        return item != null && item.isWearable() && item.template.type < player.equipment.length
                && item.template.requiredLevel <= player.level && item.template.characterClass == player.characterClass;
    }
}
