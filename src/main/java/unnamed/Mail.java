package unnamed;

/**
 * A message of the mail tab. Its read flag is also saved under its id in the settings.
 */
public final class Mail {

    public int id;
    public String title = "";
    public String text = "";
    public boolean read;

    public Mail() {
    }

    /** A received mail; it is read already when its id was saved as read before. */
    public Mail(int id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
        // The flag is looked up under the id's decimal text, "42" for id 42; only a stored 1
        // counts as read.
        this.read = ItemEvent.getFlag(String.valueOf(id), 0) == 1;
    }
}
