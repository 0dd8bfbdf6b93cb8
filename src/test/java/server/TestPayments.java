package server;

/**
 * Test code only: the one way an order gets paid, as a payment notice or a confirmed transfer would.
 * The billing stand-in never pays, so it lies among the tests alone.
 */
public final class TestPayments {

    private TestPayments() {
    }

    /** Marks an unpaid or transfer order paid. */
    public static void markPaid(State state, String orderCode) {
        synchronized (state) {
            State.Order order = state.orders.get(orderCode);
            if (order == null) throw new IllegalArgumentException("no order " + orderCode);
            if (order.status == State.UNPAID || order.status == State.AWAITING_CONFIRMATION) state.pay(order);
        }
    }
}
