package unnamed;

import java.util.Hashtable;

/**
 * The automation's item list: it keeps the item kinds the automation leaves alone ("hidden"),
 * which the bag's item menu adds and removes through the entry addHideMenuItem puts there.
 */
public final class AutoPlayThread implements ActionListener {

    /** Action id of the hide / unhide entry of the bag's item menu. */
    public static final int TOGGLE_HIDE = 11040;

    private static AutoPlayThread instance;

    /** Template ids of the hidden item kinds (key and value are the same Integer). */
    private final Hashtable hidden = new Hashtable();

    private AutoPlayThread() {
    }

    public static AutoPlayThread getInstance() {
        if (instance == null) {
            instance = new AutoPlayThread();
        }
        return instance;
    }

    /**
     * Adds to an item's menu the entry that hides the item's kind from the automation, or shows
     * it again when it is hidden already.
     */
    public final void addHideMenuItem(ItemEntry2 item, ItemList menu) {
        // Nothing is added without a template, since the hidden list is keyed by the template id.
        if (item == null || item.template == null || menu == null) {
            return;
        }
        // The label follows the current state, so the one entry either hides or unhides the kind.
        String label = this.hidden.containsKey(new Integer(item.template.id)) ? "Bỏ ẩn" : "Ẩn";
        menu.addElement(new MenuItem(label, this, TOGGLE_HIDE, item));
    }

    /** Action TOGGLE_HIDE: hides or shows again the kind of the item given as param. */
    public void onAction(int code, Object param) {
        if (code != TOGGLE_HIDE || !(param instanceof ItemEntry2)) {
            return;
        }
        ItemEntry2 item = (ItemEntry2) param;
        if (item.template == null) {
            return;
        }
        // Keyed by template id, so every item of that kind is hidden together; Integer keys match
        // by value.
        Integer key = new Integer(item.template.id);
        if (this.hidden.containsKey(key)) {
            this.hidden.remove(key);
            ChatPanel.notifier.show("Tự động sẽ nhặt lại " + item.template.name, 0);
        } else {
            this.hidden.put(key, key);
            ChatPanel.notifier.show("Tự động bỏ qua " + item.template.name, 0);
        }
    }
}
