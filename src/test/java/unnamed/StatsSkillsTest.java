package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Stats and skills (tab 0, sub-tab 2): the cost tip, buying, the free line, skill view, upgrade, learn. */
public class StatsSkillsTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    private static InfoPanel openSkills() {
        Screens.clean();
        Game.key(Game.LEFT_SOFT);
        InfoPanel p = GameCanvas.panel;
        Game.waitFor(() -> p.active && p.tabIndex == 0);
        // Presses '6' until sub-tab 2 is selected, so this relies on that key stepping through the
        // sub-tabs.
        while (p.selectedIndex != 2) {
            Game.key('6');
        }
        return p;
    }

    /** HP row: the tip shows the cost; x10 (9006) raises it by ten gains and costs the series. */
    @Test
    public void buyStat() {
        InfoPanel p = openSkills();
        GameSession player = GameSession.current();
        Game.server.player.money = player.money = 10000000L;
        int level = player.firstUpgradeLevel;
        int gain = player.firstUpgradeGain;
        long money = player.money;
        long cost = 0;
        // Gain i costs level + i * gain + 1000. For example, with level 100 and gain 10 the ten
        // gains cost 1100 + 1110 + ... + 1190 = 11450.
        for (int i = 0; i < 10; i++) {
            cost += level + i * gain + 1000;
        }
        Screens.choose(0, 9006);
        Screens.draw(p);
        // The tip's first line must hold the price of a single next gain, which is level + 1000.
        assertTrue(p.detailBox.lines[0].indexOf(String.valueOf(level + 1000)) >= 0);
        long left = money - cost;
        Game.waitFor(() -> player.firstUpgradeLevel == level + gain * 10 && player.money == left);
        Menus.close();
    }

    /** The free line (row 5) adds one HP purchase once; a second press is refused with a notice. */
    @Test
    public void freeLine() {
        openSkills();
        GameSession player = GameSession.current();
        Game.server.freeTaken = false;
        int level = player.firstUpgradeLevel;
        // The shared text is captured now so the wait below can see it change after the purchase.
        String line = InfoPanel.sharedText;
        GameCanvas.panel.selectedRow = 5;
        Game.key(Game.FIRE);
        Game.waitFor(() -> player.firstUpgradeLevel == level + player.firstUpgradeGain);
        Game.waitFor(() -> !line.equals(InfoPanel.sharedText));
        // The second press is refused with a message box, and FIRE dismisses it. The level must
        // still be only one gain higher.
        Game.key(Game.FIRE);
        Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "messageText") != null);
        Game.key(Game.FIRE);
        assertEquals(level + player.firstUpgradeGain, player.firstUpgradeLevel);
        Menus.close();
    }

    /** A learned skill's view (9003) opens its card and upgrade (9002) tells the next level; learn (9004) the first. */
    @Test
    public void skills() {
        openSkills();
        GameSession player = GameSession.current();
        // Entry 0 is taken as learned and entry 1 as unlearned; the two asserts below check this.
        ItemEntry learned = player.skillTable.learnableSkills[0];
        ItemEntry unlearned = player.skillTable.learnableSkills[1];
        assertSame(learned, player.findEntry(learned).template);
        assertEquals(null, player.findEntry(unlearned));
        Screens.choose(6, 9003);
        assertSame(learned, Menus.field(ChatPanel.getInstance(), "viewedSkill"));
        Screens.choose(6, 9002);
        assertMessage(learned.levels[player.findEntry(learned).level]);
        Screens.choose(7, 9004);
        assertMessage(unlearned.levels[0]);
        Menus.close();
    }

    /**
     * Builds the expected box text from the fixed head, middle and tail strings around the level's
     * sender name and description, then dismisses the box.
     */
    private static void assertMessage(ChatEvent level) {
        Game.waitFor(() -> Menus.field(GameCanvas.gameScreen, "messageText") != null);
        String text = (String) Menus.field(GameCanvas.gameScreen, "messageText");
        // A non-empty description keeps the text comparison from passing on the fixed strings
        // alone.
        assertNotEquals("", level.description);
        assertEquals(Strings.chatInfoHead + level.senderName + Strings.chatInfoMiddle + level.description
                + Strings.chatInfoTail, text);
        Game.key(Game.FIRE);
    }
}
