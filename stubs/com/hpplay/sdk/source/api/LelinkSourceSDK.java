/*
 * Stand-in for the casting SDK's entry point LelinkSourceSDK (com.hpplay.sdk.source.api), which is
 * not available here. There is no TV on this network: the stand-in finds one stand-in TV, and that
 * TV plays the media it is sent with the stand-in player (tv.danmaku.ijk.media.player), which opens
 * the URL and runs a clock. The stand-in does no vendor authentication. Callbacks come on the main
 * looper.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LelinkSourceSDK {

    /** onBrowse result code: the search found TVs. */
    private static final int BROWSE_SUCCESS = 1;
    /** onConnect extra: the protocol the stand-in TV was reached by. */
    private static final int CONNECT_PROTOCOL = 1;
    /** onError what: the TV could not play the media. */
    private static final int PLAY_ERROR = 1;
    /** How often the TV reports its position while playing. */
    private static final long POSITION_PERIOD_MS = 1000;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LelinkServiceInfo standInTv = new LelinkServiceInfo("Stand-in TV", "localhost");

    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;

    private LelinkServiceInfo connected;
    /** What the connected TV is playing, or null. */
    private IjkMediaPlayer tvPlayer;

    private final Runnable browseResult = new Runnable() {
        @Override
        public void run() {
            if (browseListener != null) {
                List<LelinkServiceInfo> found = new ArrayList<>();
                found.add(standInTv);
                browseListener.onBrowse(BROWSE_SUCCESS, found);
            }
        }
    };

    private final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            reportPosition();
            if (tvPlayer != null && tvPlayer.isPlaying()) handler.postDelayed(this, POSITION_PERIOD_MS);
        }
    };

    private LelinkSourceSDK() {
    }

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, final IBindSdkListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBindCallback(true);
            }
        });
    }

    /** The stand-in writes no log of its own. */
    public void setDebugMode(boolean debug) {
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse() {
        handler.removeCallbacks(browseResult);
        handler.post(browseResult);
    }

    public void stopBrowse() {
        handler.removeCallbacks(browseResult);
    }

    public void connect(final LelinkServiceInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = info;
                if (connectListener != null) connectListener.onConnect(info, CONNECT_PROTOCOL);
            }
        });
    }

    /** Closes the connection asked for; onDisconnect is only for a connection that was lost. */
    public void disConnect(LelinkServiceInfo info) {
        if (info != null && info == connected) {
            releaseTvPlayer();
            connected = null;
        }
    }

    public void startPlayMedia(final LelinkPlayerInfo info) {
        releaseTvPlayer();
        if (connected == null || info.getLelinkServiceInfo() != connected) {
            postError(0);
            return;
        }
        if (playListener != null) playListener.onLoading();
        final IjkMediaPlayer player = new IjkMediaPlayer();
        tvPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (info.getStartPosition() > 0) mp.seekTo(info.getStartPosition() * 1000L);
                mp.start();
                if (playListener != null) playListener.onStart();
                startPositionUpdates();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                handler.removeCallbacks(positionUpdate);
                reportPosition();
                if (playListener != null) playListener.onCompletion();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(positionUpdate);
                if (playListener != null) playListener.onError(PLAY_ERROR, extra);
                return true;
            }
        });
        try {
            player.setDataSource(info.getUrl());
            player.prepareAsync();
        } catch (IOException e) {
            releaseTvPlayer();
            postError(0);
        }
    }

    public void pause() {
        if (tvPlayer != null && tvPlayer.isPlaying()) {
            tvPlayer.pause();
            handler.removeCallbacks(positionUpdate);
            if (playListener != null) playListener.onPause();
        }
    }

    public void resume() {
        if (tvPlayer != null && !tvPlayer.isPlaying() && tvPlayer.getDuration() > 0) {
            tvPlayer.start();
            if (playListener != null) playListener.onStart();
            startPositionUpdates();
        }
    }

    /** position in seconds. */
    public void seekTo(int position) {
        if (tvPlayer != null && tvPlayer.getDuration() > 0) {
            tvPlayer.seekTo(position * 1000L);
            if (playListener != null) playListener.onSeekComplete(position);
            reportPosition();
        }
    }

    public void stopPlay() {
        if (tvPlayer != null) {
            releaseTvPlayer();
            if (playListener != null) playListener.onStop();
        }
    }

    private void startPositionUpdates() {
        handler.removeCallbacks(positionUpdate);
        handler.post(positionUpdate);
    }

    private void reportPosition() {
        if (tvPlayer != null && playListener != null) {
            playListener.onPositionUpdate(tvPlayer.getDuration() / 1000, tvPlayer.getCurrentPosition() / 1000);
        }
    }

    private void releaseTvPlayer() {
        handler.removeCallbacks(positionUpdate);
        if (tvPlayer != null) {
            tvPlayer.release();
            tvPlayer = null;
        }
    }

    private void postError(final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) playListener.onError(PLAY_ERROR, extra);
            }
        });
    }
}
