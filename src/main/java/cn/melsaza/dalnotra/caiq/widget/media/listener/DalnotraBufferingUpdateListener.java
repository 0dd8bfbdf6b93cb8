package cn.melsaza.dalnotra.caiq.widget.media.listener;

/**
 * Buffered share of the stream, 0-100.
 */
public interface DalnotraBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
