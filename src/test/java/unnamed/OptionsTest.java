package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The options tab (19), the system list's row 6: its rows say what they do, and each choice is kept
 * for the next start.
 */
public class OptionsTest {

    private int lowGraphic;
    private int serverChat;
    private boolean touch;

    @Before
    public void start() {
        Game.start();
        Social.closeAll();
        // The stored flags are saved here and written back after the test, so later tests and
        // restarts see the settings they had.
        lowGraphic = ItemEvent.getFlag("lowGraphic", 0);
        serverChat = ItemEvent.getFlag("serverchat", 0);
        touch = GameCanvas.touchMode;
    }

    @After
    public void close() {
        GameCanvas.touchMode = touch;
        GameCanvas.touchOptions = touch;
        Social.closeAll();
        ItemEvent.setFlag("lowGraphic", lowGraphic);
        ItemEvent.setFlag("serverchat", serverChat);
        // Server chat is on when the stored flag is 0.
        ChatPanel.serverChatEnabled = serverChat == 0;
    }

    /** What a restarted program reads for a static field. */
    private static Object atStart(String className, String field) throws Exception {
        // Read through a fresh class loader, so the value is the one static initialization derives
        // from the stored flags.
        return Menus.restarted(className).getField(field).get(null);
    }

    /** Chooses row, then checks and closes the notice that the graphics change needs a restart. */
    private static void chooseGraphics(int row) {
        Menus.choose(row);
        Game.waitFor(() -> Social.message() != null);
        assertEquals(Strings.graphicsNotice, Social.message());
        Game.key(Game.FIRE);
        assertEquals(null, Social.message());
    }

    /**
     * With keys: high and low graphics, then server chat off and on; the graphics are read at the
     * next start, the server chat at once and at the next start.
     */
    @Test
    public void keyRows() throws Exception {
        // With touch off the tab shows four rows; with touch it shows two.
        GameCanvas.touchMode = false;
        GameCanvas.touchOptions = false;
        Social.system(6);
        InfoPanel p = GameCanvas.panel;
        assertEquals(19, p.tabIndex);
        assertArrayEquals(new String[] { Strings.highGraphicsLabel, Strings.lowGraphicsLabel, Strings.serverChatOnLabel,
            Strings.serverChatOffLabel }, InfoPanel.secondaryLabels);
        chooseGraphics(1);
        // Only a restart sees the new graphics setting.
        assertEquals(true, atStart("unnamed.GameCanvas", "lowGraphic"));
        chooseGraphics(0);
        assertEquals(false, atStart("unnamed.GameCanvas", "lowGraphic"));
        Menus.choose(3);
        // Server chat changes at once and is also stored for the next start.
        assertFalse(ChatPanel.serverChatEnabled);
        assertEquals(false, atStart("unnamed.ChatPanel", "serverChatEnabled"));
        Menus.choose(2);
        assertTrue(ChatPanel.serverChatEnabled);
        assertEquals(true, atStart("unnamed.ChatPanel", "serverChatEnabled"));
    }

    /**
     * With touch: the graphics row switches to the other setting, labelled by the one in use;
     * the stick row is labelled by the stick's state (its switch is TouchStickTest's).
     */
    @Test
    public void touchRows() throws Exception {
        Social.system(6);
        boolean low = GameCanvas.lowGraphic;
        assertArrayEquals(new String[] { low ? Strings.highGraphicsLabel : Strings.lowGraphicsLabel,
            ColorPalette.stickMode != 0 ? Strings.analogOn : Strings.analogOff }, InfoPanel.secondaryLabels);
        chooseGraphics(0);
        assertEquals(!low, atStart("unnamed.GameCanvas", "lowGraphic"));
        // The running game keeps its graphics setting until the next start.
        assertEquals(low, GameCanvas.lowGraphic);
    }
}
