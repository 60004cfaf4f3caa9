package unnamed;

/**
 * The map the player is on, as the server's replies describe it: its id, the world map group it
 * belongs to, its area, zone, name, description and details, and the names of all places by map
 * id. It also keeps which group's world map image is loaded and the place picked on that map.
 */
public final class MapInfo {

    /** Number of map ids that the place-name table covers. */
    public static final int MAP_COUNT = 256;

    /** Id of the current map. */
    public static int mapId;
    /** World map group (0, 1 or 2) of the current map: picks the map image and place tables. */
    public static int mapGroup;
    /** Group whose world map image is loaded in the panel, -1 when none is. */
    public static int loadedGroup = -1;
    /** Map id of the place picked on the world map, -1 when none is picked. */
    public static int selectedId = -1;
    /** Index of the current area in Strings.areaNames. */
    public static int areaIndex;
    /** Zone (channel) of the current map. */
    public static int zone;
    /**
     * Both texts are replaced whole by each map message.
     */
    public static String mapName = "";
    public static String description = "";
    /** Detail lines of the current map; ChatPanel.getDetailIndex() picks the one shown. */
    public static String[] details = new String[0];
    /** Place names indexed by map id; an unknown place has an empty name. */
    public static String[] locationNames = new String[MAP_COUNT];
    /** Label drawn over the player's mark on the world map. */
    public static String playerLabel = "Bạn";

    static {
        // Every place name starts as "" rather than null, so a map id the server never named draws
        // as an empty name.
        for (int i = 0; i < locationNames.length; i++) {
            locationNames[i] = "";
        }
    }

    /**
     * All state is static; the class is never instantiated.
     */
    private MapInfo() {
    }
}
