package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Mail (system menu row 1: tabs 23 and 24) and the info pages (account menu row 3: tab 25). */
public class MailPagesTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /**
     * The list shows the stand-in's mail; reading an unread one (tab 24) marks it read, X (drawn
     * there) goes back to the list, and the mark is kept when the server sends the list again.
     */
    @Test
    public void mail() throws IOException {
        Screens.clean();
        Menus.openSystemTab();
        InfoPanel p = GameCanvas.panel;
        Menus.choose(1);
        Game.waitFor(() -> p.tabIndex == 23);
        assertEquals(InfoPanel.chatItems.size(), p.itemCount);
        Screens.draw(p);
        int row = 0;
        while (((Mail) InfoPanel.chatItems.elementAt(row)).read) {
            row++;
        }
        Mail mail = (Mail) InfoPanel.chatItems.elementAt(row);
        // Taps are not taken while the opening timer runs.
        Game.waitFor(() -> (Integer) Menus.field(p, "openTimer") == 0);
        // Rows are 24 px high; +12 taps the middle of the row.
        Game.tap(100, p.panelY + row * 24 + 12);
        Game.waitFor(() -> p.tabIndex == 24 && p.slideOffset == (Integer) Menus.field(p, "slideTarget"));
        int[] drawn = new int[1];
        // The frame's pixel at the button's centre (12, 12) must match the button image's, so the
        // X is drawn on tab 24.
        Screens.draw(p).getRGB(drawn, 0, 1, p.closeButton.x + 12, p.closeButton.y + 12, 1, 1);
        int[] button = new int[1];
        p.closeButton.image.getRGB(button, 0, 1, 12, 12, 1, 1);
        assertEquals(button[0], drawn[0]);
        assertTrue(mail.read);
        assertTrue(p.itemCount > 0);
        Game.tap(p.closeButton.x + 5, p.closeButton.y + 5);
        Game.waitFor(() -> p.tabIndex == 23);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One mail with the same id, title and text, as the server would send the list again.
        out.writeShort(1);
        out.writeInt(mail.id);
        out.writeUTF(mail.title);
        out.writeUTF(mail.text);
        // Held as the frame loop holds it, so the handler does not run while a frame is drawn.
        synchronized (GameCanvas.lock) {
            NetworkManager.getInstance().handleMessage(NetworkManager.MSG_MAIL,
                    new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        }
        Mail again = (Mail) InfoPanel.chatItems.elementAt(0);
        // The list is rebuilt with new objects, yet the read mark is kept for the same id.
        assertFalse(again == mail);
        assertTrue(again.read);
        Menus.close();
    }

    /** The account menu's info row opens the pages the stand-in sent (tab 25). */
    @Test
    public void infoPages() {
        Screens.clean();
        Menus.openSystemTab();
        InfoPanel p = GameCanvas.panel;
        // The account row is found by its label, since its index moves with the pet entry.
        Menus.choose(java.util.Arrays.asList(InfoPanel.mainLabels).indexOf(Strings.menuAccount));
        Game.waitFor(() -> p.tabIndex == 20);
        Menus.choose(3);
        Game.waitFor(() -> p.tabIndex == 25);
        assertEquals(GameSession.current().menuLabels[0].length, p.itemCount);
        assertTrue(p.itemCount > 0);
        Screens.draw(p);
        Menus.close();
    }
}
