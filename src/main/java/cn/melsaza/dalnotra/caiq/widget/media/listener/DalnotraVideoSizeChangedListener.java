package cn.melsaza.dalnotra.caiq.widget.media.listener;

/**
 * Video size in pixels.
 */
public interface DalnotraVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
