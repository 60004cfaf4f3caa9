package unnamed;

/**
 * Receives the action of a chosen menu entry.
 */
public interface ActionListener {

    /**
     * code is the chosen entry's action id; param is the object given with that entry.
     */
    void onAction(int code, Object param);
}
