package cn.melsaza.dalnotra.caiq.widget.media.listener;

/**
 * Called by DalnotraVideoView once the player is prepared.
 */
public interface DalnotraPreparedListener {
    void onPrepared();
}
