package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The input prompts that performChat routes by the dialog's title, each opened as the program opens
 * it: world chat, a quick chat line, the free text and the six-digit safe password.
 */
public class ChatTest {

    @Before
    public void start() {
        // Game.start only starts the game on its first call; closing everything here and after
        // each test keeps a prompt or notice from one test out of the next.
        Game.start();
        Social.closeAll();
    }

    @After
    public void close() {
        Social.closeAll();
    }

    /**
     * The system list's world chat prompt sends the line, which the stand-in says to everyone
     * (shown while server chat is on); an empty line only closes the prompt.
     */
    @Test
    public void worldChat() {
        Social.system(4);
        DialogBox dialog = GameCanvas.panel.inputDialog;
        assertEquals(Strings.worldChatPrompt, dialog.title);
        // The empty line is tried first: it must close the prompt and send nothing.
        Social.submit("");
        assertFalse(dialog.visible);
        Social.system(4);
        Social.submit("Chào cả nhà");
        assertFalse(dialog.visible);
        // The line comes back over the network as a notice, so it is waited for rather than read
        // at once.
        Game.waitFor(() -> "Hiệp Sĩ: Chào cả nhà".equals(Social.notice()));
        int level = GameSession.current().level;
        // Level 4 is too low for world chat, so the same entry gives the refusal message instead
        // of the prompt.
        GameSession.current().level = 4;
        try {
            Social.system(4);
            Game.waitFor(() -> Social.message() != null);
            assertEquals(Strings.levelTooLowMessage, Social.message());
        } finally {
            // Restored even if an assertion fails, since every later test shares this session.
            GameSession.current().level = level;
        }
    }

    /**
     * The right soft key on the game screen asks for a quick chat line, which goes to the chat
     * panel, which says it. The town's status entry has the stand-in ask for the free text, which
     * becomes the player's status line there; one too long is refused.
     */
    @Test
    public void quickChatAndFreeText() {
        InfoPanel p = GameCanvas.panel;
        Game.key(Game.RIGHT_SOFT);
        assertEquals(Strings.quickChatPrompt, p.inputDialog.title);
        Social.submit("Đi thôi");
        // The quick chat line opens the chat panel's input; LEFT_SOFT then has the player say it.
        Game.waitFor(() -> p.chatInput != null && p.chatInput.visible);
        Game.key(Game.LEFT_SOFT);
        assertEquals("Đi thôi", GameSession.current().speech);
        assertFalse(p.chatInput.visible);
        askForText();
        Social.submit("Đang bận");
        Game.waitFor(() -> "Đang bận".equals(GameSession.current().statusText));
        assertEquals("Đang bận", Game.server.player.status);
        askForText();
        // This line is longer than 30 characters, so the server refuses it with the 1 to 30 rule.
        Social.submit("Một dòng trạng thái dài hơn ba mươi ký tự");
        Game.waitFor(() -> Social.message() != null);
        assertEquals("Dòng trạng thái phải có từ 1 đến 30 ký tự.", Social.message());
    }

    /** Chooses the status entry of the town's menu (its last, row 11) and waits for the stand-in's prompt. */
    private static void askForText() {
        Shop.services();
        Menus.choose(11);
        Game.waitFor(() -> GameCanvas.panel.inputDialog.visible);
        assertEquals(Strings.textPrompt, GameCanvas.panel.inputDialog.title);
    }

    /**
     * The account menu's first entry asks for the safe password: six digits set it, then a wrong
     * one is refused by the stand-in; fewer digits are refused before anything is sent.
     */
    @Test
    public void safePassword() {
        // With the password cleared, the first six digits set it rather than open the safe.
        Game.server.player.safePassword = -1;
        Social.system(5);
        Menus.choose(0);
        DialogBox dialog = GameCanvas.panel.inputDialog;
        assertEquals(Strings.safePasswordPrompt, dialog.title);
        Social.submit("123456");
        Game.waitFor(() -> Social.message() != null);
        assertEquals("Đã đặt mật khẩu rương.", Social.message());
        assertEquals(123456, Game.server.player.safePassword);
        // FIRE dismisses the message before the account menu is opened again.
        Game.key(Game.FIRE);
        Social.system(5);
        Menus.choose(0);
        Social.submit("654321");
        Game.waitFor(() -> "Sai mật khẩu rương.".equals(Social.message()));
        Game.key(Game.FIRE);
        Social.system(5);
        Menus.choose(0);
        // Four digits are refused locally: the message is read without waiting, and the safe stays
        // closed.
        Social.submit("1234");
        assertEquals(Strings.safePasswordInvalid, Social.message());
        assertTrue(!Game.server.player.safeOpen);
    }
}
