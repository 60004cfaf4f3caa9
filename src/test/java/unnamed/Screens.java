package unnamed;

import static org.junit.Assert.assertTrue;

/**
 * Test helper for the panel's screens: opens an entry of the town's menu as the entry does, and
 * runs a row's popup entry with the keys.
 */
final class Screens {

    /**
     * Key code of the down arrow.
     */
    static final int DOWN = -2;

    private Screens() {
    }

    /**
     * Opens entry kind of the town's menu (60 storage, 61 rewards, 62 zones, 63 companion,
     * 64 places): the entry sends OPEN_REQUEST kind after the panel closed. That menu is reached
     * from the main menu, so the main menu has been opened before. Waits for tab.
     */
    static InfoPanel open(int kind, int tab) {
        clean();
        // Opening and closing the system tab counts as having opened the main menu, which the
        // town's menu requires.
        Menus.openSystemTab();
        Menus.close();
        NetworkManager.getInstance().sendOpenRequest((byte) kind, (byte) -1);
        InfoPanel p = GameCanvas.panel;
        // The wait also covers the slide-in, which ends when slideOffset reaches slideTarget.
        Game.waitFor(() -> p.active && p.tabIndex == tab && p.slideOffset == (Integer) Menus.field(p, "slideTarget"));
        // A new panel cannot be closed while its opening timer (openTimer) runs.
        Game.waitFor(() -> (Integer) Menus.field(p, "openTimer") == 0);
        return p;
    }

    /**
     * Closes what an earlier test may have left open (the device editor, input dialogs, message
     * boxes, the popup), then the panel.
     */
    static void clean() {
        // The game canvas is shown again in case a device editor was left on the display.
        javax.microedition.lcdui.Display.getDisplay(main.GameMidlet.midlet).setCurrent(GameCanvas.gameScreen);
        // These steps run under the canvas lock, which draw also holds while painting, so no frame
        // is painted between them.
        synchronized (GameCanvas.lock) {
            GameCanvas.closeMenu();
            DialogBox.getInstance().visible = false;
            if (GameCanvas.panel.inputDialog != null) {
                GameCanvas.panel.inputDialog.visible = false;
            }
        }
        Menus.close();
    }

    /** Runs row of the shown sub-tab with OK, then picks the popup entry with actionId by the keys. */
    static void choose(int row, int actionId) {
        GameCanvas.panel.selectedRow = row;
        Game.key(Game.FIRE);
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        ItemList items = (ItemList) Menus.field(GameCanvas.popupMenu, "items");
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.elementAt(i)).actionId == actionId) {
                // If several entries share actionId, the last one is chosen.
                index = i;
            }
        }
        assertTrue("no entry " + actionId, index >= 0);
        // No bound: the test hangs if DOWN never reaches index.
        while ((Integer) Menus.field(GameCanvas.popupMenu, "selected") != index) {
            Game.key(DOWN);
        }
        Game.key(Game.FIRE);
    }

    /** Draws the panel as the canvas does, into an image: what the tab shows must draw. */
    static javax.microedition.lcdui.Image draw(InfoPanel p) {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(GameCanvas.width,
                GameCanvas.height);
        synchronized (GameCanvas.lock) {
            // The panel is painted under the canvas lock, as the canvas paints it.
            p.paint(new GameGraphics(image.getGraphics()));
        }
        return image;
    }

    /** Index of the first item of list that has template id, or -1. */
    static int find(ItemEntry2[] list, int templateId) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].template.id == templateId) {
                return i;
            }
        }
        return -1;
    }
}
