package unnamed;

import java.util.Hashtable;

/**
 * The automation worker. While GameCanvas.actionHelper is active it says the lines of
 * AutoConfig.autoMessages (separated by "/n") in turn, one every SettingsForm.pauseMillis. It
 * also keeps the item kinds the automation leaves alone ("hidden"), which the bag's item menu
 * adds and removes through the entry addHideMenuItem puts there.
 */
public final class AutoPlayThread implements Runnable, ActionListener {

    /** Action id of the hide / unhide entry of the bag's item menu. */
    public static final int TOGGLE_HIDE = 11040;
    /** Shortest pause between two chat lines, in milliseconds. */
    private static final long MIN_PAUSE = 1000L;

    private static AutoPlayThread instance;

    /** Template ids of the hidden item kinds (key and value are the same Integer). */
    private final Hashtable hidden = new Hashtable();
    private Thread thread;
    private int nextLine;

    private AutoPlayThread() {
    }

    public static AutoPlayThread getInstance() {
        if (instance == null) {
            instance = new AutoPlayThread();
        }
        return instance;
    }

    /** Starts the worker unless it is already running. */
    public final synchronized void start() {
        if (this.thread != null && this.thread.isAlive()) {
            return;
        }
        this.thread = new Thread(this);
        this.thread.start();
    }

    private static boolean isActive() {
        return GameCanvas.actionHelper != null && GameCanvas.actionHelper.active;
    }

    public void run() {
        while (isActive()) {
            String line = nextChatLine();
            if (line != null) {
                GameSession.current().say(line);
            }
            long pause = SettingsForm.pauseMillis;
            try {
                Thread.sleep(pause < MIN_PAUSE ? MIN_PAUSE : pause);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The next non-empty line of the chat text, going round; null when there is none. */
    private String nextChatLine() {
        String text = AutoConfig.autoMessages;
        if (text == null || text.length() == 0) {
            return null;
        }
        int count = 0;
        String[] lines = new String[text.length() / 2 + 1];
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf("/n", start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            if (line.length() > 0) {
                lines[count++] = line;
            }
            start = end + 2;
        }
        if (count == 0) {
            return null;
        }
        if (this.nextLine >= count) {
            this.nextLine = 0;
        }
        return lines[this.nextLine++];
    }

    /**
     * Adds to an item's menu the entry that hides the item's kind from the automation, or shows
     * it again when it is hidden already.
     */
    public final void addHideMenuItem(ItemEntry2 item, ItemList menu) {
        if (item == null || item.template == null || menu == null) {
            return;
        }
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
