/*
 * Reports which navigation entry was picked, as a single int.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickNavPopListener {

    void clickNav(int nav);
}
