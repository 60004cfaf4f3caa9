package unnamed;

/**
 * A row of a player list (friends, enemies, chat log): the character and a '|'-separated detail
 * text, of which the lists show the third field.
 */
public final class CharacterSlot {

    public GameSession character = new GameSession();
    /** At least three '|'-separated fields. */
    public String detail = "||";
    public boolean online;
    /** Drawn in the warning font (for example a blocked or reported player). */
    public boolean flagged;

    public CharacterSlot() {
    }
}
