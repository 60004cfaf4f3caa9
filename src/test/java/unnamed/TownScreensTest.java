package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The screens of the town's menu: rewards (tab 9), zones (tab 3), places (tab 14) and the companion (tab 21). */
public class TownScreensTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    private static void tapRow(InfoPanel p, int x, int row) {
        // With panelY 80 and no scroll, row 1 is tapped at y 116.
        Game.tap(x, p.panelY + row * 24 + 12 - p.scrollOffset);
    }

    /**
     * An unlocked slot is claimed with its button (a tap elsewhere on the row sends nothing): its
     * price is paid, its reward is put in the bag and it shows as claimed. A locked slot cannot be
     * claimed.
     */
    @Test
    public void rewards() {
        // Reset each run so no slot starts claimed and the price can be paid.
        java.util.Arrays.fill(Game.server.rewardClaimed, false);
        Game.server.player.money = 50000;
        InfoPanel p = Screens.open(61, 9);
        GameSession player = GameSession.current();
        assertEquals(player.rewardSlots.length, p.itemCount);
        Screens.draw(p);
        assertFalse(player.rewardSlots[2].unlocked);
        int price = player.rewardSlots[1].price;
        // A tap away from the button sends nothing. The pause gives a reply time to arrive before
        // the check.
        tapRow(p, p.panelX + 20, 1);
        Game.pause(800);
        assertFalse(player.rewardSlots[1].claimed);
        tapRow(p, p.panelX + p.panelWidth - 20, 1);
        // The money must drop by exactly the slot's price.
        Game.waitFor(() -> player.rewardSlots[1].claimed && player.money == 50000 - price);
        assertTrue(Screens.find(player.bag, 7) >= 0);
        tapRow(p, p.panelX + p.panelWidth - 20, 2);
        Game.pause(800);
        assertFalse(player.rewardSlots[2].claimed);
        Menus.close();
    }

    /** A zone is sent after the panel closes and the player moves there; a full zone is refused. */
    @Test
    public void zones() {
        InfoPanel p = Screens.open(62, 3);
        ChatPanel zones = ChatPanel.getInstance();
        assertEquals(zones.ranks.length, p.itemCount);
        Screens.draw(p);
        int target = 0;
        // Picks the first zone that is neither the current one nor full. One must exist.
        while (target == MapInfo.zone || zones.counts[target] >= zones.totals[target]) {
            target++;
        }
        tapRow(p, 100, target);
        Game.waitFor(() -> !p.active);
        // This is an unchanging copy of target for the lambda.
        int chosen = target;
        Game.waitFor(() -> MapInfo.zone == chosen && Menus.field(GameCanvas.gameScreen, "messageText") != null);
        Game.key(Game.FIRE);

        int full = 0;
        // Finds a full zone. When none is full, the refusal check is skipped.
        while (full < zones.ranks.length && zones.counts[full] < zones.totals[full]) {
            full++;
        }
        if (full < zones.ranks.length) {
            InfoPanel again = Screens.open(62, 3);
            tapRow(again, 100, full);
            Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "messageText") != null);
            Game.key(Game.FIRE);
            // After the refusal the player stays in the chosen zone.
            assertEquals(chosen, MapInfo.zone);
        }
        Menus.close();
    }

    /** The places list (tab 14): the chosen place is sent after the panel closes and the player goes there. */
    @Test
    public void places() {
        InfoPanel p = Screens.open(64, 14);
        assertEquals(p.itemNames.length, p.itemCount);
        assertEquals(p.itemNames.length, p.itemLabels.length);
        Screens.draw(p);
        // Skips the current place so the move can be seen.
        int row = p.itemNames[0].equals(MapInfo.mapName) ? 1 : 0;
        String place = p.itemNames[row];
        int points = GameSession.current().actionPoints;
        tapRow(p, 100, row);
        Game.waitFor(() -> !p.active);
        Game.waitFor(() -> place.equals(MapInfo.mapName));
        // The trip costs one action point.
        assertEquals(points - 1, GameSession.current().actionPoints);
    }

    /**
     * Companion (tab 21): using its item (2006) takes it into the bag; an order is sent at once; row 5
     * asks first: no keeps the companion, yes releases it.
     */
    @Test
    public void companion() {
        InfoPanel p = Screens.open(63, 21);
        GameSession player = GameSession.current();
        GameSession companion = player.companion;
        Screens.draw(p);
        int slot = 0;
        while (companion.equipment[slot] == null) {
            slot++;
        }
        int uid = companion.equipment[slot].uid;
        // This is an unchanging copy of slot for the lambda.
        int used = slot;
        Screens.choose(slot, 2006);
        Game.waitFor(() -> companion.equipment[used] == null);
        assertTrue(indexOf(player.bag, uid) >= 0);

        Game.key('6');
        assertEquals(1, p.selectedIndex);
        Screens.draw(p);
        p.selectedRow = 2;
        Game.key(Game.FIRE);
        // The order changes the local state at once, before the server's copy follows.
        assertEquals(2, companion.state);
        Game.waitFor(() -> Game.server.companionState == 2);

        server.GameServer.Player saved = Game.server.companion;
        try {
            p.selectedRow = 5;
            Game.key(Game.FIRE);
            Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "confirmText") != null);
            // RIGHT_SOFT answers no, and the companion is kept.
            Game.key(Game.RIGHT_SOFT);
            Game.pause(300);
            assertNotNull(Game.server.companion);
            // Row 5 is pressed again, and this time FIRE answers yes.
            Game.key(Game.FIRE);
            Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "confirmText") != null);
            Game.key(Game.FIRE);
            Game.waitFor(() -> player.companion == null && !player.hasPet);
            assertNull(Game.server.companion);
            Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "messageText") != null);
            Game.key(Game.FIRE);
        } finally {
            // Puts the server's companion back and asks for the option again so the pet flag
            // returns.
            Game.server.companion = saved;
            NetworkManager.getInstance().sendOption((byte) 0);
            Game.waitFor(() -> player.hasPet);
            Menus.close();
        }
    }

    private static int indexOf(ItemEntry2[] list, int uid) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].uid == uid) {
                return i;
            }
        }
        return -1;
    }
}
