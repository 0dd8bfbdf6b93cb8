/*
 * Keeps one process-wide integer app status in a lazily built holder singleton; it starts at -1,
 * which BaseActivity reads as not yet initialized.
 */
package cn.melsaza.dalnotra.caiq.manager;

public class AppStatusManager {

    public int appStatus = -1;

    private AppStatusManager() {

    }

    private static class AppStatusManagerHolder {
        private static final AppStatusManager appStatusManager = new AppStatusManager();
    }

    public static AppStatusManager getInstance() {
        return AppStatusManagerHolder.appStatusManager;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
