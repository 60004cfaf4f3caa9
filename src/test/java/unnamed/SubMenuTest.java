package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The account menu (tab 20, the system list's row 5): the list request waits on the loading screen
 * until the stand-in answers, the info entry opens the info pages, the extra entry the settings
 * form, listed with a pet. (Its value input is ChatTest's safe password.)
 */
public class SubMenuTest {

    @Before
    public void start() {
        Game.start();
        Social.closeAll();
    }

    @After
    public void close() {
        Social.closeAll();
    }

    @Test
    public void listWaitsOnTheLoadingScreen() {
        Social.system(5);
        InfoPanel p = GameCanvas.panel;
        assertEquals(20, p.tabIndex);
        synchronized (Game.server) {
            Menus.choose(1);
            assertTrue(ResourceCleaner.isRunning);
        }
        Game.waitFor(() -> p.tabIndex == 15 && !ResourceCleaner.isRunning);
        assertEquals("Danh sách", p.title);
        assertEquals(3, p.topList.size());
    }

    @Test
    public void infoAndExtra() {
        Social.system(5);
        InfoPanel p = GameCanvas.panel;
        Menus.choose(3);
        assertEquals(25, p.tabIndex);
        Menus.close();
        GameSession.current().hasPet = true;
        Social.openMenuTab(4);
        Menus.choose(6);
        assertEquals(20, p.tabIndex);
        Menus.choose(5);
        Game.waitFor(() -> Display.getDisplay(main.GameMidlet.midlet).getCurrent() instanceof Form);
        assertFalse(p.active);
    }
}
