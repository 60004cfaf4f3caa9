package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The account menu (tab 20, the system list's row 5): the list request waits on the loading screen
 * until the stand-in answers. (Its info entry is MailPagesTest's, its extra entry SettingsFormTest's,
 * its value input ChatTest's safe password.)
 */
public class SubMenuTest {

    @Before
    public void start() {
        Game.start();
        // Closes whatever an earlier test left open.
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
        // While the server's lock is held it cannot answer, so the loading flag is seen set before
        // the reply.
        synchronized (Game.server) {
            Menus.choose(1);
            assertTrue(ResourceCleaner.waiting);
        }
        Game.waitFor(() -> p.tabIndex == 15 && !ResourceCleaner.waiting);
        assertEquals("Danh sách", p.title);
        assertEquals(3, p.topList.size());
    }
}
