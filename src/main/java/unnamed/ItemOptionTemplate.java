package unnamed;

/**
 * Description of one kind of item option. The key is the text shown for the option, with "#"
 * standing for the option's value; a key starting with "$" is a special option, shown by
 * ItemOption.getSpecialText.
 */
public final class ItemOptionTemplate {

    public int id;
    /**
     * Starts as "", so a template that is never given a key shows empty text.
     */
    public String key = "";
    // Equipment slot of the items whose first option is of this kind.
    public short slot;
}
