/*
 * A Hashtable with a name. put prints that name to standard output whenever an entry is added
 * while the table already holds more than 1000 entries; clear and remove only delegate.
 */
package unnamed;

import java.util.Hashtable;

public final class NamedHashtable extends Hashtable {

    private String name;

    public NamedHashtable(String name) {
        this.name = name;
    }

    public final synchronized void clear() {
        super.clear();
    }

    public final synchronized Object put(Object key, Object value) {
        // Size is checked before inserting, so the first message comes from a put on a table that
        // already holds 1001 entries.
        if (this.size() > 1000) {
            System.out.println(new StringBuffer("HASSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS name= ").append(this.name).toString());
        }
        return super.put(key, value);
    }

    public final synchronized Object remove(Object key) {
        return super.remove(key);
    }
}
