/*
 * Stand-in for the casting SDK's ILelinkPlayerListener (com.hpplay.sdk.source.api), which is not
 * available here: what the TV reports while it plays.
 */
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onLoading();

    /** position in seconds. */
    void onSeekComplete(int position);

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    /** duration and position in seconds. */
    void onPositionUpdate(long duration, long position);

    void onVolumeChanged(float percent);
}
