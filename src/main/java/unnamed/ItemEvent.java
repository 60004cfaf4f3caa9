package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import javax.microedition.rms.RecordStore;

/**
 * An event the player can join (name, description, progress, rank...), and the static store of
 * the client's settings, kept as key/value records in the RMS store "settings".
 */
public final class ItemEvent {

    // Set when the first task reaches the step that opens the map, so the task is shown
    // highlighted.
    public static boolean highlightTask;

    private static final String STORE_NAME = "settings";
    // Setting key (String) -> value (String), read from the store once.
    private static Hashtable values;
    // Setting key (String) -> record id (Integer) in the store.
    private static Hashtable recordIds;

    public int itemId;
    public int catalogId;
    public String name = "";
    public String description = "";
    public String requirement = "";
    public String reward = "";
    public int rank;
    public int power;
    public int progress;
    public int goal;
    // Time left, in seconds.
    public int time;

    public ItemEvent() {
    }

    /**
     * Keeps an int setting (e.g. "lowGraphic", "analog", "serverchat", "viewchat", or a mail id
     * marked read).
     */
    public static void setFlag(String key, int value) {
        // Ints are stored as decimal text, and getFlag parses them back.
        saveValue(key, String.valueOf(value));
    }

    /**
     * The int setting kept under key, or defaultValue when there is none.
     */
    public static int getFlag(String key, int defaultValue) {
        String value = getValue(key);
        // A missing key, a value saved as "" and text that is not a number all give defaultValue.
        if (value.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Keeps a text setting (e.g. "acc", "pass"); the empty string clears it.
     */
    public static synchronized void saveValue(String key, String value) {
        // load runs first so that recordIds knows whether the key already has a record to
        // overwrite.
        load();
        if (value == null) {
            value = "";
        }
        // Memory is updated before the write, so a failed write still changes the value for this
        // session.
        values.put(key, value);
        RecordStore store = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            // Record layout: the key, then the value, each written by writeUTF; load reads them
            // back in this order.
            output.writeUTF(key);
            output.writeUTF(value);
            output.flush();
            byte[] data = buffer.toByteArray();
            store = RecordStore.openRecordStore(STORE_NAME, true);
            Integer recordId = (Integer) recordIds.get(key);
            // One record per key: an existing key overwrites its record, and a new key adds one
            // and keeps its id.
            if (recordId != null) {
                store.setRecord(recordId.intValue(), data, 0, data.length);
            } else {
                recordIds.put(key, new Integer(store.addRecord(data, 0, data.length)));
            }
        } catch (Exception e) {
            // The value stays in memory for this session.
        } finally {
            close(store);
        }
    }

    /**
     * The text setting kept under key, or "" when there is none.
     */
    public static synchronized String getValue(String key) {
        load();
        String value = (String) values.get(key);
        return value == null ? "" : value;
    }

    /**
     * The text with every occurrence of target replaced by replacement.
     */
    public static String replace(String text, String target, String replacement) {
        if (text == null) {
            return "";
        }
        // An empty target would match at every index without moving start, so the text is returned
        // unchanged.
        if (target == null || target.length() == 0) {
            return text;
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(target, start)) >= 0) {
            result.append(text.substring(start, found)).append(replacement);
            // The search goes on after the matched target, so a replacement that contains target
            // is not replaced again: replace("a#b#", "#", "5") gives "a5b5".
            start = found + target.length();
        }
        result.append(text.substring(start));
        return result.toString();
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 3725 s gives 1, 2 and 5, shown as "1:02:05"; 65 s gives "1:05", because minutes are
        // padded only after hours.
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        StringBuffer result = new StringBuffer();
        if (hours > 0) {
            result.append(hours).append(':');
            if (minutes < 10) {
                result.append('0');
            }
        }
        result.append(minutes).append(':');
        if (secs < 10) {
            result.append('0');
        }
        result.append(secs);
        return result.toString();
    }

    /**
     * Fills values and recordIds from the store on first use; after that, both work only from
     * memory.
     */
    private static void load() {
        if (values != null) {
            return;
        }
        values = new Hashtable();
        recordIds = new Hashtable();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            // Record ids run from 1 to getNextRecordID() - 1; a deleted id throws and is skipped.
            int last = store.getNextRecordID();
            for (int id = 1; id < last; id++) {
                byte[] data;
                try {
                    data = store.getRecord(id);
                } catch (Exception e) {
                    // Deleted record.
                    continue;
                }
                if (data == null) {
                    continue;
                }
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
                String key = input.readUTF();
                values.put(key, input.readUTF());
                recordIds.put(key, new Integer(id));
            }
        } catch (Exception e) {
            // No stored settings: every setting has its default.
        } finally {
            // The store is closed after each load and each save, never held open.
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                // Already closed.
            }
        }
    }
}
