/*
 * Runs the launch sequence: an upgrade check, then auth and init, then routing to home or login
 * with a device power-on report. onResume drives it. The first resume calls startApp. Once
 * isOpenApp is set, by routing or by showing upgrade UI, a later resume kills the process instead,
 * except for the one resume that follows a storage permission result. The presenter callbacks
 * setUpgradeSuccess, initSuccess and onError choose each next step. Failures show a hint panel,
 * inflated lazily from a ViewStub, that offers retry, settings or cancel. A service is bound and
 * started alongside, and a StartServiceEvent can start it again and refresh the server time.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.InitData;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.evnet.StartServiceEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickUserDialogListener;
import cn.melsaza.dalnotra.caiq.listener.OnclickDialog;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.GuideContract;
import cn.melsaza.dalnotra.caiq.mvp.model.GuideModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.GuidePresenter;
import cn.melsaza.dalnotra.caiq.receiver.NetStateChangeReceiver;
import cn.melsaza.dalnotra.caiq.service.AAAService;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.LogUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.TokenUtil;
import cn.melsaza.dalnotra.caiq.widget.GetPrissDialog;
import cn.melsaza.dalnotra.caiq.widget.UpSelectAppDialog;
import cn.melsaza.dalnotra.caiq.widget.UserPermissionDialog;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用启动Activity
 */
public class GuideActivity extends BaseActivity<GuideContract.Presenter> implements GuideContract.View, View.OnClickListener {

    private String TAG = "GuideActivity";

    /**
     * When true, the next qualifying onResume calls finishApp. Routing to the next page sets it,
     * and so does showing upgrade UI. Only goToAppInfo clears it.
     */
    private boolean isOpenApp = false;
    private Intent tokenIntent;
    /**
     * Holds the upgrade entry chosen by isStartUpgradeService, or null when no upgrade is due.
     * openUpGrade dereferences it, and each path to openUpGrade starts after setUpgradeSuccess has
     * stored a non-null entry.
     */
    private UpgradeData.ListInfoBean listInfoBean;
    /**
     * Must match the request code checked in onRequestPermissionsResult.
     */
    private int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * Set when the permission result arrives, so the resume that follows the system permission
     * dialog skips the start-or-finish logic once.
     */
    private boolean IS_PERMISSION_WRITE_EXTERNAL_STORAGE = false;
    /**
     * mGetPrissDialog and upSelectAppDialog are created once and reused, while
     * userPermissionDialog is rebuilt on every call.
     */
    private GetPrissDialog mGetPrissDialog;
    private UserPermissionDialog userPermissionDialog;
    private UpSelectAppDialog upSelectAppDialog;

    private RelativeLayout rlBg;
    private ViewStub hintVS;
    private RelativeLayout permissionRl;
    private TextView textTv;
    private TextView cancelBtn;
    private TextView settingBtn;
    private TextView retryBtn;

    /**
     * Set in initData. finishApp uses a non-null value to unbind and stop the service.
     */
    protected Intent serviceIntent;

    /**
     * Created only by registerBroadCast. finishApp unregisters it when it is non-null.
     */
    protected NetStateChangeReceiver netStateChangeReceiver;

    /**
     * The connection only logs connect and disconnect, and the binder is not kept.
     */
    private ServiceConnection playConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            LogUtil.e(TAG, "onServiceConnected");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            LogUtil.e(TAG, "onServiceDisconnected");

        }
    };

    @Override
    protected void initPresenter() {
        presenter = new GuidePresenter(this, new GuideModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        rlBg = findViewById(R.id.rl_bg);
    }

    @Override
    protected void initData() {

        // Starting the service as well as binding it keeps it running apart from the binding,
        // until finishApp both unbinds and stops it.
        serviceIntent = new Intent(this, AAAService.class);
        bindService(serviceIntent, playConnection, BIND_AUTO_CREATE);
        startService(serviceIntent);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private void startApp() {

        // While the hint panel is visible, startApp does nothing, so a resume behind an error
        // panel does not send the requests again. permissionRl stays null until the panel is first
        // inflated.
        if (permissionRl != null && permissionRl.getVisibility() == View.VISIBLE) {
            return;
        }

        // The upgrade check always runs. The logout data request is added only when no token is
        // stored.
        presenter.goUpgrade();
        if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
            presenter.goLoginOutData();
        }
    }

    /**
     * 判断是否强制升级并跳转
     */
    @Override
    public void setUpgradeSuccess(UpgradeData data) {

        try {
            // A newer type-3 entry shows the upgrade UI, and isOpenApp makes a later onResume exit
            // the app instead of restarting, unless goToAppInfo clears it first. Otherwise startup
            // moves on to auth and init. Any exception here, such as a non-numeric versionSeq, is
            // printed and startup moves on to auth and init.
            listInfoBean = isStartUpgradeService(data.getListInfo());

            if (listInfoBean != null) {
                showUpData();
                isOpenApp = true;
            } else {
                presenter.goAuthAndInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.goAuthAndInit();
        }

    }

    /**
     * Copies the init fields into the shared AppConstant values. Server time arrives in seconds
     * and is stored in milliseconds, so 5 becomes 5000.
     */
    @Override
    public void initSuccess(InitData data) {

        // 将返回的数据存入内存
        AppConstant.comboCode = data.getServiceComboCode();
        AppConstant.userCode = data.getUserCode();
        AppConstant.domainCode = data.getDomainCode();
        AppConstant.agentCode = data.getAgentCode();
        AppConstant.deviceCode = data.getDeviceCode();
        AppConstant.serverTime = data.getServerTime() * 1000L;

        List<InitData.ServiceGroupListBean> serviceGroupList = data.getServiceGroupList();
        // Only the first service group is used. A null or empty list leaves the previous
        // serviceGroupCode unchanged.
        if (serviceGroupList != null && serviceGroupList.size() > 0) {
            AppConstant.serviceGroupCode = serviceGroupList.get(0).getServiceGroupCode();
        }

        // 上报版本
        presenter.reportVersion();

        if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
            goNextPage(false);
        } else {
            goNextPage(true);
        }

    }

    /**
     * Used after a service restart event, and it refreshes only the server time.
     */
    @Override
    public void initSuccessStartService(InitData data) {

        // 将返回的数据存入内存
        AppConstant.serverTime = data.getServerTime() * 1000L;
    }

    @Override
    public void onError(ApiException e) {
        LogUtil.e(TAG, "error : " + e.toString());
        // A failed upgrade check does not stop startup, which moves on to auth and init. A failed
        // auth shows panel type 1 when netState is non-zero and type 2 when it is zero. Other
        // error names are only logged.
        if (AppConstant.GUIDE_REQUEST_UPGRADE.equals(e.getErrorName())) {
            // 升级接口出错
            presenter.goAuthAndInit();
        } else if (AppConstant.GUIDE_REQUEST_AUTH.equals(e.getErrorName())) {
            // 获取鉴权失败 显示错误界面
            if (AppConstant.netState != 0) {
                showOrHideHintView(true, 1);
            } else {
                showOrHideHintView(true, 2);
            }
        }
    }

    /**
     * 判断token，并跳转
     */
    public void goNextPage(boolean hasToken) {

        // With a token, the member code is parsed from it before the home screen opens. Without
        // one, the login screen gets isFromGuide set to true.
        if (hasToken) {
            // 解析token
            AppConstant.hqhy_memberCode = TokenUtil.dealToken(AppConstant.hqhy_token);
            Log.e(TAG, "memberCode:" + AppConstant.hqhy_memberCode);

            doAction("OPEN_HOME", null);
        } else {

            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromGuide", true);

            doAction("OPEN_LOGIN",bundle);
        }
        // Because the next screen now covers this one, returning here closes the app.
        isOpenApp = true;

        // 上报设备激活数
        AppConstant.extraInformation = AppConstant.macAddress + "_" + AppConstant.comboCode + "_" + AppConstant.agentCode + "_" +
                AppConstant.userCode + "_" + AppConstant.hqhy_memberCode + "_" + AppConstant.versionName + "_" +
                Build.MODEL + ":" + Settings.Secure.getString(getContentResolver(), "bluetooth_name");
        // For example, an OS release of "12" gives "PHONE===APK===AndroidOS===12".
        String softVersion = "PHONE===APK===AndroidOS===" + android.os.Build.VERSION.RELEASE;
        ReportUtil.getInstance().PowerOn(AppConstant.macAddress, AppConstant.phoneIP, hasToken ?
                        "M" + AppConstant.hqhy_memberCode : "U" + AppConstant.userCode, AppConstant.externalUserCode,
                softVersion, AppConstant.comboCode, AppConstant.agentCode, AppConstant.versionName+"===" + AppConstant.recentlyPatchVersion, "0",
                AppConstant.REPORT_BASE_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the launch screen always ends the whole process rather than only this activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The permission flag is consumed by exactly one resume and then reset.
        if (IS_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            IS_PERMISSION_WRITE_EXTERNAL_STORAGE = false;
        } else {
            // The first resume starts the app, and so does the return from goToAppInfo. Any other
            // later resume ends it.
            if (isOpenApp) {
                finishApp();
            } else {
                startApp();
            }
        }
    }

    /**
     * Cleanup runs in order: the analytics kill notice, the receiver, finish, then unbinding and
     * stopping the service. The process is killed last so that all of these steps run first.
     */
    protected void finishApp() {
        MobclickAgent.onKillProcess(this);
        unregisterBroadCast();
        finish();

        if (serviceIntent != null) {
            unbindService(playConnection);
            stopService(serviceIntent);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 是否跳转获取升级
     */
    public UpgradeData.ListInfoBean isStartUpgradeService(List<UpgradeData.ListInfoBean> listInfo) {

        // Returns the first non-null entry of type 3 whose versionSeq, parsed as an int, is
        // greater than versionCode. For example, "15" against versionCode 14 is returned and "14"
        // is skipped. A null list also throws, and setUpgradeSuccess catches that.
        for (UpgradeData.ListInfoBean infoBean : listInfo) {
            if (infoBean == null) {
                continue;
            }

            if (infoBean.getType() == 3) {
                if (Integer.valueOf(infoBean.getVersionSeq()) > AppConstant.versionCode) {
                    return infoBean;
                }
            }
        }

        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult " + requestCode + " " + grantResults.length + " " + Thread.currentThread()
                .getName());

        if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            IS_PERMISSION_WRITE_EXTERNAL_STORAGE = true;
            // allGranted starts false when the results are empty, as when the request is
            // cancelled, and otherwise any denied entry clears it.
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {

                openUpGrade();
                return;
            }

            // On a denial, a forced upgrade shows hint panel type 0 with cancel and settings
            // buttons. The other cases show the settings dialog, whose dismissal moves on to auth
            // and init.
            if (listInfoBean == null) {
                showPermissionSettingsDialog();
            } else {
                if (listInfoBean.getUrgentStatus() == 1) {
                    showOrHideHintView(true, 0);
                } else {
                    showPermissionSettingsDialog();
                }
            }
        }
    }

    public void showPermissionSettingsDialog() {

        // The dialog is built once. One listener opens this app's details settings, and dismissing
        // it continues to auth and init. The show type is reset on every call.
        if (mGetPrissDialog == null) {
            mGetPrissDialog = new GetPrissDialog(this);
            final GuideActivity activity = this;
            mGetPrissDialog.setOnClickListenerProvider(() -> {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            });
            mGetPrissDialog.setOnClickListenerProviderDismiss(() -> {
                presenter.goAuthAndInit();
            });
        }
        mGetPrissDialog.setShowType(1);
        mGetPrissDialog.show();
    }

    /**
     * The panel is hidden and isOpenApp cleared, so the resume that follows a return from settings
     * calls startApp instead of exiting.
     */
    protected void goToAppInfo() {
        showOrHideHintView(false, 0);
        isOpenApp = false;

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.cancel_btn:
                finishApp();
                break;
            case R.id.setting_btn:
                goToAppInfo();
                break;
            case R.id.retry_btn:
                // Retry does nothing while netState is 0. The panel is hidden before startApp,
                // because startApp returns early while the panel is visible.
                if (AppConstant.netState != 0) {
                    showOrHideHintView(false, 2);
                    startApp();
                }
                break;
            default:
                break;
        }
    }

    public void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each call creates a new receiver and registers it, and only the latest one is kept for
        // unregistering.
        netStateChangeReceiver = new NetStateChangeReceiver();
        registerReceiver(netStateChangeReceiver, filter);
    }

    public void unregisterBroadCast() {
        if (netStateChangeReceiver != null) {
            unregisterReceiver(netStateChangeReceiver);
        }
    }

    /**
     * 显示或隐藏界面
     */
    public void showOrHideHintView(boolean isShow, int type) {

        // The first call inflates the stub and wires the three buttons to onClick, and later calls
        // reuse those views. permissionRl becomes non-null only here.
        if (hintVS == null) {
            hintVS = findViewById(R.id.hint_viewstub);
            hintVS.inflate();

            permissionRl = findViewById(R.id.permission_rl);
            textTv = findViewById(R.id.text_tv);
            cancelBtn = findViewById(R.id.cancel_btn);
            settingBtn = findViewById(R.id.setting_btn);
            retryBtn = findViewById(R.id.retry_btn);

            cancelBtn.setOnClickListener(this);
            settingBtn.setOnClickListener(this);
            retryBtn.setOnClickListener(this);
        }

        if (isShow) {

            rlBg.setBackgroundColor(getResources().getColor(R.color.color25));
            permissionRl.setVisibility(View.VISIBLE);

            // Type 0 is the forced-upgrade permission case, with cancel and settings shown. Types
            // 1 and 2 show only retry. Any other type shows the panel with whatever text and
            // buttons were set before.
            if (type == 0) {

                textTv.setText("需要开启权限才能升级应用");

                cancelBtn.setVisibility(View.VISIBLE);
                settingBtn.setVisibility(View.VISIBLE);
                retryBtn.setVisibility(View.GONE);
            } else if (type == 1) {

                textTv.setText("数据获取失败，请重试～");

                cancelBtn.setVisibility(View.GONE);
                settingBtn.setVisibility(View.GONE);
                retryBtn.setVisibility(View.VISIBLE);
            } else if (type == 2) {

                textTv.setText("网络连接失败，请检查网络后重试～");

                cancelBtn.setVisibility(View.GONE);
                settingBtn.setVisibility(View.GONE);
                retryBtn.setVisibility(View.VISIBLE);
            }

        } else {

            rlBg.setBackgroundColor(getResources().getColor(R.color.color2));
            permissionRl.setVisibility(View.GONE);
        }

    }

    /**
     * 申请文件权限
     */
    private void getPermission() {


        // On API 23 and above, the request is made only when both write and read storage are
        // denied. Otherwise the upgrade opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_DENIED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_DENIED)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else {
            openUpGrade();
        }
    }

    /**
     * 打开应用升级
     */
    private void openUpGrade() {

        // The upgrade screen gets the package location and checksum of the selected entry.
        Bundle bundle = new Bundle();
        bundle.putString("url", listInfoBean.getPackageLocation());
        bundle.putString("md5", listInfoBean.getMd5());
        doAction("OPEN_UP_GRADE",bundle);
    }

    /**
     * 判断强制升级、非强制升级
     */
    private void showUpData() {

        // A forced upgrade (urgentStatus 1) first shows an explanation dialog when both storage
        // permissions are denied, and otherwise opens the upgrade directly. Any other status
        // offers an optional choice.
        if (listInfoBean.getUrgentStatus() == 1) {
            // 强制升级获取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_DENIED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_DENIED)) {

                showPermissionDialog();
            } else {
                openUpGrade();
            }
        } else {
            //非强制升级提示
            showUpSelectDialog(listInfoBean);
        }
    }

    /**
     * 弹出用户授权弹框
     */
    private void showPermissionDialog() {

        // Consent leads to the permission request, and refusal exits the app.
        userPermissionDialog = new UserPermissionDialog(this);
        userPermissionDialog.setClickUserDialogListener(new ClickUserDialogListener() {
            @Override
            public void clickUserDialogOnClick(String whatDo) {

            }

            @Override
            public void onConsent() {
                //同意 申请权限
                getPermission();
            }

            @Override
            public void onNoConsent() {
                //不同意 退出应用
                finishApp();
            }
        });
        userPermissionDialog.show();
    }

    public void showUpSelectDialog(UpgradeData.ListInfoBean listInfo) {

        // The dialog is reused, but its text and listener are set again on every call. Accepting
        // goes through the permission request to the upgrade, and declining continues to auth and
        // init.
        if (upSelectAppDialog == null) {
            upSelectAppDialog = new UpSelectAppDialog(this);
        }

        upSelectAppDialog.setData(listInfo.getVersionName(), listInfo.getDescription());
        upSelectAppDialog.setOnclick(new OnclickDialog() {

            @Override
            public void onclickDialog() {
                getPermission();// 去更新
            }

            @Override
            public void onClickUnUp() {
                presenter.goAuthAndInit();// 不更新走系统后面流程
            }
        });
        upSelectAppDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(StartServiceEvent event) {
        // Runs on the main thread. It starts the service again if initData created the intent,
        // then runs the auth and init variant whose success only refreshes serverTime.
        if (event.isStartService()) {
            if (serviceIntent != null) {
                startService(serviceIntent);
            }

            if (presenter != null){
                presenter.goAuthAndInitStartService();
            }
        }
    }
}
