package cn.melsaza.dalnotra.caiq.entity;

/**
 * EventBus event for the detail/player page; type -1 means the network state changed.
 */
public class DeatailMsgData {
    public int type;

    public DeatailMsgData(int type) {
        this.type = type;
    }
}
