package cn.melsaza.dalnotra.caiq.evnet;

/**
 * Posted when an order flow ends, so the order pages still open can close themselves.
 */
public class OrderFinishEvent {
    private boolean isFinish;

    public OrderFinishEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isFinish() {
        return isFinish;
    }
}
