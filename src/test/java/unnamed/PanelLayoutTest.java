package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** The panel's layout (setupPanel) and the menu lists that GameMenu and openOptions choose. */
public class PanelLayoutTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /**
     * On the 320 by 320 screen: mode 0 (main menu) is the left panel, mode 1 (box) the right one,
     * and mode 2 (options) keeps the place of the tab before it.
     */
    @Test
    public void layoutOfModes() {
        // The layout numbers below hold only for a 320 by 320 screen.
        assertEquals(320, GameCanvas.width);
        assertEquals(320, GameCanvas.height);
        // A panel of its own, which the frame loop does not run; filled as the canvas fills its panel.
        InfoPanel p = new InfoPanel();
        p.menuOptions = Strings.mainTabLabels;
        p.labelTable[0] = p.menuOptions;
        p.openMainMenu();
        // Main menu: x 2, width 236, view height 224, no slide.
        assertLayout(p, 2, 236, 224, 236, 0, 0);
        p.openBox();
        // Box: x 84 = 320 - 236, right-aligned, starting slid out at -560 and sliding to 80.
        assertLayout(p, 84, 236, 224, -560, 82, 80);
        p.openOptions();
        // Options keep the box's x and slide, but anchorX goes to 0.
        assertLayout(p, 84, 236, 224, -560, 0, 80);
    }

    private static void assertLayout(InfoPanel p, int panelX, int panelWidth, int viewHeight, int slideOffset,
            int anchorX, int slideTarget) {
        assertEquals(panelX, p.panelX);
        assertEquals(panelWidth, p.panelWidth);
        assertEquals(viewHeight, p.viewHeight);
        assertEquals(slideOffset, p.slideOffset);
        assertEquals(anchorX, p.anchorX);
        assertEquals(slideTarget, Menus.field(p, "slideTarget"));
    }

    /**
     * The main menu's entries: 8, the shop third with a pet, and exit last from companion level 2,
     * but only while the panel is open.
     */
    @Test
    public void mainMenuEntries() {
        GameSession player = GameSession.current();
        GameSession oldCompanion = player.companion;
        boolean oldPet = player.hasPet;
        GameSession companion = new GameSession();
        player.companion = companion;
        try {
            Menus.openSystemTab();
            // Each case is companion level, pet (1 or 0), entry count: 8, one more with a pet, one
            // more with exit from level 2.
            int[][] cases = { { 1, 0, 8 }, { 1, 1, 9 }, { 2, 0, 9 }, { 2, 1, 10 } };
            for (int[] c : cases) {
                companion.level = c[0];
                player.hasPet = c[1] == 1;
                GameMenu.setMainMenu();
                String[] labels = InfoPanel.mainLabels;
                assertEquals(c[2], labels.length);
                assertEquals(player.hasPet ? Strings.menuRefresh : Strings.menuServices, labels[2]);
                assertEquals(c[0] >= 2 ? Strings.menuExit : Strings.menuAutomation, labels[labels.length - 1]);
            }
            // Closed, the last case (level 2 with a pet) gives 9 entries: exit is left out and
            // automation is last.
            Menus.close();
            GameMenu.setMainMenu();
            assertEquals(9, InfoPanel.mainLabels.length);
            assertEquals(Strings.menuAutomation, InfoPanel.mainLabels[8]);
        } finally {
            // Restored and rebuilt even on failure, since later tests read the main menu.
            player.companion = oldCompanion;
            player.hasPet = oldPet;
            GameMenu.setMainMenu();
            Menus.close();
        }
    }

    /** The options tab has three tabs alone and two beside a side panel; account type 1 gets a sixth label. */
    @Test
    public void optionTabSets() {
        GameSession player = GameSession.current();
        InfoPanel p = new InfoPanel();
        int accountType = player.accountType;
        try {
            // Account type 0 without a side panel: the plain tab set and five bottom labels.
            player.accountType = 0;
            p.openOptions();
            assertSame(Strings.optionTabs, Menus.field(p, "menuItems"));
            assertEquals(5, ((String[]) Menus.field(p, "bottomLabels")).length);
            // A side panel switches to the other tab set; it is cleared again in finally.
            GameCanvas.sidePanel = new InfoPanel();
            player.accountType = 1;
            p.openOptions();
            assertSame(Strings.optionTabsAlt, Menus.field(p, "menuItems"));
            String[] labels = (String[]) Menus.field(p, "bottomLabels");
            assertEquals(6, labels.length);
            assertEquals(Strings.bottomLabel5, labels[5]);
        } finally {
            GameCanvas.sidePanel = null;
            player.accountType = accountType;
        }
    }
}
