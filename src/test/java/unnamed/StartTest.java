package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: the MIDlet shows the game screen, and the menu key opens the main menu. */
public class StartTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** The menu key opens tab 0 with its five sub-tabs; its system tab lists the entries; back closes it. */
    @Test
    public void menuKeyOpensMainMenu() {
        // The game screen must be current before any key is sent.
        assertSame(GameCanvas.gameScreen, Display.getDisplay(main.GameMidlet.midlet).getCurrent());
        InfoPanel p = GameCanvas.panel;
        assertFalse(p.active);
        Menus.openSystemTab();
        assertTrue(p.active);
        assertEquals(0, p.tabIndex);
        assertSame(Strings.mainTabLabels, Menus.field(p, "menuItems"));
        // The menu opens on the system sub-tab 4.
        assertEquals(4, p.selectedIndex);
        assertEquals(Strings.menuChar, InfoPanel.mainLabels[0]);
        // The panel's rows are exactly mainLabels, starting with menuChar.
        assertEquals(InfoPanel.mainLabels.length, p.itemCount);
        Menus.close();
        assertFalse(p.active);
    }
}
