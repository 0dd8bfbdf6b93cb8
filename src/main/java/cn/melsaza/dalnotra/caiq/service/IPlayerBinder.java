/*
 * Declares what a video player offers its callers: binding a display surface, opening a video
 * (optionally at a position), playback control and seeking, duration, position, speed and
 * buffering queries, and release.
 */
package cn.melsaza.dalnotra.caiq.service;

import android.view.SurfaceHolder;

public interface IPlayerBinder {

    void setDisPlay(SurfaceHolder holder);
    void openVideo();
    void openVideo(int position);

    int getPlaybackState();

    boolean isInPlaybackState();

    boolean seekTo(long position);

    long getDuration();

    long getCurrentPosition();

    long getTcpSpeed();

    int getBufferPercentage();

    int getPlayPosition();

    int pause();

    int start();

    void releasePlayer();
}
