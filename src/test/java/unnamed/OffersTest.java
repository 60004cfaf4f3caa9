package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The offer list (tab 18) and the top-up entry of the sub-menu (tab 20). */
public class OffersTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** Accepting an offer sends the choice and the list is shown again without it; rejecting disconnects. */
    @Test
    public void acceptThenReject() {
        server.GameServer srv = Game.server;
        Shop.open(5, 18);
        InfoPanel p = GameCanvas.panel;
        // The list shown must hold every offer the server has.
        int offers = srv.offers.size();
        assertEquals(offers, p.flagList.size());
        server.GameServer.Item first = srv.offers.get(0);
        int had = Shop.count(srv.player.bag, first.template.id);
        // The first action on row 0 accepts the first offer.
        Shop.pick(0, 0);
        Game.waitFor(() -> p.flagList.size() == offers - 1 && p.tabIndex == 18);
        // The bag gains the offer's quantity of that template.
        assertEquals(had + first.quantity, Shop.count(srv.player.bag, first.template.id));

        // The second action rejects; the server then disconnects, which leaves the session's name
        // empty.
        Shop.pick(0, 0, 1);
        Game.waitFor(() -> "".equals(GameSession.current().name));
        // Rejecting does not remove the offer on the server.
        assertEquals(offers - 1, srv.offers.size());
        Game.closeAll();
        // Connect again, as the next start would, for the tests that follow.
        NetworkManager.getInstance().connect();
        Game.waitFor(() -> GameSession.current().skillTable.learnableSkills.length > 0);
    }

    /** Sub-menu entry 4: above level 10 the billing stand-in answers unpaid and grants nothing; at 10 it is refused. */
    @Test
    public void topUp() {
        GameSession player = GameSession.current();
        long money = player.money;
        long diamonds = player.diamonds;
        // Once at the player's own level (over 10, checked below), once at exactly 10.
        for (int level : new int[] { player.level, 10 }) {
            Game.closeAll();
            Menus.openSystemTab();
            // With a pet the sub-menu's row is one further down.
            Shop.choose(player.hasPet ? 6 : 5);
            Game.waitFor(() -> GameCanvas.panel.tabIndex == 20);
            int saved = player.level;
            // The level is changed only for the choice and put back before anything is asserted.
            player.level = level;
            Shop.choose(4);
            Game.waitFor(() -> Shop.message() != null);
            player.level = saved;
            assertFalse(GameCanvas.panel.active);
            assertEquals(level > 10 ? "Nạp tiền chưa được thanh toán (bản thử): không nhận được gì." : Strings.levelTooLow,
                    Shop.message());
            Game.key(Game.FIRE);
        }
        assertTrue(player.level > 10);
        // Neither outcome grants money or diamonds.
        assertEquals(money, player.money);
        assertEquals(diamonds, player.diamonds);
    }
}
