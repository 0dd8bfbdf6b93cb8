/*
 * Downloads an application package from the URL passed in the launching intent, shows its progress
 * and live network speed, checks its MD5 when one is given, and then hands the file to the system
 * package installer. onCreate binds the views and calls loadData, which starts a background
 * download thread and a 500 ms speed timer. Both report to the UI only through mHandler messages,
 * and the handler alone changes the screen between the progress, error and permission states.
 * Flags such as isError, isInstall and isStartInstall carry state across handler messages, clicks
 * and onResume. This is how the screen follows the unknown-sources permission round trip and the
 * return from the installer.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

public class UpgradeActivity extends Activity implements View.OnClickListener {
    private String TAG = "UpgradeActivity";

    private RelativeLayout errorRl, progreeRl;
    private TextView errorMessageTxt, titleTxt, exitTxt, sizeTxt, progressTxt;
    private ProgressBar mProgress;

    /**
     * Message codes for mHandler; the download thread and the speed timer send only these values.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int INSTALL_ERROR = 3;
    private static final int DOWNLOAD_ERROR = 4;
    private static final int MD5_ERROR = 5;
    private static final int SPEED = 6;

    /**
     * Written by the download thread and read by the handler on the main thread when a DOWNLOAD
     * message arrives.
     */
    private int progress;
    /**
     * Volatile so that setting it in onDestroy is seen by the download loop, which stops after its
     * current read.
     */
    private volatile boolean cancelUpdate = false;
    /**
     * Content length reported by the server and used as the divisor for the percentage.
     */
    private int length;
    private int count;
    private File file;
    String currentNetSpeed = "0K/s";
    /**
     * Makes setShow draw its failure screen only once, even if several network-state calls arrive.
     */
    private boolean isInto = false;
    Timer timerTraceLogPlayer = new Timer();
    /**
     * Set only when a finished download is accepted by the handler.
     */
    private boolean isDownOver = false;
    private String  downUrl = "";
    private String  md5 = "";
    /**
     * Becomes true once the installer intent has been started, so the next onResume shows the
     * install-failure screen.
     */
    private boolean isInstall= false;
    /**
     * Once an error screen is shown, a later DOWNLOAD_FINISH message is ignored.
     */
    private boolean isError= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        initViews();
        loadData();
    }

    public void initViews() {
        errorRl = (RelativeLayout) findViewById(R.id.error_rl);
        progreeRl = (RelativeLayout) findViewById(R.id.progree_rl);
        errorMessageTxt = (TextView) findViewById(R.id.errorMessage_tv);
        titleTxt = (TextView) findViewById(R.id.title_tv);
        exitTxt = (TextView) findViewById(R.id.exit_tv);
        sizeTxt = (TextView) findViewById(R.id.sizeTxt);
        progressTxt = (TextView) findViewById(R.id.progressTxt);
        mProgress = (ProgressBar) findViewById(R.id.update_progress);
        exitTxt.setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(isInstall){
            mHandler.sendEmptyMessage(INSTALL_ERROR);
        }
        if (isStartInstall){
            installProcess();
        }
    }

    /**
     * Without extras, downUrl stays empty and the error screen is shown instead of starting a
     * download; an empty md5 later skips verification.
     */
    public void  loadData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            downUrl = bundle.getString("url", "");
            md5 = bundle.getString("md5", "");
        }
        if(AppConstant.netState != 0 && !downUrl.isEmpty()){
            downloadApk();
        }else{
            mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
        }

    }

    /**
     * The speed timer starts before the thread, so speed updates appear while the connection is
     * still opening.
     */
    public void downloadApk() {
         nmTraceLogPlayer();
        new downloadApkThread().start();
    }

    /**
     * All view changes happen here on the main thread; the worker thread and the TimerTask only
     * send message codes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    mProgress.setProgress(progress);
                    progressTxt.setText(progress+"%");
                    break;
                case DOWNLOAD_FINISH:
                    if(!isError){
                        isDownOver = true;
                        titleTxt.setText("正在安装，请稍等......");
                        mProgress.setProgress(100);
                        progressTxt.setText(100+"%");
                        installProcess();
                        // The Timer cannot be restarted after cancel, so speed updates end for
                        // good here.
                        if(timerTraceLogPlayer!=null) timerTraceLogPlayer.cancel();
                    }
                    break;
                case DOWNLOAD_ERROR:
                    isError = true;
                    exitTxt.requestFocus();
                    titleTxt.setText("下载失败，请先退出应用，稍后重试");
                    errorMessageTxt.setText("错误代码：300402");
                    progreeRl.setVisibility(View.GONE);
                    errorRl.setVisibility(View.VISIBLE);
                    if(timerTraceLogPlayer!=null) timerTraceLogPlayer.cancel();
                    break;
                case MD5_ERROR:
                    isError = true;
                    exitTxt.requestFocus();
                    titleTxt.setText("下载失败，请先退出应用，稍后重试");
                    errorMessageTxt.setText("错误代码：300404");
                    progreeRl.setVisibility(View.GONE);
                    errorRl.setVisibility(View.VISIBLE);
                    break;
                case INSTALL_ERROR:
                    exitTxt.requestFocus();
                    titleTxt.setText("安装失败，请先退出应用，稍后重试");
                    errorMessageTxt.setText("错误代码：300403");
                    progreeRl.setVisibility(View.GONE);
                    errorRl.setVisibility(View.VISIBLE);
                    errorMessageTxt.setVisibility(View.VISIBLE);
                    break;
                case SPEED:
                    sizeTxt.setText(currentNetSpeed);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if(v.getId() == R.id.exit_tv) {
            if (isStartInstall){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    startInstallPermissionSettingActivity();
                }
            }else{
                finish();
            }
        }
    }
    /**
     * Handles the permission round trip in two passes. With no permission, the first call sets
     * isStartInstall and asks the user to enable it. After settings returns, onResume calls this
     * again, and if permission is still missing the flag is cleared and a refusal message is
     * shown, so the exit button then finishes. With permission, the flag is cleared and installApk
     * runs. Below Android O no check is made.
     */
    private void installProcess() {
        boolean haveInstallPermission;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if(!haveInstallPermission) {//没有权限
                if (isStartInstall){
                    isStartInstall = false;
                    titleTxt.setText("不打开未知来源权限，无法安装应用");
                    errorMessageTxt.setVisibility(View.GONE);
                    progreeRl.setVisibility(View.GONE);
                    exitTxt.setVisibility(View.VISIBLE);
                    errorRl.setVisibility(View.VISIBLE);
                }else{
                    isStartInstall = true;
                    titleTxt.setText("安装应用需要打开未知来源权限，请去设置中开启权限");
                    errorMessageTxt.setVisibility(View.GONE);
                    progreeRl.setVisibility(View.GONE);
                    exitTxt.setVisibility(View.VISIBLE);
                    errorRl.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        if (isStartInstall){
            isStartInstall = false;
        }
        installApk();
    }
    private boolean isStartInstall = false;

    /**
     * After onDestroy mHandler is null, so late messages from the thread or timer are dropped here
     * instead of reaching destroyed views.
     */
    private void sendToHandler(int what) {
        Handler handler = mHandler;
        if (handler != null) handler.sendEmptyMessage(what);
    }


    /**
     * On API 24 and above the file is shared through a FileProvider content URI with a read grant;
     * older versions pass a plain file URI.
     */
    private void installApk() {
        if (file.exists()) {
           isInstall = true;
           Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.e(TAG, "url:" + Uri.fromFile(file));
            if (Build.VERSION.SDK_INT >= 24) {
               Uri fileUri = FileProvider.getUriForFile(this, "cn.melsaza.dalnotra.qfslc.fileProvider", file);
               intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
               intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } else {
          mHandler.sendEmptyMessage(INSTALL_ERROR);
         }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    /**
     * Netstate values 0, 2 and 10 show the same download-failure screen as DOWNLOAD_ERROR; other
     * values do nothing.
     */
    public void setShow(int netState){
        switch (netState){
            case 0:
            case 2:
            case 10:
                if (!isInto){
                    isInto = true;
                    exitTxt.requestFocus();
                    titleTxt.setText("下载失败，请先退出应用，稍后重试");
                    errorMessageTxt.setText("错误代码：300402");
                    progreeRl.setVisibility(View.GONE);
                    errorRl.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Streams the response body into the target file in 1 KB chunks, then verifies it and reports
     * the outcome through sendToHandler. Any exception, an unmounted external storage or an empty
     * URL ends in DOWNLOAD_ERROR.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Log.e(TAG, "downUrl:" + downUrl);
                    if(!downUrl.isEmpty()){
                        URL url = new URL(downUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(15 * 1000);
                        conn.setReadTimeout(15 * 1000);
                        conn.connect();
                        // getContentLength returns -1 when the server sends no length header.
                        length = conn.getContentLength();
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        boolean finished = false;
                        try {
                            file = new File(AppConstant.sdcardPath, AppConstant.downApkPath);
                            // An old file at the same path is removed, so each attempt starts from
                            // an empty file.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            count = 0;
                            byte[] buf = new byte[1024];
                            do {
                                int numRead = is.read(buf);
                                count += numRead;
                                // For example, 512000 bytes read of a 1024000-byte body gives
                                // (512000 / 1024000) * 100 = 50.
                                progress = (int) (((float) count / length) * 100);
                                // 更新进度
                                sendToHandler(DOWNLOAD);
                                // A read of -1 marks the end of the stream. A cancelled loop
                                // leaves finished false, so no result message is sent.
                                if (numRead <= 0) {
                                    finished = true;
                                    break;
                                }
                                fos.write(buf, 0, numRead);
                            } while (!cancelUpdate);
                        } finally {
                            if (fos != null) fos.close();
                            is.close();
                            conn.disconnect();
                        }
                        if (finished) {
                            // A file that fails the check is deleted so it cannot be installed
                            // later.
                            if (md5 == null || md5.isEmpty() || comPareMd5(file, md5)) {
                                sendToHandler(DOWNLOAD_FINISH);
                            } else {
                                file.delete();
                                sendToHandler(MD5_ERROR);
                            }
                        }
                    }else{
                        sendToHandler(DOWNLOAD_ERROR);
                    }
                } else {
                    sendToHandler(DOWNLOAD_ERROR);
                }
            } catch (Exception e) {
                sendToHandler(DOWNLOAD_ERROR);
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = event.getKeyCode();
        // Back is consumed, so the user can leave only through the exit button.
        if (key == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (key ==KeyEvent.KEYCODE_HOME) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 传对象进去完成MD5比较
     */
    public boolean comPareMd5(File file, String md5) {
        // Returns true only when the computed digest matches case-insensitively. A null digest
        // from getFileMD5 makes the comparison throw, and the catch turns that into false.
        if (file == null || md5 == null) {
            return false;
        } else {
            try {
                String fileMD5 = getFileMD5(file);
                Log.e("fileMD5", "fileMD5 : " + fileMD5 + " md5 : " + md5);
                if (fileMD5.equalsIgnoreCase(md5)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }
    /**
     * 获得文件的MD5值
     */
    public static String getFileMD5(File file) {
        // Returns null for a directory or missing file, and also when reading or the digest setup
        // fails.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // keep leading zeros so the result is always 32 hex digits
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    @Override
    protected void onDestroy() {
        // Stops the download loop and the timer, and drops queued messages so no handler code
        // touches views after destruction.
        super.onDestroy();
        cancelUpdate = true;
        if(timerTraceLogPlayer!=null) timerTraceLogPlayer.cancel();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void nmTraceLogPlayer() {
        // Runs at once and then every 500 ms on the Timer's own thread. It keeps the previous byte
        // total in agoTotalSpeed to get the difference between samples.
        timerTraceLogPlayer.schedule(new TimerTask() {
            private long agoTotalSpeed = 0;
            private String result = "0K/s";

            @Override
            public void run() {
                long newTotalSpeed = getTotalRxBytes();
                // 每500毫秒采样一次，换算为每秒
                long speed = (newTotalSpeed - agoTotalSpeed) * 2;
                if (speed > 1024) {
                    // Multiplying by 10 before rounding and then dividing by 10.0 keeps one
                    // decimal place.
                    result = (Math.round(speed * 10 / 1024.0) / 10.0) + "M/s";
                } else if (speed == 0) {
                   result = "0K/s";
                } else {
                    result = speed + "K/s";
                }
                // A zero total, as in the unsupported case, resets the baseline to 0.
                if (newTotalSpeed > 0) {
                    agoTotalSpeed = newTotalSpeed;
                } else {
                    agoTotalSpeed = 0;
                }
                Log.e(TAG, "当前的网速 : " + result + Thread.currentThread().getName());
                currentNetSpeed = result;
                sendToHandler(SPEED);
            }

            /**
             * 获取总共接收到的字节数，包含Mobile和WiFi等
             */
            private long getTotalRxBytes() {
                // The UID query is used only to test for support; the returned value is the
                // device-wide received total, in kilobytes.
                return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
            }
        }, 0, 500);
    }
}
