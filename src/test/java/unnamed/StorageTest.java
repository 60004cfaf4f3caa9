/*
 * Tests the storage box, which town menu entry 60 opens on tab 2, by moving items between the
 * storage, the bag and the worn equipment through popup action codes. Items are matched by uid,
 * because a move puts an item at a different index in a different array.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage box (tab 2), opened by the town's menu entry: take out, put in, worn item to storage,
 * use and drop.
 */
public class StorageTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    @Test
    public void takeOutPutInAndStore() {
        InfoPanel p = Screens.open(60, 2);
        GameSession player = GameSession.current();
        assertEquals(0, p.selectedIndex);
        Screens.draw(p);
        int row = 0;
        while (player.storageItems[row] == null) {
            row++;
        }
        // The uid is kept because the item lands in an unknown bag slot.
        int uid = player.storageItems[row].uid;
        int taken = row;
        Screens.choose(row, 1000);
        Game.waitFor(() -> player.storageItems[taken] == null && bagIndex(uid) >= 0);

        // Sub-tab 1 lists the equipment rows first and the bag after them. With 10 equipment
        // slots, bag index 3 is row 13.
        Game.key('6');
        assertEquals(1, p.selectedIndex);
        Screens.choose(player.equipment.length + bagIndex(uid), 1001);
        Game.waitFor(() -> bagIndex(uid) < 0 && storageIndex(uid) >= 0);
        assertEquals(2, p.tabIndex);

        int slot = 0;
        while (player.equipment[slot] == null) {
            slot++;
        }
        int worn = player.equipment[slot].uid;
        Screens.choose(slot, 1002);
        int stored = slot;
        Game.waitFor(() -> player.equipment[stored] == null && storageIndex(worn) >= 0);
        assertNull(player.equipment[slot]);
        Menus.close();
    }

    /** On a storage row, use (2000) and drop (2003) act on that storage item. */
    @Test
    public void useAndDropInStorage() {
        server.GameServer srv = Game.server;
        int slot = 0;
        synchronized (srv) {
            while (srv.player.storage[slot] != null) {
                slot++;
            }
            srv.player.storage[slot] = srv.newItem(8, 2);
            srv.player.hp = 50;
        }
        InfoPanel p = Screens.open(60, 2);
        while (p.selectedIndex != 0) {
            Game.key('4');
        }
        GameSession player = GameSession.current();
        int row = slot;
        Screens.choose(row, 2000);
        // Using the item brings hp from 50 to 150 and leaves 1 of the 2 seeded.
        Game.waitFor(() -> player.hp == 150 && player.storageItems[row].quantity == 1);
        Screens.choose(row, 2003);
        Game.waitFor(() -> Shop.confirm() != null);
        assertEquals("Vứt bỏ " + player.storageItems[row].template.name + "?", Shop.confirm());
        Game.key(Game.FIRE);
        Game.waitFor(() -> player.storageItems[row] == null);
        assertEquals(2, p.tabIndex);
        Menus.close();
    }

    private static int bagIndex(int uid) {
        return indexOf(GameSession.current().bag, uid);
    }

    private static int storageIndex(int uid) {
        return indexOf(GameSession.current().storageItems, uid);
    }

    /**
     * Linear scan that skips empty slots and returns -1 when no item has the uid.
     */
    private static int indexOf(ItemEntry2[] list, int uid) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].uid == uid) {
                return i;
            }
        }
        return -1;
    }
}
