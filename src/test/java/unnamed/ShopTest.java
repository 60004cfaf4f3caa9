/*
 * Drives the shop, market and consignment screens through the same keys and popups a player uses,
 * then checks both the server's player record and the client's session copy. Each test opens its
 * screen with Shop.open, whose first argument picks the town-menu entry and second the tab to wait
 * for, and ends with Game.closeAll so the next test starts from a closed panel. Server fields are
 * written only inside a lock on Game.server, and waitFor conditions poll until the server's answer
 * has arrived. The tests share one started game, so money and bag contents carry over and each
 * test measures changes from a baseline it reads itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shop (tab 1), the paged market (tab 1, filter 2) and the consignment box (tab 17). */
public class ShopTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** The town's menu opens the shop; buying at each kind of price (the gift once), then selling a bag row. */
    @Test
    public void buyAndSell() {
        server.GameServer.Player s = Game.server.player;
        // Writing under the server's lock keeps the change from racing a request the server is
        // handling; 20 diamonds is enough for sub-tab 1's row 2 (20 to 5) but is refused for
        // sub-tab 0's row 1.
        synchronized (Game.server) {
            s.diamonds = 20;
        }
        Shop.open(1, 1);
        InfoPanel p = GameCanvas.panel;
        assertEquals("Vũ", p.labelTable[1][0][0]);
        assertEquals(3000, GameSession.current().shopTabs[0][0].price);

        // Baseline for every money check below: 3000 for the sword, then 500 more at sub-tab 2 row
        // 2, giving 3500.
        long money = s.money;
        Shop.pick(0, 0);
        Game.waitFor(() -> s.money == money - 3000);
        assertTrue(Shop.inBag("Kiếm sắt"));
        Shop.pick(0, 1);
        Shop.dismiss("Không đủ ngọc.");
        assertEquals(20, s.diamonds);
        Shop.pick(1, 2);
        Game.waitFor(() -> s.diamonds == 5);
        Shop.pick(2, 2);
        Game.waitFor(() -> s.money == money - 3500);
        assertTrue(Shop.inBag("Đá cường hóa"));
        // The template 9 count is read first so the gift is checked as exactly one more, whatever
        // the bag already held.
        int gifts = Shop.count(s.bag, 9);
        Shop.pick(2, 1);
        Game.waitFor(() -> Shop.count(s.bag, 9) == gifts + 1);
        Shop.pick(2, 1);
        Shop.dismiss("Bạn đã nhận Bình năng lượng rồi.");

        // The last sub-tab lists the equipment, then the bag: sell a bag row, confirmed.
        int slot = 0;
        // The first filled bag slot; its row follows all equipment rows, so 7 equipment slots and
        // slot 2 would give row 9.
        while (s.bag[slot] == null) {
            slot++;
        }
        server.GameServer.Item sold = s.bag[slot];
        Shop.pick(3, GameSession.current().equipment.length + slot);
        Game.waitFor(() -> Shop.confirm() != null);
        assertTrue(Shop.confirm().startsWith("Bán " + sold.template.name + " lấy "));
        // The left soft key accepts the confirm box.
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> !java.util.Arrays.asList(s.bag).contains(sold));
        assertTrue(s.money > money - 3500);
        // The client's money arrives in a later message, so it is awaited rather than asserted.
        Game.waitFor(() -> GameSession.current().money == s.money);
        Game.closeAll();
    }

    /** The market: stepping past the last row fetches the next page, past the first the previous; a listing is bought. */
    @Test
    public void marketPagesAndBuy() {
        server.GameServer.Player s = Game.server.player;
        Shop.open(2, 1);
        InfoPanel p = GameCanvas.panel;
        // Entry 2 of the town menu opens tab 1 in market mode, filter 2, on a first page of 5
        // listings.
        assertEquals(2, (int) (Integer) Menus.field(p, "filterMode"));
        assertEquals(2, p.rowValues[0]);
        assertEquals(5, GameSession.current().shopTabs[0].length);
        // Down steps through the 5 rows and past the last; rowFlags[0] turning 1 marks the next
        // page, and the loop stops after 7 presses at most.
        for (int i = 0; i < 7 && p.rowFlags[0] == 0; i++) {
            Game.key(Menus.DOWN);
        }
        Game.waitFor(() -> p.rowFlags[0] == 1 && GameSession.current().shopTabs[0].length == 2);
        ItemEntry2 listed = GameSession.current().shopTabs[0][0];
        assertEquals(2600, listed.price);
        assertEquals(-1, listed.altPrice);

        long money = s.money;
        Shop.pick(0, 0);
        Game.waitFor(() -> s.money == money - 2600);
        // The bought listing leaves the page, so its 2 rows drop to 1.
        Game.waitFor(() -> GameSession.current().shopTabs[0].length == 1 && Shop.inBag("Kiếm sắt"));
        // From the first row, Up fetches the previous page, which holds 5 rows again.
        Game.key(Menus.UP);
        Game.waitFor(() -> p.rowFlags[0] == 0 && GameSession.current().shopTabs[0].length == 5);
        Game.closeAll();
    }

    /**
     * The box: a stack is put up with its count asked first, renewed and taken back; a cheap item
     * sells at once and its money is collected; an empty price sends nothing, a price of 0 is refused.
     */
    @Test
    public void consignment() {
        server.GameServer srv = Game.server;
        server.GameServer.Player s = srv.player;
        // Shop.give also buys a template 8 potion, so before is read only after both items are
        // given.
        server.GameServer.Item potions = Shop.give(8, 5);
        server.GameServer.Item trousers = Shop.give(5, 1);
        int before = Shop.count(s.bag, 8);
        Shop.open(3, 17);
        InfoPanel p = GameCanvas.panel;
        long money = s.money;
        Shop.pick(0, Shop.rowOf(4, potions.uid));
        Game.waitFor(() -> p.inputDialog != null && p.inputDialog.visible);
        // A stack of 5 asks for a count first; both of its prompts end with a space.
        assertEquals(Strings.countLabel + " ", p.inputDialog.title);
        Shop.type("2");
        Game.waitFor(() -> p.inputDialog.visible && p.inputDialog.title.equals(Strings.firstValuePrompt + " "));
        Shop.type("9999");
        Game.waitFor(() -> Shop.message() != null);
        Game.key(Game.FIRE);
        server.GameServer.Listing listing = srv.listings.get(srv.listings.size() - 1);
        assertEquals(9999, listing.price);
        assertEquals(2, listing.item.quantity);
        // 2 of the stack go to the listing and the other 3 stay in the bag.
        assertEquals(before - 2, Shop.count(s.bag, 8));

        int row = Shop.rowOf(4, listing.item.uid);
        assertEquals(1, GameSession.current().shopTabs[4][row].saleState);
        // Entry 1 renews the listing for 999; entry 0 then takes it back and returns the 2
        // potions.
        Shop.pick(0, row, 1);
        Game.waitFor(() -> Shop.message() != null);
        Game.key(Game.FIRE);
        assertEquals(money - 999, s.money);
        Shop.pick(0, row, 0);
        Game.waitFor(() -> !srv.listings.contains(listing) && Shop.count(s.bag, 8) == before);

        Shop.pick(0, Shop.rowOf(4, trousers.uid));
        // A single item skips the count; its price prompt has no trailing space.
        Game.waitFor(() -> p.inputDialog.visible && p.inputDialog.title.equals(Strings.firstValuePrompt));
        // Confirming the empty field only hides the dialog and sends nothing.
        Game.key(Game.LEFT_SOFT);
        assertTrue(!p.inputDialog.visible);
        Shop.pick(0, Shop.rowOf(4, trousers.uid));
        Shop.type("0");
        Game.waitFor(() -> "Giá bán phải lớn hơn 0.".equals(Shop.message()));
        Game.key(Game.FIRE);
        Shop.pick(0, Shop.rowOf(4, trousers.uid));
        Shop.type("150");
        Game.waitFor(() -> Shop.message() != null);
        Game.key(Game.FIRE);
        assertTrue(!java.util.Arrays.asList(s.bag).contains(trousers));
        // At 150 the trousers sell at once, which sets the row's state to 2.
        Game.waitFor(() -> GameSession.current().shopTabs[4][Shop.rowOf(4, trousers.uid)].saleState == 2);
        Shop.pick(0, Shop.rowOf(4, trousers.uid));
        // Picking the sold row collects the 150, so money ends at money - 999 + 150.
        Game.waitFor(() -> s.money == money - 999 + 150);
        Game.closeAll();
    }
}
