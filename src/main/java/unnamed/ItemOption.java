package unnamed;

/**
 * One option of an item stack: the kind of option and its value.
 */
public final class ItemOption {

    public ItemOptionTemplate template;
    public int value;

    public ItemOption() {
    }

    public ItemOption(ItemOptionTemplate template, int value) {
        this.template = template;
        this.value = value;
    }

    /**
     * The option as a line of text: the template key with "#" replaced by the value. A special
     * ("$") key gives its special text.
     */
    public final String getText() {
        if (this.template == null || this.template.key == null) {
            return "";
        }
        // Special keys go to getSpecialText, which strips the "$".
        if (this.template.key.startsWith("$")) {
            return this.getSpecialText();
        }
        // A key of "+#% attack" with the value 12 gives "+12% attack".
        return ItemEvent.replace(this.template.key, "#", String.valueOf(this.value));
    }

    /**
     * The text of a special option: its key without the leading "$", with "#" replaced by the
     * value. The caller picks the colour from the value (1 on, 0 off).
     */
    public final String getSpecialText() {
        if (this.template == null || this.template.key == null) {
            return "";
        }
        String key = this.template.key;
        // getSpecialText also accepts a plain key; then only the "#" is replaced.
        if (key.startsWith("$")) {
            key = key.substring(1);
        }
        return ItemEvent.replace(key, "#", String.valueOf(this.value));
    }
}
