package unnamed;

/**
 * The automation settings that SettingsForm edits and keeps in the RMS store.
 */
public final class AutoConfig {

    public static String autoMessages;
    public static int hpThreshold;
    public static int mpThreshold;
    public static int pickupRange;
    public static int mapZoneCount;
    public static int mobHpLimit;
    public static String nameFilter;
    /**
     * Fixed sizes: two attack filter values and fifteen toggles; other indexes throw.
     */
    public static int[] attackFilter = new int[2];
    public static boolean[] toggles = new boolean[15];
}
