/*
 * Dialog callbacks for consent and refusal, plus a click that carries a string.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickUserDialogListener {
    void onConsent();

    void onNoConsent();

    void clickUserDialogOnClick(String s);
}
