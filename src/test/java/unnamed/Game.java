package unnamed;

/**
 * Test helper: starts the MIDlet once per test run, headless, as the emulator starts it, and drives the
 * game screen with key presses and taps.
 */
final class Game {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;

    private static boolean started;

    /** The game server's stand-in that the started game is connected to. */
    static server.GameServer server;

    private Game() {
    }

    /**
     * synchronized with the started flag, so any test class may call this and the game is started
     * once for the whole run.
     */
    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        server = new server.GameServer(0);
        try {
            server.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Set before the MIDlet starts, so the game connects to the server just started on this
        // port.
        System.setProperty("game.port", String.valueOf(server.getPort()));
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--device", "device/device.xml",
                "main.GameMidlet"});
        // A few frame ticks show the frame loop is running before anything is driven.
        waitFor(() -> GameCanvas.gameScreen != null && GameCanvas.panel != null && GameCanvas.tick > 2);
        // The stand-in's first messages give the player; the skills come last.
        waitFor(() -> GameSession.current().skillTable.learnableSkills.length > 0);
    }

    static void waitFor(java.util.function.BooleanSupplier condition) {
        // Polls every 20 ms for up to 5 seconds; a timeout fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for two frames, so that what was done has been taken in by the frame loop. */
    static void frames() {
        // Two ticks, not one, since the tick read may belong to a frame already under way.
        int t = GameCanvas.tick;
        waitFor(() -> GameCanvas.tick >= t + 2);
    }

    static void key(int code) {
        // Press and release each get their own frames, so the frame loop sees them as separate
        // events.
        GameCanvas.gameScreen.keyPressed(code);
        frames();
        GameCanvas.gameScreen.keyReleased(code);
        frames();
    }

    static void tap(int x, int y) {
        GameCanvas.gameScreen.pointerPressed(x, y);
        frames();
        GameCanvas.gameScreen.pointerReleased(x, y);
        frames();
    }

    /** Closes whatever is open, so that each test starts from the game screen. */
    static void closeAll() {
        // At most four back presses, 300 ms apart for the panel to slide; stops as soon as the
        // panel is inactive.
        for (int i = 0; i < 4 && GameCanvas.panel.active; i++) {
            key(RIGHT_SOFT);
            pause(300);
        }
    }
}
