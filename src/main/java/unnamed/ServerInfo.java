package unnamed;

/**
 * The game servers the client can log in to: their names and the one chosen. The login reply
 * replaces the list; until then it holds the server on this machine.
 */
public final class ServerInfo {

    /**
     * Starts with one entry so that selected, 0 by default, points at a real name before the login
     * reply arrives.
     */
    public static String[] names = new String[] { "Máy chủ 1" };
    /** Index of the chosen server in names. */
    public static int selected;

    private ServerInfo() {
    }
}
