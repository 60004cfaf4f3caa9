package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The system list (tab 0, sub-tab 4; GameMenu.setMainMenu, handleMenuChoice), log out (10019) and the reset. */
public class SystemMenuTest {

    @Before
    public void start() {
        Game.start();
        Social.closeAll();
    }

    @After
    public void close() {
        Social.closeAll();
    }

    /**
     * Row 0 closes the panel and shows the stand-in's character card; with a pet, row 2 asks for
     * everything again, which puts back what the game lost.
     */
    @Test
    public void characterCardAndRefresh() {
        Social.system(0);
        Game.waitFor(() -> Social.message() != null);
        assertTrue(Social.message().startsWith("Hiệp Sĩ - cấp 12\nSức mạnh: 125000"));
        Game.key(Game.FIRE);
        Game.waitFor(() -> !GameCanvas.panel.active);
        // Clears the name so the refresh's effect shows. The pet flag also lists the refresh entry
        // at row 2.
        GameSession.current().name = "";
        GameSession.current().hasPet = true;
        Social.openMenuTab(4);
        assertEquals(Strings.menuRefresh, InfoPanel.mainLabels[2]);
        Menus.choose(2);
        Game.waitFor(() -> "Hiệp Sĩ".equals(GameSession.current().name));
    }

    /**
     * Row 7 turns the automation on; the exit row, listed while the companion is at level 2,
     * then resets: the session is cleared and the panel shown afresh. The refresh brings the
     * player back.
     */
    @Test
    public void automationAndExitReset() {
        GameSession before = GameSession.current();
        // A companion at level 2 lists the exit row at 8.
        GameSession companion = new GameSession();
        companion.level = 2;
        before.companion = companion;
        try {
            Social.system(7);
            assertTrue(GameCanvas.actionHelper.active);
            Menus.close();
            Social.system(8);
            assertEquals(Strings.menuExit, InfoPanel.mainLabels[8]);
            // The reset replaces the session object itself.
            assertNotSame(before, GameSession.current());
            assertEquals("", GameSession.current().name);
            assertTrue(GameCanvas.panel.active);
        } finally {
            // Undoes what the test changed even when an assertion fails. trigger is called only
            // while the automation is on.
            before.companion = null;
            if (GameCanvas.actionHelper.active) {
                ActionHelper.trigger();
            }
            // After the reset, the refresh brings the player's data back.
            Social.refresh();
        }
    }

    /** Log out (10019) clears the saved account and the login fields and disconnects. */
    @Test
    public void logOut() {
        ItemEvent.saveValue("acc", "hiepsi");
        ItemEvent.saveValue("pass", "123456");
        GameCanvas.loginScreen.accountField.setText("hiepsi");
        GameCanvas.loginScreen.autoLogin = true;
        try {
            Social.act(10019, null);
            assertEquals("", ItemEvent.getValue("acc"));
            assertEquals("", ItemEvent.getValue("pass"));
            assertEquals("", GameCanvas.loginScreen.accountField.getText());
            assertFalse(GameCanvas.loginScreen.autoLogin);
            assertEquals("", GameSession.current().name);
        } finally {
            // Logging out disconnects, so this reconnects. The skill list arriving shows the login
            // has finished.
            NetworkManager.getInstance().connect();
            Game.waitFor(() -> GameSession.current().skillTable.learnableSkills.length > 0);
        }
    }
}
