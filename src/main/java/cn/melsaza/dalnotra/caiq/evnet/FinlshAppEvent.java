/*
 * Wraps one mutable kill flag, given at construction and readable or replaceable through the
 * accessors.
 */
package cn.melsaza.dalnotra.caiq.evnet;

public class FinlshAppEvent {
    private boolean isKill ;

    public FinlshAppEvent(boolean isKill) {
        this.isKill = isKill;
    }

    public boolean isKill() {
        return isKill;
    }

    public void setKill(boolean kill) {
        isKill = kill;
    }
}
