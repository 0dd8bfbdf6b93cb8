/*
 * One argument-free callback per control action, so the implementer holds all state, from back and
 * full screen through to share.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickCotrollerListener {
    void clickBack();

    void clickFullScreen();

    void clickAddStudy();

    void clickThrowScreen();

    void clickChangeThrow();

    void clickNext();

    void clickDrama();

    void clickShare();

    void clickExitThrow();
}
