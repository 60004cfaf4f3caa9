package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The trade with the stand-in's second player (tab 13). */
public class TradeTest {

    private static final int RIGHT = -4;

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /**
     * Her offer is shown; a stack is offered with its count (too many is refused) and some money;
     * both lock, the player accepts after the confirm, and the items and money change hands.
     */
    @Test
    public void tradeWithPartner() {
        server.GameServer srv = Game.server;
        server.GameServer.Player me = srv.player;
        server.GameServer.Player her = srv.other;
        server.GameServer.Item potions = Shop.give(9, 4);
        Shop.open(6, 13);
        InfoPanel p = GameCanvas.panel;
        Game.waitFor(() -> p.partnerTradeList.size() == 1);
        String offered = ((ItemEntry2) p.partnerTradeList.elementAt(0)).template.name;
        long money = me.money;
        long hers = her.money;
        int mine = Shop.count(me.bag, 9);

        // Bag rows follow the equipment rows in column 0, so a bag slot's row is offset by the
        // equipment count.
        int slot = Shop.bagSlot(potions.uid);
        int row = GameSession.current().equipment.length + slot;
        Shop.pick(0, row);
        Game.waitFor(() -> p.inputDialog != null && p.inputDialog.visible);
        Shop.type("9");
        // Nine is more than the stack holds, so the count is refused and the refusal must be
        // closed before the row is picked again.
        Game.waitFor(() -> Strings.invalidCount.equals(Shop.message()));
        Game.key(Game.FIRE);
        Shop.pick(0, row);
        Shop.type("3");
        // The server stores the offered count per bag slot.
        Game.waitFor(() -> srv.myOffer[slot] == 3 && p.tradeList.size() == 1);

        Game.key(RIGHT);
        // The last three rows of this column are taken as money, lock and accept.
        Menus.choose(p.itemCount - 3);
        Shop.type("500");
        Game.waitFor(() -> srv.myMoney == 500);
        Menus.choose(p.itemCount - 2);
        // The server locks both sides at once, so the partner's lock arrives with the player's
        // own.
        Game.waitFor(() -> srv.myLocked && p.partnerTradeLocked);
        Menus.choose(p.itemCount - 1);
        Game.waitFor(() -> Shop.confirm() != null);
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> !srv.trading);
        assertEquals(mine - 3, Shop.count(me.bag, 9));
        // The partner offered min(80000, 1000) = 1000, so the player gains 1000 and pays 500.
        assertEquals(money - 500 + 1000, me.money);
        assertEquals(hers + 500 - 1000, her.money);
        Game.waitFor(() -> Shop.inBag(offered) && GameSession.current().money == me.money);
        Shop.dismiss("Giao dịch với " + her.name + " thành công.");
        Game.closeAll();
    }

    /** An offered row's "Bỏ ra" (7001) takes it back; closing the tab cancels the trade. */
    @Test
    public void removeAndClose() {
        server.GameServer srv = Game.server;
        server.GameServer.Item ring = Shop.give(7, 1);
        Shop.open(6, 13);
        InfoPanel p = GameCanvas.panel;
        int slot = Shop.bagSlot(ring.uid);
        Shop.pick(0, GameSession.current().equipment.length + slot);
        Game.waitFor(() -> srv.myOffer[slot] == 1 && p.tradeList.size() == 1);
        // The server zeroes that slot's offer.
        Shop.pick(1, 0, 1);
        Game.waitFor(() -> srv.myOffer[slot] == 0);
        assertEquals(0, p.tradeList.size());
        // Closing sends the cancel, which ends the trade with the notice dismissed below.
        Game.key(Game.RIGHT_SOFT);
        Shop.dismiss("Giao dịch đã hủy.");
        assertFalse(srv.trading);
        assertFalse(p.active);
    }
}
