/*
 * Carries a history count as a plain mutable int with no range check, so zero or negative values
 * pass through unchanged.
 */
package cn.melsaza.dalnotra.caiq.evnet;

public class OnSearchHistoryCountEvent {
    private int historyCount;

    public OnSearchHistoryCountEvent(int historyCount) {
        this.historyCount = historyCount;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }
}
