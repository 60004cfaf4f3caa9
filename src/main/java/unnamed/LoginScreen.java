package unnamed;

/**
 * The login screen's state (GameCanvas.loginScreen): the account and password fields and the
 * auto-login flag. refresh() hands the account field to the client's account, so a cleared login
 * is cleared there too.
 */
public final class LoginScreen {

    public Field accountField = new Field();
    public Field passwordField = new Field();
    public boolean autoLogin;

    public void refresh() {
        if (GameCanvas.client != null) {
            // Copies the field's text into the client's account only while a client exists; with
            // no client the call does nothing.
            GameCanvas.client.account.name = this.accountField.getText();
        }
    }

    /** A one-line text field. */
    public static final class Field {

        private String text = "";

        public void setText(String text) {
            // A null text is stored as "", so getText() never returns null.
            this.text = text == null ? "" : text;
        }

        public String getText() {
            return this.text;
        }
    }
}
