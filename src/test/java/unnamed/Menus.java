package unnamed;

/**
 * Test helper: walks the main panel's menus with the arrow keys, as a player does, and reads the
 * panel's private fields.
 */
final class Menus {

    /**
     * Key codes for the arrow keys, as Game.key passes them.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;

    private Menus() {
    }

    /** Opens the main menu with the menu key and goes to its system tab (sub-tab 4, the list of mainLabels). */
    static void openSystemTab() {
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> GameCanvas.panel.active && GameCanvas.panel.tabIndex == 0);
        // At most five presses: with five sub-tabs every one is reached.
        for (int i = 0; i < 5 && GameCanvas.panel.selectedIndex != 4; i++) {
            Game.key(LEFT);
        }
    }

    /** Moves the row selection to row with the up and down keys, then chooses it with OK. */
    static void choose(int row) {
        InfoPanel p = GameCanvas.panel;
        // Bounded to 12 presses so an unreachable row cannot loop forever; OK is pressed anyway.
        for (int i = 0; i < 12 && p.selectedRow != row; i++) {
            Game.key(p.selectedRow < row ? DOWN : UP);
        }
        Game.key(Game.FIRE);
        // Gives the chosen row's action time to run.
        Game.pause(200);
    }

    /** Closes the panel and waits until it is no longer run or painted. */
    static void close() {
        Game.closeAll();
        // combineResult also back at -1 means nothing is left animating.
        Game.waitFor(() -> !GameCanvas.panel.active && GameCanvas.panel.combineResult == -1);
    }

    /** The value of a (private) field, declared in the object's class or a superclass. */
    static Object field(Object owner, String name) {
        // getDeclaredField sees only the class's own fields, so superclasses are tried in turn.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * The class as a restarted program sees it: loaded and initialized afresh, with the game's
     * other classes, in a class loader of its own (the Java ME classes and their stores are shared).
     */
    static Class<?> restarted(String name) throws ClassNotFoundException {
        ClassLoader loader = new ClassLoader(Menus.class.getClassLoader()) {
            protected synchronized Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                Class<?> c = findLoadedClass(n);
                // Classes outside the game's package come from the parent and are shared; game
                // classes are defined anew, so their static state starts fresh.
                if (c != null || !n.startsWith("unnamed.")) {
                    return c != null ? c : super.loadClass(n, resolve);
                }
                try (java.io.InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    for (int b = in.read(); b >= 0; b = in.read()) {
                        bytes.write(b);
                    }
                    return defineClass(n, bytes.toByteArray(), 0, bytes.size());
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(n, e);
                }
            }
        };
        // Initializing runs the static initializers, which read the stored settings as at a real
        // start.
        return Class.forName(name, true, loader);
    }
}
