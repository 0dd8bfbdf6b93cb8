package cn.melsaza.dalnotra.caiq.widget.media.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * What DalnotraMediaController needs from the view it controls: the player state and controls,
 * plus the controller's button actions. Times are in milliseconds.
 */
public interface DalnotraPlayerControl {

    int start();

    int pause();

    long getDuration();

    long getCurrentPosition();

    boolean seekTo(long position);

    boolean isPlaying();

    /**
     * 0-100.
     */
    int getBufferPercentage();

    boolean isInPlaybackState();

    /**
     * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
     */
    int getPlaybackState();

    boolean canPause();

    boolean isVertical();

    /**
     * Bytes per second.
     */
    long getTcpSpeed();

    void toggleController(boolean isVertical);

    void clickFullScreen();

    void clickThrowingScreen();

    void clickBack();

    void toggleBufferView(boolean isShow);

    void clickNext();

    void clickSelection();

    void toggleThrowLayout(LelinkServiceInfo info, int state, boolean show);

    void clickExitThrow();

    void clickChangeThrow();

    void clickShare();

    void clickPause();

    void clickCollect();

    void showHideThrowBtn(boolean show);
}
