package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Moving around the panel: sub-tabs, rows, drag and fling, running a row, popups, closing. */
public class PanelNavigationTest {

    private static final int DOWN = -2;

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /**
     * The menu key opens the panel; 4/6 change the sub-tab and 2/8 the row; OK runs the row after
     * actionDelay; the popup takes the keys while shown; back closes the popup, then the panel.
     */
    @Test
    public void keys() {
        Screens.clean();
        InfoPanel p = GameCanvas.panel;
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> p.active && p.tabIndex == 0);
        int sub = p.selectedIndex;
        Game.key('6');
        // Sub-tabs wrap around, five in all.
        assertEquals((sub + 1) % 5, p.selectedIndex);
        Game.key('4');
        assertEquals(sub, p.selectedIndex);
        while (p.selectedIndex != 1) {
            Game.key('6');
        }
        p.selectedRow = 0;
        // '8' moves down like DOWN, so two moves from row 0 reach row 2; '2' moves up.
        Game.key('8');
        Game.key(DOWN);
        assertEquals(2, p.selectedRow);
        Game.key('2');
        Game.key('2');
        assertEquals(0, p.selectedRow);
        int row = firstItemRow();
        p.selectedRow = row;
        // Press and release are split: the row's action waits for actionDelay, and the popup must
        // not show before it has run out.
        GameCanvas.gameScreen.keyPressed(Game.FIRE);
        Game.waitFor(() -> (Integer) Menus.field(p, "actionDelay") > 0);
        assertFalse(GameCanvas.popupMenu.visible);
        GameCanvas.gameScreen.keyReleased(Game.FIRE);
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        // While the popup is shown, '8' moves its selection, not the panel's row.
        Game.key('8');
        assertEquals(row, p.selectedRow);
        // With keys the first entry starts selected and '8' moves to the second; on a touch screen
        // none starts highlighted, so '8' lands on the first.
        assertEquals(GameCanvas.touchMode ? 0 : 1, Menus.field(GameCanvas.popupMenu, "selected"));
        Game.key(Game.RIGHT_SOFT);
        assertFalse(GameCanvas.popupMenu.visible);
        assertTrue(p.active);
        Game.key(Game.RIGHT_SOFT);
        assertFalse(p.active);
    }

    /**
     * A tap opens the panel and picks a sub-tab on the strip; a drag scrolls, a fling keeps
     * scrolling after the release; a tapped row runs after actionDelay; a tap outside closes.
     */
    @Test
    public void touch() {
        Screens.clean();
        InfoPanel p = GameCanvas.panel;
        // A tap on the right side of the game screen opens the panel.
        Game.tap(300, 150);
        Game.waitFor(() -> p.active && p.tabIndex == 0);
        int column = (Integer) Menus.field(p, "columnWidth");
        // The middle of the second column of the sub-tab strip.
        Game.tap(p.contentX + column + column / 2, 60);
        assertEquals(1, p.selectedIndex);
        Game.waitFor(() -> p.slideOffset == 0 && p.scrollOffset == 0);

        drag(250, 150, true);
        // Dragging from 250 to 150 scrolls 100 px.
        assertEquals(100, p.scrollTarget);
        drag(250, 150, false);
        int released = p.scrollTarget;
        Game.waitFor(() -> (Integer) Menus.field(p, "flingVelocity") == 0);
        // After a fling release the list keeps scrolling more than 20 px before it stops.
        assertTrue(p.scrollTarget > released + 20);

        // A tap on the shown sub-tab goes back to the top.
        Game.tap(p.contentX + column + column / 2, 60);
        Game.waitFor(() -> p.scrollOffset == 0);
        int row = firstItemRow();
        // Rows are 24 px high; +12 taps the middle of the row.
        Game.tap(100, p.panelY + row * 24 + 12);
        assertEquals(row, p.selectedRow);
        assertFalse(GameCanvas.popupMenu.visible);
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        // A tap outside closes the popup only; the next one closes the panel.
        Game.tap(300, 20);
        assertFalse(GameCanvas.popupMenu.visible);
        assertTrue(p.active);
        Game.tap(300, 150);
        assertFalse(p.active);
    }

    /** The X button (1003) runs changeState(): on the menu tab the panel slides out. */
    @Test
    public void closeButton() {
        Screens.clean();
        InfoPanel p = GameCanvas.panel;
        Game.key(Game.LEFT_SOFT);
        // Closing is refused while the opening timer (openTimer) runs.
        Game.waitFor(() -> p.active && (Integer) Menus.field(p, "openTimer") == 0);
        Game.tap(p.closeButton.x + 5, p.closeButton.y + 5);
        Game.waitFor(() -> !p.active);
        assertFalse(p.active);
    }

    /**
     * The stand-in's pending notice (sent with the player) is offered by the "Thông báo" entry once
     * the panel closes; a tap on the entry shows it and drops the entry.
     */
    @Test
    public void pendingNotice() {
        Screens.clean();
        // The server resends the player, who comes with a notice pending.
        Social.refresh();
        assertTrue(GameSession.current().noticePending);
        InfoPanel p = GameCanvas.panel;
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> p.active && (Integer) Menus.field(p, "openTimer") == 0);
        // The entry is offered only once the panel has closed.
        Menus.close();
        MenuItem entry = ChatPanel.getInstance().pendingItem;
        assertEquals(Strings.noticeLabels[0], entry.label);
        Game.tap(entry.x + 5, entry.y + 5);
        Game.waitFor(() -> Social.message() != null);
        assertEquals("Chào " + Game.server.player.name + ", hộp thư có " + InfoPanel.chatItems.size() + " thư.",
                Social.message());
        Game.key(Game.FIRE);
        assertEquals(null, ChatPanel.getInstance().pendingItem);
        assertFalse(p.active);
    }

    /** The first row of the bag tab (equipment, then bag) that holds an item. */
    private static int firstItemRow() {
        GameSession player = GameSession.current();
        int row = 0;
        // Equipment slots first, then the bag; at least one item must exist or this runs past the
        // bag.
        while (row < player.equipment.length ? player.equipment[row] == null
                : player.bag[row - player.equipment.length] == null) {
            row++;
        }
        return row;
    }

    /** Drags from y up to to; with hold, the pointer rests before it is let go (no fling). */
    private static void drag(int y, int to, boolean hold) {
        GameCanvas.gameScreen.pointerPressed(100, y);
        Game.frames();
        // Five steps, each given frames, so every move reaches the frame loop as a separate drag.
        for (int i = 1; i <= 5; i++) {
            GameCanvas.gameScreen.pointerDragged(100, y + (to - y) * i / 5);
            Game.frames();
        }
        if (hold) {
            Game.frames();
            Game.frames();
        }
        GameCanvas.gameScreen.pointerReleased(100, to);
        Game.frames();
    }
}
