/*
 * Stand-in for the player interface of ijkplayer (tv.danmaku.ijk.media.player.IMediaPlayer), a
 * native video player that is not available here. Only the members the app uses.
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A media player: set a data source, prepare it asynchronously, then start, pause and seek.
 * Positions and durations are in milliseconds.
 */
public interface IMediaPlayer {

    /** Error "what" for a source that cannot be opened or read. */
    int MEDIA_ERROR_UNKNOWN = 1;

    /** Info "what" when the first frame is shown after start. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** Info "what" when playback resumes after filling the buffer. */
    int MEDIA_INFO_BUFFERING_END = 702;

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setDataSource(String path) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
