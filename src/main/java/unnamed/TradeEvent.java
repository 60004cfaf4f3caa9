package unnamed;

/**
 * What a confirm dialog will send when it is accepted: the kind of request, an index (shop or
 * item) and a value (slot or amount).
 */
public final class TradeEvent {

    public byte kind;
    public byte subType;
    /**
     * Being a short, it holds values only up to 32767.
     */
    public short value;

    public TradeEvent() {
    }
}
