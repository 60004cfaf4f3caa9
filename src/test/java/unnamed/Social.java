package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Test helper for the team page, the player lists and the prompts: puts the stand-in back to its
 * starting team and friends, opens tabs through the menus, taps rows, picks popup entries and
 * answers the input dialog as the device editor does.
 */
final class Social {

    /**
     * Key code that pick sends to move one entry down the shown popup.
     */
    static final int DOWN = -2;

    /** The player's pet flag before system() hid the pet's extra entry; closeAll puts it back. */
    private static Boolean pet;

    private Social() {
    }

    /** The stand-in's starting team and friends, sent again to the game (the system menu's refresh). */
    static void reset() {
        Game.start();
        Menus.close();
        Game.server.resetSocial();
        refresh();
    }

    /** Asks the stand-in for everything again and waits until the team has come. */
    static void refresh() {
        // Clearing the role first means the wait below ends only when this refresh's reply
        // arrives, not on a role the session already had.
        GameSession.current().teamRole = -1;
        NetworkManager.getInstance().sendRefresh();
        Game.waitFor(() -> GameSession.current().teamRole != -1);
        // The team can arrive before the rest of the reply, so this also waits for the loading
        // flag to drop.
        Game.waitFor(() -> !ResourceCleaner.waiting);
    }

    /** Opens the main menu on sub-tab tab. */
    static void openMenuTab(int tab) {
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> GameCanvas.panel.active && GameCanvas.panel.tabIndex == 0);
        // Stops after five presses, so a sub-tab that is never reached cannot loop forever.
        for (int i = 0; i < 5 && GameCanvas.panel.selectedIndex != tab; i++) {
            Game.key(Menus.LEFT);
        }
        opened();
    }

    /** Waits until a panel just opened by the stand-in's reply takes input (InfoPanel.reset's 20 frames). */
    static void opened() {
        // Keys sent while openTimer is above 0 would not reach the panel.
        Game.waitFor(() -> (Integer) Menus.field(GameCanvas.panel, "openTimer") == 0);
    }

    /** Chooses row of the system list (tab 0, sub-tab 4), without the pet's extra entry. */
    static void system(int row) {
        // The flag is saved only on the first call, so a second system() before closeAll keeps the
        // real value and not the false set below.
        if (pet == null) {
            pet = Boolean.valueOf(GameSession.current().hasPet);
        }
        // With hasPet false the pet's extra entry is not listed, so row numbers match the fixed
        // system list.
        GameSession.current().hasPet = false;
        Menus.close();
        openMenuTab(4);
        Menus.choose(row);
    }

    /** Taps row of the panel's list at x (rows are 24 pixels high from y 80). */
    static void tapRow(int row, int x) {
        InfoPanel p = GameCanvas.panel;
        // This taps the row's middle. For example, row 2 with panelY 80 and scroll 0 taps y 80 +
        // 48 + 12 = 140. Subtracting scrollOffset keeps the tap on the row after the list has
        // scrolled.
        Game.tap(x, p.panelY + row * 24 - p.scrollOffset + 12);
        Game.pause(700);
    }

    /** Runs panel action code on param, as a popup entry does (under the frame loop's lock). */
    static void act(int code, Object param) {
        // Holding the lock keeps onAction from running while a frame is using the panel.
        synchronized (GameCanvas.lock) {
            GameCanvas.panel.onAction(code, param);
        }
    }

    /** Picks the shown popup's entry with this action, by keys. */
    static void pick(int actionId) {
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        ItemList items = (ItemList) Menus.field(GameCanvas.popupMenu, "items");
        int index = 0;
        // actionId must be one of the shown popup's entries.
        while (((MenuItem) items.elementAt(index)).actionId != actionId) {
            index++;
        }
        // Touch mode sends one more DOWN, so index 2 takes three presses there and two with keys.
        for (int i = GameCanvas.touchMode ? -1 : 0; i < index; i++) {
            Game.key(DOWN);
        }
        Game.key(Game.FIRE);
        Game.pause(300);
    }

    /** Answers the panel's input dialog with text, as OK in the device editor does. */
    static void submit(String text) {
        DialogBox dialog = GameCanvas.panel.inputDialog;
        Game.waitFor(() -> dialog.visible);
        // Makes the game screen current again, as leaving the device editor does, before the
        // answer is set.
        Display.getDisplay(main.GameMidlet.midlet).setCurrent(GameCanvas.gameScreen);
        dialog.input.setText(text);
        dialog.input.submitted = true;
        // The dialog takes the submitted flag on a frame, so frames are run before returning.
        Game.frames();
        Game.pause(300);
    }

    /** The text of the message box, or null. */
    static String message() {
        return (String) Menus.field(GameCanvas.gameScreen, "messageText");
    }

    /** The notice line's text, or null. */
    static String notice() {
        return (String) Menus.field(ChatPanel.notifier, "text");
    }

    /** Closes a message box and the panel. */
    static void closeAll() {
        Display.getDisplay(main.GameMidlet.midlet).setCurrent(GameCanvas.gameScreen);
        // The panel may have no input dialog.
        if (GameCanvas.panel.inputDialog != null) {
            GameCanvas.panel.inputDialog.visible = false;
        }
        // FIRE dismisses an open message box.
        if (message() != null) {
            Game.key(Game.FIRE);
        }
        Menus.close();
        // Puts back the flag that system() saved, then clears it so the next system() saves
        // afresh.
        if (pet != null) {
            GameSession.current().hasPet = pet.booleanValue();
            pet = null;
        }
    }
}
