/*
 * Owns the single ijk media player behind an episode screen and switches episodes by releasing the
 * old player and building a new one. The int mCurrentState is written by the open and release
 * paths, the player listeners, and start and pause. isInPlaybackState reads it to guard every
 * player call the binder makes. The surface holder is kept apart from the player, so it can be
 * supplied before or after a player exists. A pending seek offset is applied once, in the prepared
 * listener, and then cleared.
 */
package cn.melsaza.dalnotra.caiq.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.evnet.DeatailPlayEvent;
import cn.melsaza.dalnotra.caiq.utils.LogUtil;
import cn.melsaza.dalnotra.caiq.utils.PlayUrlUtil;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the episodes of one course for PlayerActivity. The episode list, the start episode and the
 * start offset come with the bind intent ("selectionData", "position", "playPoint"); the activity
 * opens episodes through PlayerBinder and hears back through EventBus DeatailPlayEvent:
 * 1 prepared, 2 info (what = info code), 3 completion, 4 error (what = error code),
 * 5 an episode starts opening (the controller is disabled until rendering starts).
 */
public class PlayerService extends Service {

    private static final String TAG = "PlayerService";

    // 当前播放状态：-1错误，0空闲，1准备中，2已准备，3播放中，4暂停，5播放完成
    private int mCurrentState = 0;
    /**
     * Null before the first open and after releasePlayer.
     */
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Kept so that a player built later gets the current surface; it may be null.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Set only from intent extras; an intent without the list keeps the previous one.
     */
    private List<DetailData.ProgramListBean> programList;
    private int playPosition = 0;      //当前播放的集数
    private long mSeekWhenPrepared = 0; //准备完成后跳转的位置（毫秒）
    /**
     * Last buffering percent reported by the player, reset to 0 on release.
     */
    private int playerBuffer = 0;

    /**
     * One binder for the service's lifetime, so every bind returns the same object.
     */
    private final PlayerBinder mBinder = new PlayerBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind rereads the extras, so binding again with a new intent replaces the list,
        // position and offset.
        readExtras(intent);
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same intent is bound first; the extras are read there only once, so that a start
        // arriving after the first episode opened does not reset the offset.
        if (programList == null) {
            readExtras(intent);
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated to redeliver a
        // start.
        return START_NOT_STICKY;
    }

    @SuppressWarnings("unchecked")
    private void readExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        List<DetailData.ProgramListBean> list = (List<DetailData.ProgramListBean>) intent.getSerializableExtra("selectionData");
        if (list != null) {
            programList = list;
        }
        // position and playPoint are read even when the list is absent, so an intent without
        // selectionData still changes the start episode and offset.
        playPosition = intent.getIntExtra("position", 0);
        // The saved offset applies to the first episode opened only.
        mSeekWhenPrepared = intent.getIntExtra("playPoint", 0);
    }

    @Override
    public void onDestroy() {
        // Frees the player and gives up audio focus when the service ends.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Opens the episode at position. Nothing happens for a position outside the list.
     */
    private void openVideo(int position) {
        // These checks run before anything is released, so a bad position leaves the current
        // episode playing.
        if (programList == null || position < 0 || position >= programList.size()) {
            return;
        }
        DetailData.ProgramListBean programListBean = programList.get(position);
        // An episode with no movie entries is skipped in the same way; only the first movie of an
        // episode is ever played.
        if (programListBean.getMovieList() == null || programListBean.getMovieList().isEmpty()) {
            return;
        }
        // playPosition changes only after the episode is known to have something to play.
        playPosition = position;
        String path = programListBean.getMovieList().get(0).getMovieUrl();

        // Posted before the old player is released, so listeners hear of the switch first.
        EventBus.getDefault().post(new DeatailPlayEvent(5));
        // Any previous player is released before a new one is built.
        releasePlayer();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, so the service is not told when another app takes
        // focus.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            IjkMediaPlayer player = new IjkMediaPlayer();
            // Assigned before setup, so if setDataSource throws, mMediaPlayer still holds this
            // player in state -1, and the next open or onDestroy releases it.
            mMediaPlayer = player;

            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

            mMediaPlayer.setDataSource(PlayUrlUtil.getPlayUrl(path));
            // The holder may still be null; setDisPlay attaches it when the surface exists.
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            // Preparation is asynchronous: the state stays 1 until mPreparedListener sets 2, and
            // isInPlaybackState stays false in between.
            mCurrentState = 1;
        } catch (IOException ex) {
            LogUtil.e(TAG, "openVideo " + ex);
            // A failed open posts the same event kind as a player error, with an unknown-error
            // code.
            mCurrentState = -1;
            EventBus.getDefault().post(new DeatailPlayEvent(4, IMediaPlayer.MEDIA_ERROR_UNKNOWN));
        }
    }

    /**
     * reset runs before release. Afterwards the state is idle (0).
     */
    private void releasePlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                // With state and buffer reset here, isInPlaybackState and getBufferPercentage read
                // as empty until the next episode is prepared.
                mCurrentState = 0;
                playerBuffer = 0;
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Focus is given up only when a player existed; openVideo releases first and
                // requests focus afterwards, so the order of the two stays balanced.
                am.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            // Teardown errors are only printed, so they do not reach the caller.
            e.printStackTrace();
        }
    }

    private boolean isInPlaybackState() {
        // The playback states are 2, 3, 4 and 5.
        return (mMediaPlayer != null &&
                mCurrentState != -1 &&
                mCurrentState != 0 &&
                mCurrentState != 1);
    }

    /**
     * start() is also attempted from completed (5), so a finished episode can be started again.
     * From idle, preparing or error it does nothing and returns the unchanged state.
     */
    private int start() {
        if (isInPlaybackState()) {
            try {
                mMediaPlayer.start();
                mCurrentState = 3;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return mCurrentState;
    }

    private int pause() {
        // Pauses only while the player reports that it is playing; otherwise the current state is
        // returned untouched, e.g. 2 right after preparation.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.pause();
                mCurrentState = 4;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return mCurrentState;
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            LogUtil.e(TAG, "onPrepared");
            // State 2 is set before start(), because start() acts only in a playback state;
            // start() then moves it to 3.
            mCurrentState = 2;
            start();
            // The seek follows start. For example, playPoint 90000 starts the first episode and
            // then jumps to 90 s.
            if (mSeekWhenPrepared > 0) {
                mMediaPlayer.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            // Posted after start, so that the activity can still pause a player that became ready
            // while it is in the background or on a mobile network.
            EventBus.getDefault().post(new DeatailPlayEvent(1));
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Every info code is forwarded and extra is dropped; returning true marks the info as
            // handled.
            EventBus.getDefault().post(new DeatailPlayEvent(2, what));
            return true;
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtil.e(TAG, "onCompletion");
            // As in DalnotraVideoView, completion counts only within 2000 ms of the end; an early
            // completion (a broken stream) leaves the state alone.
            if (mp.getCurrentPosition() >= mp.getDuration() - 2 * 1000) {
                // For example, for a 600000 ms episode a completion at 598000 ms or later sets 5
                // and posts event 3; a completion at 300000 ms does nothing.
                mCurrentState = 5;
                EventBus.getDefault().post(new DeatailPlayEvent(3));
            }
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            LogUtil.e(TAG, "onError " + framework_err);
            // State -1 makes every guarded binder call a no-op until another episode is opened.
            mCurrentState = -1;
            EventBus.getDefault().post(new DeatailPlayEvent(4, framework_err));
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // The percent is stored as given; the binder clamps it when read.
            playerBuffer = percent;
        }
    };

    /**
     * The binder handed to PlayerActivity and ZkMediaController.
     */
    public class PlayerBinder extends Binder implements IPlayerBinder {

        @Override
        public void setDisPlay(SurfaceHolder holder) {
            // The holder is stored even when there is no player, so the next openVideo attaches
            // it.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void openVideo() {
            // Reopens the current episode; before any open, this is the start episode from the
            // intent.
            PlayerService.this.openVideo(playPosition);
        }

        @Override
        public void openVideo(int position) {
            PlayerService.this.openVideo(position);
        }

        @Override
        public int getPlaybackState() {
            // Returns the raw state, including -1, 0 and 1, which isInPlaybackState hides.
            return mCurrentState;
        }

        @Override
        public boolean isInPlaybackState() {
            return PlayerService.this.isInPlaybackState();
        }

        @Override
        public boolean seekTo(long position) {
            // Outside a playback state this returns false instead of queuing the seek; only
            // mSeekWhenPrepared carries a seek across preparation.
            if (PlayerService.this.isInPlaybackState()) {
                try {
                    mMediaPlayer.seekTo(position);
                    return true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        public long getDuration() {
            if (PlayerService.this.isInPlaybackState()) {
                try {
                    // The fallback 0 also stands for unknown: outside playback or when the call
                    // throws.
                    return mMediaPlayer.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public long getCurrentPosition() {
            if (PlayerService.this.isInPlaybackState()) {
                try {
                    return mMediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public long getTcpSpeed() {
            // TCP speed is read only from an IjkMediaPlayer; any other player type gives 0.
            if (PlayerService.this.isInPlaybackState() && mMediaPlayer instanceof IjkMediaPlayer) {
                try {
                    return ((IjkMediaPlayer) mMediaPlayer).getTcpSpeed();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public int getBufferPercentage() {
            // Negative values read as 0.
            return playerBuffer > 0 ? playerBuffer : 0;
        }

        @Override
        public int getPlayPosition() {
            // Index of the last episode opened, or the start index from the intent before that.
            return playPosition;
        }

        @Override
        public int pause() {
            return PlayerService.this.pause();
        }

        @Override
        public int start() {
            return PlayerService.this.start();
        }

        @Override
        public void releasePlayer() {
            // Frees the player without stopping the service; a later openVideo builds a new one.
            PlayerService.this.releasePlayer();
        }
    }
}
