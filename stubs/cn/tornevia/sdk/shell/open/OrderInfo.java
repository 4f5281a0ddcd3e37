package cn.tornevia.sdk.shell.open;

/**
 * Stand-in for the UC game SDK's OrderInfo: the order a pay call was made for.
 */
public class OrderInfo {
    private final String orderId;

    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
