package unnamed;

/**
 * The signed-in client (GameCanvas.client): the account it logged in with.
 */
public final class Client {

    /**
     * Created with the client, so getName() can be called before any login and gives the empty
     * string.
     */
    public Account account = new Account();

    /** A login account; the name is empty until the login screen sets it. */
    public static final class Account {

        public String name = "";

        public String getName() {
            return this.name;
        }
    }
}
