package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The player lists: the account menu's list (tab 15 as the stand-in's selection list) leads to the
 * chat contacts (tab 8), the friends (tab 11) and the friend requests (tab 16); the check entry
 * shows a nearby player's menu (tab 10); the details entry shows the top list (tab 15).
 */
public class PlayerListTest {

    @Before
    public void start() {
        // Each test starts from a reset social state; refuseRequest reads the first pending
        // request, so one must be there at the start.
        Social.reset();
    }

    @After
    public void close() {
        // Everything is closed after each test so the next openList starts from a closed panel.
        Social.closeAll();
    }

    /** Account menu (tab 20, the system list's row 5), its list entry, then the selection row. */
    private static void openList(int row) {
        Social.system(5);
        Menus.choose(1);
        InfoPanel p = GameCanvas.panel;
        // The top list also uses tab 15, so the title tells the account menu's list apart from it.
        Game.waitFor(() -> p.tabIndex == 15 && "Danh sách".equals(p.title));
        Social.opened();
        Menus.choose(row);
        // Row 0 leads to tab 11, row 1 to tab 16 and row 2 to tab 8; a row above 2 throws.
        int tab = new int[] { 11, 16, 8 }[row];
        // The panel must also be active, not only on the tab, before the next key is sent.
        Game.waitFor(() -> p.tabIndex == tab && p.active);
        Social.opened();
    }

    private static CharacterSlot slot(ItemList list) {
        // Callers use this only while the list has at least one row.
        return (CharacterSlot) list.elementAt(0);
    }

    /**
     * Tab 8: the chat row turns private chat off and on, kept for the next start; a private
     * message updates the contact's last line; delete removes the contact.
     */
    @Test
    public void contacts() throws Exception {
        openList(2);
        InfoPanel p = GameCanvas.panel;
        assertEquals(1, p.logChatList.size());
        boolean shown = p.chatVisible;
        Menus.choose(0);
        assertEquals(!shown, p.chatVisible);
        // The flag is read from a restarted program, so this checks the value kept for the next
        // start, not the live field; 1 means chat is shown.
        Object flag = Menus.restarted("unnamed.ItemEvent").getMethod("getFlag", String.class, int.class)
                .invoke(null, "viewchat", 1);
        assertEquals(p.chatVisible ? 1 : 0, flag);
        // If the toggle left private chat off, it is turned back on so that the messages below are
        // shown.
        if (!p.chatVisible) {
            Menus.choose(0);
        }
        Menus.choose(1);
        Social.pick(8001);
        Social.submit("Xin chào");
        // The contact's last line ends with the sender prefix and the text just sent.
        Game.waitFor(() -> slot(p.logChatList).detail.endsWith("|Bạn: Xin chào"));
        Menus.choose(1);
        Social.pick(8003);
        Game.waitFor(() -> p.logChatList.size() == 0);
        assertTrue(Game.server.player.contacts.isEmpty());
    }

    /**
     * Tab 16 accepts the request, and the other player is then on tab 11, where befriending again
     * is refused and the chat invite adds a contact.
     */
    @Test
    public void requestsAndFriends() {
        // The contacts are cleared under the server's lock, so the final check can only pass
        // through the contact that the chat invite adds.
        synchronized (Game.server) {
            Game.server.player.contacts.clear();
        }
        openList(1);
        InfoPanel p = GameCanvas.panel;
        assertEquals("Minh Anh", slot(p.enemyList).character.name);
        Menus.choose(0);
        Social.pick(10000);
        Game.waitFor(() -> p.enemyList.size() == 0);
        assertTrue(Game.server.player.friends.contains(Game.server.other));
        // openList starts from the system list, so the request tab is closed first.
        Social.closeAll();
        openList(0);
        assertEquals(1, p.friendList.size());
        Menus.choose(0);
        Social.pick(8002);
        Game.waitFor(() -> Social.message() != null);
        assertEquals("Minh Anh đã là bạn của bạn.", Social.message());
        // The message box is closed before the next menu choice.
        Game.key(Game.FIRE);
        Menus.choose(0);
        Social.pick(8004);
        Game.waitFor(() -> Game.server.player.contacts.containsKey(Game.server.other));
    }

    /** Refusing a request drops it without a friend; a second answer to it is refused. */
    @Test
    public void refuseRequest() {
        openList(1);
        InfoPanel p = GameCanvas.panel;
        CharacterSlot request = slot(p.enemyList);
        Social.act(10001, request);
        Game.waitFor(() -> p.enemyList.size() == 0 && Social.message() != null);
        Game.key(Game.FIRE);
        assertTrue(Game.server.player.friends.isEmpty());
        // The slot kept from before the list emptied is answered again, and the server no longer
        // has that request.
        Social.act(10000, request);
        Game.waitFor(() -> Social.message() != null);
        assertEquals("Không có lời mời kết bạn này.", Social.message());
    }

    /** The check entry opens the nearby player's menu; its entry runs once the panel has closed. */
    @Test
    public void playerMenu() {
        Social.system(3);
        InfoPanel p = GameCanvas.panel;
        Game.waitFor(() -> p.tabIndex == 10 && p.active);
        Social.opened();
        assertEquals("Minh Anh", p.targetSession.name);
        assertEquals("Đồng ý kết bạn", ((MenuItem) p.messageList.elementAt(0)).label);
        Menus.choose(0);
        // The entry runs only after the panel has closed, so the friend check waits for that
        // first.
        Game.waitFor(() -> !p.active);
        Game.waitFor(() -> Game.server.player.friends.contains(Game.server.other));
        assertEquals(0, p.messageList.size());
    }

    /**
     * The details entry shows the top list by power with the chosen row's card; going to that
     * player opens the player's menu; leaving a list by its X button tells the stand-in.
     */
    @Test
    public void topList() {
        Social.system(5);
        Menus.choose(2);
        InfoPanel p = GameCanvas.panel;
        Game.waitFor(() -> p.tabIndex == 15 && p.topList.size() == 2);
        Social.opened();
        MoveEvent first = (MoveEvent) p.topList.elementAt(0);
        assertEquals("Minh Anh", first.name);
        assertEquals(1, first.rank);
        Menus.choose(0);
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        assertTrue(p.detailBox != null);
        Social.pick(9999);
        Game.waitFor(() -> p.tabIndex == 10 && p.active);
        assertEquals(first.ownerId, p.targetSession.id);
        Social.closeAll();
        Social.system(5);
        Menus.choose(1);
        // A non-null openList on the server means the server regards the list as open.
        Game.waitFor(() -> p.tabIndex == 15 && Menus.field(Game.server, "openList") != null);
        Social.opened();
        // The X button is hit 14 pixels in from the bottom-right corner of the screen.
        Game.tap(GameCanvas.width - 14, GameCanvas.height - 14);
        Game.waitFor(() -> Menus.field(Game.server, "openList") == null);
        Game.waitFor(() -> !p.active);
        // Leaving by the X button shows no message box.
        assertNull(Social.message());
    }
}
