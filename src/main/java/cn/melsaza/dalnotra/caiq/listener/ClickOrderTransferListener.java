/*
 * A dismissal callback, plus a transfer click that carries a starCell string.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickOrderTransferListener {
    void onDismiss();

    void onOrderTransferClick(String starCell);
}
