package cn.melsaza.dalnotra.caiq.widget.media.listener;

/**
 * Player info from DalnotraVideoView: what is the IMediaPlayer info code (e.g. 701/702 buffering
 * start/end, 3 rendering start).
 */
public interface DalnotraInfoListener {
    void onInfo(int what, int extra);
}
