package unnamed;

/** Test helper for the shop, trade and combine tests: picks rows and popup entries with keys, reads the boxes. */
final class Shop {

    /**
     * Key code of the right arrow.
     */
    static final int RIGHT = -4;

    private Shop() {
    }

    /**
     * Opens screen kind as a player does: the system list's open entry shows the town's menu
     * (tab 10), whose entry kind - 1 asks for the screen; waits for tab to show.
     */
    static void open(int kind, int tab) {
        services();
        // Entry kind - 1: kind 1 is row 0 of the town's menu.
        Menus.choose(kind - 1);
        Game.waitFor(() -> GameCanvas.panel.tabIndex == tab && GameCanvas.panel.active);
    }

    /** Opens the town's menu (tab 10) from the system list's open entry. */
    static void services() {
        Game.closeAll();
        Menus.openSystemTab();
        // With a companion the list has the refresh entry before the open entry.
        Menus.choose(GameSession.current().hasPet ? 3 : 2);
        InfoPanel p = GameCanvas.panel;
        // The wait also covers openTimer, because until it runs out the new panel ignores being
        // closed.
        Game.waitFor(() -> p.tabIndex == 10 && p.active && (Integer) Menus.field(p, "openTimer") == 0);
    }

    /** Goes to sub-tab sub of the open tab, chooses row and then popup entry 0. */
    static void pick(int sub, int row) {
        pick(sub, row, 0);
    }

    /** Goes to sub-tab sub, chooses row with OK and then entry of the popup that opens. */
    static void pick(int sub, int row, int entry) {
        InfoPanel p = GameCanvas.panel;
        // At most 6 presses; if sub is never reached, the row is chosen on whichever sub-tab is
        // shown.
        for (int i = 0; i < 6 && p.selectedIndex != sub; i++) {
            Game.key(RIGHT);
        }
        choose(row);
        Game.waitFor(() -> GameCanvas.popupMenu.visible);
        // In touch mode one more DOWN is needed to reach the same entry.
        for (int i = GameCanvas.touchMode ? -1 : 0; i < entry; i++) {
            Game.key(Menus.DOWN);
        }
        Game.key(Game.FIRE);
        Game.pause(100);
    }

    /** Moves the row selection to row with the up and down keys, then chooses it with OK. */
    static void choose(int row) {
        InfoPanel p = GameCanvas.panel;
        // At most 30 presses, after which the selected row is chosen as it stands.
        for (int i = 0; i < 30 && p.selectedRow != row; i++) {
            Game.key(p.selectedRow < row ? Menus.DOWN : Menus.UP);
        }
        Game.key(Game.FIRE);
        Game.pause(200);
    }

    /** Waits for the message box to show text, then closes it. */
    static void dismiss(String text) {
        Game.waitFor(() -> text.equals(message()));
        Game.key(Game.FIRE);
        Game.waitFor(() -> message() == null);
    }

    /** The text of the message box shown, or null. */
    static String message() {
        // The message and confirm texts are private static fields of GameCanvas, read by
        // reflection.
        return (String) staticField("messageText");
    }

    /** The question of the confirm box shown, or null. */
    static String confirm() {
        return (String) staticField("confirmText");
    }

    /** The row of item uid in shop list group, or -1. */
    static int rowOf(int group, int uid) {
        ItemEntry2[] list = GameSession.current().shopTabs[group];
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].uid == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a new stack in the first free slot of the stand-in's bag (the test's setup), then buys a
     * Bình máu at the shop so that the bag the client shows is sent again.
     */
    static server.GameServer.Item give(int templateId, int quantity) {
        server.GameServer srv = Game.server;
        server.GameServer.Item item;
        synchronized (srv) {
            item = srv.newItem(templateId, quantity);
            int i = 0;
            // No bound: a full bag ends in ArrayIndexOutOfBoundsException. The bag is changed
            // under the server's lock.
            while (srv.player.bag[i] != null) {
                i++;
            }
            srv.player.bag[i] = item;
        }
        ItemEntry2 potion = new ItemEntry2();
        potion.template = new ItemTemplate();
        potion.template.id = 8;
        // This buy makes the server send the bag again, so the new stack reaches the client.
        act(3000, potion);
        // The wait matches by uid, since the client's slot may differ from the server's.
        Game.waitFor(() -> bagSlot(item.uid) >= 0);
        return item;
    }

    /** The slot of item uid in the client's bag, or -1. */
    static int bagSlot(int uid) {
        ItemEntry2[] bag = GameSession.current().bag;
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null && bag[i].uid == uid) {
                return i;
            }
        }
        return -1;
    }

    /** Runs panel action code as its popup entry does, between two frames. */
    static void act(int code, Object param) {
        // Runs under the canvas lock, then lets a frame pass so the action is handled.
        synchronized (GameCanvas.lock) {
            GameCanvas.panel.onAction(code, param);
        }
        Game.frames();
    }

    /** How many of template templateId the stand-in's list holds. */
    static int count(server.GameServer.Item[] list, int templateId) {
        int n = 0;
        for (server.GameServer.Item item : list) {
            if (item != null && item.template.id == templateId) {
                // Quantities are summed, not stacks: stacks of 3 and 2 give 5.
                n += item.quantity;
            }
        }
        return n;
    }

    static boolean inBag(String name) {
        for (ItemEntry2 item : GameSession.current().bag) {
            if (item != null && item.template.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the open input dialog, types text and confirms it with the left soft key (on a touch
     * screen the device editor that the dialog opened is left first).
     */
    static void type(String text) {
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(main.GameMidlet.midlet);
        Game.waitFor(() -> GameCanvas.panel.inputDialog != null && GameCanvas.panel.inputDialog.visible
                && (!GameCanvas.touchMode || display.getCurrent() != GameCanvas.gameScreen));
        display.setCurrent(GameCanvas.gameScreen);
        Game.waitFor(() -> display.getCurrent() == GameCanvas.gameScreen);
        // One backspace (key -8) for each character already in the input.
        for (int i = GameCanvas.panel.inputDialog.input.getText().length(); i > 0; i--) {
            Game.key(-8);
        }
        for (int i = 0; i < text.length(); i++) {
            // A frame between press and release lets the input take each character.
            GameCanvas.gameScreen.keyPressed(text.charAt(i));
            Game.frames();
            GameCanvas.gameScreen.keyReleased(text.charAt(i));
        }
        // The key 5 is also the fire key, which opens the device editor again.
        display.setCurrent(GameCanvas.gameScreen);
        Game.key(Game.LEFT_SOFT);
    }

    private static Object staticField(String name) {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            // A field that is not found fails the test instead of reading as null.
            throw new AssertionError(e);
        }
    }
}
