/*
 * Two argument-free callbacks: one for dismissal and one for the order-repetition click.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickOrderRepetitionListener {
    void onDismiss();

    void onOrderRepetitionClick();
}
