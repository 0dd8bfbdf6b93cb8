/*
 * Wraps one mutable boolean, set by the constructor and replaceable through setStartService; the
 * class holds no other state.
 */
package cn.melsaza.dalnotra.caiq.evnet;

public class StartServiceEvent {
    private boolean isStartService ;

    public StartServiceEvent(boolean isStartService) {
        this.isStartService = isStartService;
    }

    public boolean isStartService() {
        return isStartService;
    }

    public void setStartService(boolean startService) {
        isStartService = startService;
    }
}
