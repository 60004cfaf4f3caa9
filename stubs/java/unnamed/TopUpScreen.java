package unnamed;

/**
 * Billing stand-in for the top-up screen (sub-menu entry 4). No payment service is connected: the
 * top-up is reported as not paid and nothing is granted. Only a test's own call to setPaid may
 * mark it paid. The level check (level 10 and below refused) stays in the panel.
 */
public final class TopUpScreen {

    private static TopUpScreen instance;

    /** Set only by a test, through setPaid. */
    private static boolean paid;

    public static TopUpScreen getInstance() {
        if (instance == null) {
            instance = new TopUpScreen();
        }
        return instance;
    }

    /** For tests only: marks the stand-in's top-up as paid or not paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    private TopUpScreen() {
    }

    /** Opens the top-up: without a payment it says so and grants nothing. */
    public void open() {
        if (!paid) {
            GameCanvas.showMessage("Nạp tiền chưa được thanh toán (bản thử): không nhận được gì.");
            return;
        }
        GameCanvas.showMessage("Nạp tiền đã được thanh toán (bản thử).");
    }
}
