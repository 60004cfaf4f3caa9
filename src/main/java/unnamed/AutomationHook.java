package unnamed;

/**
 * The owner of a text input dialog: receives the typed text.
 */
public interface AutomationHook {

    /**
     * text is what was typed in the dialog; title is passed along with it.
     */
    void performChat(String text, String title);

    void resetChatPrompt();
}
