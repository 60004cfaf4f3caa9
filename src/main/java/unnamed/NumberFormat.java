package unnamed;

/**
 * Integer math for the touch stick and touch checks: powers, square root, absolute value, the
 * screen angle of a vector in degrees and a point-in-rectangle test. CLDC has no Math.atan2, so
 * the angle is found with Logger's sine table.
 */
public final class NumberFormat {

    private NumberFormat() {
    }

    /** base raised to exponent (exponent 0 or less gives 1): power(dx, 2) is dx * dx. */
    public static int power(int base, int exponent) {
        int result = 1;
        // Large results overflow int and wrap without any error.
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }

    /** Integer square root, rounded down; 0 for a negative value. */
    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        int x = value;
        // Newton's method starting at or above the root, stopping when the guess no longer falls.
        // For sqrt(10): 10, then 5, then 3, then 3 again, which gives 3.
        int y = (x + 1) / 2;
        while (y < x) {
            x = y;
            y = (x + value / x) / 2;
        }
        return x;
    }

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    /**
     * Angle of the vector (dx, dy) in whole degrees, 0 to 359, on the screen where y grows
     * downwards: 0 is right, 90 down, 180 left, 270 up. (0, 0) gives 0.
     */
    public static int atan2(int dx, int dy) {
        int ax = abs(dx);
        int ay = abs(dy);
        if (ax == 0 && ay == 0) {
            return 0;
        }
        // The first-quadrant angle a is where ay * cos(a) - ax * sin(a) changes sign.
        int best = 0;
        // The products are long so that large dx or dy times a table value cannot overflow int. On
        // a tie, the smaller angle is kept.
        long bestErr = Long.MAX_VALUE;
        for (int a = 0; a <= 90; a++) {
            long err = (long) ay * Logger.cos(a) - (long) ax * Logger.sin(a);
            if (err < 0) {
                err = -err;
            }
            if (err < bestErr) {
                bestErr = err;
                best = a;
            }
        }
        int angle;
        // Maps the first-quadrant angle to its quadrant. For example, dx = -3 and dy = -3 give
        // best 45, so the angle is 225 (up and left).
        if (dx >= 0 && dy >= 0) {
            angle = best;
        } else if (dx < 0 && dy >= 0) {
            angle = 180 - best;
        } else if (dx < 0) {
            angle = 180 + best;
        } else {
            angle = 360 - best;
        }
        // 360 - 0 can only come from the last branch, and this turns it into 0.
        return angle % 360;
    }

    /** Whether (px, py) lies in the rectangle at (x, y) of size w by h, edges included. */
    public static boolean inside(int x, int y, int w, int h, int px, int py) {
        // Edges are included, so the rectangle covers w + 1 by h + 1 points.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }
}
