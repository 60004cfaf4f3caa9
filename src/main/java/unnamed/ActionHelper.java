package unnamed;

/**
 * The automation switch (GameCanvas.actionHelper): trigger(), from the system menu, turns the
 * automation on or off.
 */
public final class ActionHelper {

    /** True while the automation runs. */
    public boolean active;

    public ActionHelper() {
    }

    /** Turns the automation on when it is off and off when it is on, and says which. */
    public static void trigger() {
        // Made on first use, so the very first trigger always turns the automation on.
        if (GameCanvas.actionHelper == null) {
            GameCanvas.actionHelper = new ActionHelper();
        }
        ActionHelper helper = GameCanvas.actionHelper;
        helper.active = !helper.active;
        if (helper.active) {
            ChatPanel.notifier.show("Đã bật tự động", 0);
        } else {
            ChatPanel.notifier.show("Đã tắt tự động", 0);
        }
    }
}
