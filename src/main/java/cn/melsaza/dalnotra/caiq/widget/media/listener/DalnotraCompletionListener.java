package cn.melsaza.dalnotra.caiq.widget.media.listener;

/**
 * Called by DalnotraVideoView when playback reaches the end.
 */
public interface DalnotraCompletionListener {
    void onCompletion();
}
