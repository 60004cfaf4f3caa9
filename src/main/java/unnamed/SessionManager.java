package unnamed;

/**
 * The login session: clearSession() forgets the player's data (on a return to the login screen),
 * disconnect() also closes the connection to the server.
 */
public final class SessionManager {

    private static SessionManager instance;

    /**
     * Creates the single instance on the first call; the null check is not synchronized.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** Drops the player (and with it the companion, items, team and quest) and the group list. */
    public void clearSession() {
        GameSession.player = null;
        // Empties the shared Vector in place, so every holder of ItemGroup.groups sees it empty.
        ItemGroup.groups.removeAllElements();
    }

    /** Closes the network connection and clears the session. */
    public void disconnect() {
        NetworkManager.getInstance().close();
        // Called after close(), so the player data is dropped only once the connection is shut.
        clearSession();
    }
}
