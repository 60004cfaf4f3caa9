package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bag and equipment (tab 0, sub-tab 1): detail, use, take off, drop and export. */
public class BagTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    private static InfoPanel openBag() {
        Screens.clean();
        Game.key(Game.LEFT_SOFT);
        InfoPanel p = GameCanvas.panel;
        Game.waitFor(() -> p.active && p.tabIndex == 0);
        // Steps through the tabs with '6' until sub-tab 1, the bag.
        while (p.selectedIndex != 1) {
            Game.key('6');
        }
        return p;
    }

    private static int bagRow(int templateId) {
        int index = Screens.find(GameSession.current().bag, templateId);
        assertTrue(index >= 0);
        // Bag rows follow the equipment rows, so a bag index is offset by equipment.length.
        return GameSession.current().equipment.length + index;
    }

    /**
     * A sword's detail compares it with the worn one, and goes with a change of sub-tab or the
     * panel; using a potion (2001) heals and spends one.
     */
    @Test
    public void detailAndUse() {
        InfoPanel p = openBag();
        GameSession player = GameSession.current();
        // Uses template 1 when the bag holds one, else template 0.
        int sword = Screens.find(player.bag, 1) >= 0 ? 1 : 0;
        ItemEntry2 item = player.bag[Screens.find(player.bag, sword)];
        ItemEntry2 worn = player.equipment[0];
        p.selectedRow = bagRow(sword);
        Game.key(Game.FIRE);
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        assertNotNull(p.detailBox);
        Screens.draw(p);
        // upgrade holds the first option's gain over the worn item; with nothing worn, the worn
        // value counts as 0.
        assertEquals(item.options[0].value - (worn == null ? 0 : worn.options[0].value), item.upgrade);
        assertSame(p.detailBox, Cursor.shown);
        // Right soft closes the popup and '6' changes sub-tab, which must drop the shown detail;
        // '4' goes back.
        Game.key(Game.RIGHT_SOFT);
        Game.key('6');
        assertNull(Cursor.shown);
        Game.key('4');

        // Sets the server-side hp to 50 so that the potion's effect shows as hp 150.
        Game.server.player.hp = 50;
        int potion = Screens.find(player.bag, 8);
        int count = player.bag[potion].quantity;
        Screens.choose(bagRow(8), 2001);
        Game.waitFor(() -> player.hp == 150);
        // A stack used down to nothing may leave the slot null, which counts as 0.
        assertEquals(count - 1, player.bag[potion] == null ? 0 : player.bag[potion].quantity);
        assertSame(p.detailBox, Cursor.shown);
        Menus.close();
        assertNull(Cursor.shown);
    }

    /** Taking off (2002) moves the worn item to the bag; drop (2003) asks first and yes drops it. */
    @Test
    public void takeOffAndDrop() {
        InfoPanel p = openBag();
        GameSession player = GameSession.current();
        int slot = player.equipment.length - 1;
        // Walks back to the last worn slot, so at least one item must be worn.
        while (player.equipment[slot] == null) {
            slot--;
        }
        int uid = player.equipment[slot].uid;
        int templateId = player.equipment[slot].template.id;
        Screens.choose(slot, 2002);
        // Copied into a final local because the lambda cannot capture slot, which changes.
        int taken = slot;
        Game.waitFor(() -> player.equipment[taken] == null && Screens.find(player.bag, templateId) >= 0);

        int row = bagRow(templateId);
        Screens.choose(row, 2003);
        Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "confirmText") != null);
        // The item is still in the bag while the confirmation is open.
        assertEquals(uid, player.bag[row - player.equipment.length].uid);
        Game.key(Game.FIRE);
        Game.waitFor(() -> player.bag[row - player.equipment.length] == null);
        assertEquals(0, p.tabIndex);
        Menus.close();
    }

    /**
     * With the extra menu (a companion), a sword can be exported (2005): the companion wears it and
     * what it wore comes to the bag. An item of another class is refused; without the extra menu the
     * entry is not offered.
     */
    @Test
    public void export() {
        InfoPanel p = openBag();
        GameSession player = GameSession.current();
        assertTrue(player.hasPet);
        int sword = Screens.find(player.bag, 1) >= 0 ? 1 : 0;
        int index = Screens.find(player.bag, sword);
        int uid = player.bag[index].uid;
        int given = player.companion.equipment[0] == null ? -1 : player.companion.equipment[0].uid;
        Screens.choose(bagRow(sword), 2005);
        Game.waitFor(() -> player.companion.equipment[0] != null && player.companion.equipment[0].uid == uid);
        assertEquals(given, player.bag[index] == null ? -1 : player.bag[index].uid);

        int gloves = bagRow(6);
        Screens.choose(gloves, 2005);
        Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "messageText") != null);
        Game.key(Game.FIRE);
        // The refused gloves, template 6, stay in their row.
        assertEquals(6, player.bag[gloves - player.equipment.length].template.id);

        // Turned off to hide the export entry, then restored in finally so that later tests keep
        // the companion.
        player.hasPet = false;
        try {
            p.selectedRow = gloves;
            Game.key(Game.FIRE);
            Game.waitFor(() -> GameCanvas.popupMenu.visible);
            ItemList items = (ItemList) Menus.field(GameCanvas.popupMenu, "items");
            for (int i = 0; i < items.size(); i++) {
                assertFalse(((MenuItem) items.elementAt(i)).actionId == 2005);
            }
        } finally {
            player.hasPet = true;
            Menus.close();
        }
    }
}
