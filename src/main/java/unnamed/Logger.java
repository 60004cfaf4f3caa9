package unnamed;

/**
 * Small static helpers: the debug hook, text splitting, amount formatting with dot grouping
 * ("1.234.567") and integer sine and cosine in degrees, scaled by 1024.
 */
public final class Logger {

    private static final int[] SIN_TABLE = new int[91];

    static {
        for (int deg = 0; deg <= 90; deg++) {
            // Rounded to the nearest value: sin 30 degrees is 0.5, times 1024 gives 512; sin 90
            // gives 1024.
            SIN_TABLE[deg] = (int) Math.floor(Math.sin(Math.toRadians(deg)) * 1024.0 + 0.5);
        }
    }

    private Logger() {
    }

    /** The callers build their message in a StringBuffer they drop, so nothing is printed. */
    public static void debug() {
    }

    /**
     * Splits text at every separator, starting at index from. Empty parts are kept, so
     * split("a||b", "|", 0) gives {"a", "", "b"}. A null text gives an empty array.
     */
    public static String[] split(String text, String separator, int from) {
        if (text == null) {
            return new String[0];
        }
        if (from < 0) {
            from = 0;
        }
        java.util.Vector parts = new java.util.Vector();
        if (separator == null || separator.length() == 0) {
            parts.addElement(from >= text.length() ? "" : text.substring(from));
        } else {
            // A from at or past the end of the text gives a single empty part.
            int start = Math.min(from, text.length());
            int found;
            while ((found = text.indexOf(separator, start)) >= 0) {
                parts.addElement(text.substring(start, found));
                start = found + separator.length();
            }
            parts.addElement(text.substring(start));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * The amount with a dot between each group of three digits: 1234567 gives "1.234.567",
     * -5000 gives "-5.000".
     */
    public static String formatAmount(long amount) {
        String digits = String.valueOf(amount < 0 ? -amount : amount);
        // -Long.MIN_VALUE overflows back to itself and keeps its sign, so its digits are written
        // out here.
        if (amount == Long.MIN_VALUE) {
            digits = "9223372036854775808";
        }
        StringBuffer out = new StringBuffer();
        if (amount < 0) {
            out.append('-');
        }
        // The first group takes the leftover digits: 1234567 has 7 digits and 7 % 3 = 1, so "1"
        // comes first, then "234" and "567".
        int lead = digits.length() % 3;
        if (lead == 0) {
            lead = 3;
        }
        out.append(digits.substring(0, lead));
        for (int i = lead; i < digits.length(); i += 3) {
            out.append('.').append(digits.substring(i, i + 3));
        }
        return out.toString();
    }

    /** The value with its sign: 5 gives "+5", -3 gives "-3", 0 gives "0". */
    public static String formatSigned(int value) {
        if (value > 0) {
            return "+" + formatAmount(value);
        }
        return formatAmount(value);
    }

    /** Sine of an angle in degrees (any integer), times 1024. */
    public static int sin(int deg) {
        // Java's % keeps the sign, so -30 % 360 is -30, which becomes 330 here.
        deg %= 360;
        if (deg < 0) {
            deg += 360;
        }
        if (deg <= 90) {
            return SIN_TABLE[deg];
        }
        if (deg <= 180) {
            // Folds each quadrant onto the 0 to 90 table: 150 degrees reads SIN_TABLE[30], and 210
            // reads -SIN_TABLE[30].
            return SIN_TABLE[180 - deg];
        }
        if (deg <= 270) {
            return -SIN_TABLE[deg - 180];
        }
        return -SIN_TABLE[360 - deg];
    }

    /** Cosine of an angle in degrees (any integer), times 1024. */
    public static int cos(int deg) {
        // cos x = sin(x + 90): cos 0 reads sin 90, which is 1024.
        return sin(deg + 90);
    }
}
