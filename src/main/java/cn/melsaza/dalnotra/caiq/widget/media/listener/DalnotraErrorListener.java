package cn.melsaza.dalnotra.caiq.widget.media.listener;

/**
 * Player error from DalnotraVideoView: code is the framework error code as text, msg a message
 * for the user.
 */
public interface DalnotraErrorListener {
    void onError(String code, String msg);
}
