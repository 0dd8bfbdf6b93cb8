package cn.melsaza.dalnotra.caiq.constant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.melsaza.dalnotra.caiq.utils.MacUtil;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 应用入口
 * <p>
 * Keeps the application instance, fills the device values in AppConstant, loads back the login
 * that LoginActivity / LoginCodeFragment / HomeMyFragment saved with YkSPUtil, and tracks whether
 * the app is in the background for AAAService's idle check.
 */
public class DalnotraApp extends Application {

    private static DalnotraApp myApplication;

    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedActivities = 0;

    public static DalnotraApp getMyApplication() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        initDeviceInfo();
        loadLoginInfo(this);
        registerActivityLifecycleCallbacks(new ForegroundCallbacks());
    }

    /**
     * Version, screen, addresses and paths that the screens read from AppConstant.
     */
    private void initDeviceInfo() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConstant.versionName = info.versionName == null ? "" : info.versionName;
            AppConstant.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConstant.density = metrics.density;
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            AppConstant.statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
        }

        // Sets AppConstant.macAddress and externalUserCode.
        MacUtil.getInstance().getLocalMacAddress();
        AppConstant.phoneIP = getIpAddress();

        // The upgrade APK is downloaded into the app's own external files directory.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        AppConstant.sdcardPath = dir.getAbsolutePath();
        AppConstant.downApkPath = getPackageName() + ".apk";
    }

    /**
     * Reads back the user saved under the "hqhy_*" keys (SPUtil's file, where YkSPUtil writes).
     * The token decides at start-up whether the user is logged in.
     */
    private static void loadLoginInfo(Context context) {
        AppConstant.hqhy_token = SPUtil.getString(context, "hqhy_token");
        AppConstant.hqhy_memberCode = SPUtil.getString(context, "hqhy_memberCode");
        AppConstant.hqhy_exteranlId = SPUtil.getString(context, "hqhy_exteranlId");
        AppConstant.hqhy_way = SPUtil.getString(context, "hqhy_way");
        AppConstant.hqhy_nickName = SPUtil.getString(context, "hqhy_nickName");
        AppConstant.hqhy_userShowPicture = SPUtil.getString(context, "hqhy_userShowPicture");
        AppConstant.hqhy_userName = SPUtil.getString(context, "hqhy_userName");
        AppConstant.hqhy_userPhone = SPUtil.getString(context, "hqhy_userPhone");
        AppConstant.hqhy_birthday = SPUtil.getString(context, "hqhy_birthday");
        AppConstant.hqhy_userSex = SPUtil.getString(context, "hqhy_userSex");
        AppConstant.hqhy_birthdayIs = SPUtil.getBoolean(context, "hqhy_birthdayIs");
        AppConstant.city = SPUtil.getString(context, "hqhy_city");
    }

    /**
     * First IPv4 address of an interface that is up and not loopback, or "".
     */
    private static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Going to the background sets isFirstIn and restarts backgroundTime; resuming any screen
     * clears both, so AAAService only ends the app after 30 minutes in the background.
     */
    private class ForegroundCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppConstant.isFirstIn = false;
            AppConstant.backgroundTime = 0;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities == 0) {
                AppConstant.isFirstIn = true;
                AppConstant.backgroundTime = 0;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
