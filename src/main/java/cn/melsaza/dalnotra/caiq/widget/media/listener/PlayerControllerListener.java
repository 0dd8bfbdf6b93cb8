/*
 * Callbacks for the controller's buttons and its cast-screen changes, one method per user action;
 * the implementing screen decides what each one does.
 */
package cn.melsaza.dalnotra.caiq.widget.media.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Button actions of ZkMediaController, handled by the player screen.
 */
public interface PlayerControllerListener {

    void clickNext();

    void clickSelection();

    void clickThrowingScreen();

    void clickGoPlay();

    void clickNetBack();

    void clickCard();

    void clickGoOrder();

    /**
     * The caller sets info, state and show for the cast device.
     */
    void toggleThrowLayout(LelinkServiceInfo info, int state, boolean show);

    void clickExitThrow();

    void clickChangeThrow();

    void clickShare();

    void clickPause();

    void clickCollect();

    void clickBack();

    void clickFullScreen();
}
