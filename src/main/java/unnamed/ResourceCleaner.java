package unnamed;

/**
 * The "please wait" state while a request is out: startWait() starts it when a request is sent, and
 * the panel ignores input while waiting is set. endWait() ends it, when the reply has
 * been applied or a screen opens; a wait the server never answers ends by itself after
 * TIMEOUT_MS. Starting a wait also lets the garbage collector free what the last screen used.
 */
public final class ResourceCleaner {

    public static final long TIMEOUT_MS = 3000;

    public static boolean waiting;

    private static final Object LOCK = new Object();

    /** Counts the waits, so the timer of an old wait does not end a newer one. */
    private static int waitId;

    /** Starts the wait for a reply. */
    public static void startWait() {
        final int id;
        synchronized (LOCK) {
            waiting = true;
            // Each wait gets a new id, which its timer captures.
            id = ++waitId;
        }
        System.gc();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(TIMEOUT_MS);
                } catch (InterruptedException e) {
                    // Woken early: end the wait all the same.
                }
                synchronized (LOCK) {
                    // Ends the wait only if no newer wait has started and endWait() has not run
                    // since this wait began.
                    if (waitId == id) {
                        waiting = false;
                    }
                }
            }
        }.start();
    }

    /** Ends the wait. */
    public static void endWait() {
        synchronized (LOCK) {
            waiting = false;
            // Bumping the id makes any running timer find a different id, so it does nothing when
            // it wakes.
            waitId++;
        }
    }
}
