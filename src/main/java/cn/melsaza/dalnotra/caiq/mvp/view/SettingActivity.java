/*
 * Settings screen with rows for phone change, upgrade check, feedback, service protocol and about,
 * plus a logout button. Each tap goes either to doAction with a named target or to the presenter.
 * The upgrade path runs from the upgrade row through presenter.goUpgrade to setUpgradeSuccess or
 * onError. It then picks a forced download (after storage permission) or an optional-upgrade
 * dialog, and listInfoBean carries the chosen entry between those steps. Logout goes through the
 * exit dialog to presenter.goLoginOutData, and loginOutSuccess wipes the user fields in
 * AppConstant and in stored preferences before closing the screen.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickUserDialogListener;
import cn.melsaza.dalnotra.caiq.listener.OnclickDialog;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.SettingContract;
import cn.melsaza.dalnotra.caiq.mvp.model.SettingModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.SettingPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;
import cn.melsaza.dalnotra.caiq.widget.ExitDialog;
import cn.melsaza.dalnotra.caiq.widget.GetPrissDialog;
import cn.melsaza.dalnotra.caiq.widget.UpAppDialog;
import cn.melsaza.dalnotra.caiq.widget.UpSelectAppDialog;
import cn.melsaza.dalnotra.caiq.widget.UserPermissionDialog;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class SettingActivity extends BaseActivity<SettingContract.Presenter> implements SettingContract.View,
        View.OnClickListener {

    /**
     * Used only for the log line in onRequestPermissionsResult.
     */
    private String TAG = "SettingActivity";
    private ImageView backImg;
    private RelativeLayout phoneRl, updataRl, feedbackRl, serverProtocolRl, aboutRl;
    private TextView logoutBtn;
    private ExitDialog mExitDialog;
    private UpAppDialog upAppDialog;
    private UpSelectAppDialog upSelectAppDialog;
    private UserPermissionDialog userPermissionDialog;
    /**
     * Upgrade entry picked by isStartUpgradeService; openUpGrade reads its download location and
     * md5, so it must be set before any path reaches openUpGrade.
     */
    private UpgradeData.ListInfoBean listInfoBean;

    //存储权限
    private int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 102;

    /**
     * Created on the first denied storage request and reused after that; its click action opens
     * this app's system details page so storage can be granted there.
     */
    private GetPrissDialog mGetPrissDialog;

    @Override
    protected void initPresenter() {
        presenter = new SettingPresenter(this, new SettingModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        phoneRl = (RelativeLayout) findViewById(R.id.phone_rl);
        updataRl = (RelativeLayout) findViewById(R.id.updata_rl);
        feedbackRl = (RelativeLayout) findViewById(R.id.feedback_rl);
        serverProtocolRl = (RelativeLayout) findViewById(R.id.server_protocol_rl);
        aboutRl = (RelativeLayout) findViewById(R.id.about_rl);
        logoutBtn = (TextView) findViewById(R.id.logout_btn);
    }

    @Override
    public void initListener() {
        backImg.setOnClickListener(this);
        phoneRl.setOnClickListener(this);
        updataRl.setOnClickListener(this);
        feedbackRl.setOnClickListener(this);
        serverProtocolRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initListener();
        // loginOutSuccess empties the member code, so an empty value hides the phone, feedback and
        // logout entries.
        if (TextUtils.isEmpty(AppConstant.hqhy_memberCode)) {
            phoneRl.setVisibility(View.GONE);
            feedbackRl.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
        }

        // The phone row is then decided only by the way value, overriding the hide above: with way
        // "2" or "3" the row shows even when the member code is empty.
        if ("2".equals(AppConstant.hqhy_way) || "3".equals(AppConstant.hqhy_way)) {
            phoneRl.setVisibility(View.VISIBLE);
        } else {
            phoneRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpgradeSuccess(UpgradeData upgradeData) {
        hideLoading();
        if (upAppDialog != null) {
            upAppDialog.dismiss();
        }
        try {
            // The search runs twice, once to test and once to keep the result; for the same list
            // both calls return the same entry.
            if (isStartUpgradeService(upgradeData.getListInfo()) != null) {
                listInfoBean = isStartUpgradeService(upgradeData.getListInfo());
                showUpData();
            } else {
                showUpAppDialog(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showUpAppDialog(2);
        }
    }

    private void showUpData() {

        // urgentStatus 1 forces the download path; any other value shows the optional dialog,
        // whose confirm button goes through getPermission.
        if (listInfoBean.getUrgentStatus() == 1) {
            //1  强制更新
            if (Build.VERSION.SDK_INT >= 23) {
                // The explanation dialog appears only when both write and read storage are denied;
                // if either is granted the download starts at once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_DENIED) {
                    showPermissionDialog();
                } else {
                    openUpGrade();
                }
            } else {
                //低版本不需要获取动态权限

                openUpGrade();
            }

        } else {

            showUpSelectDialog(listInfoBean);

        }
    }


    /**
     * Explains the storage need before the system prompt; only consent continues to getPermission,
     * while refusal runs an empty callback and nothing downloads.
     */
    private void showPermissionDialog() {
        userPermissionDialog = new UserPermissionDialog(this);
        userPermissionDialog.setBackName("不同意");
        userPermissionDialog.setClickUserDialogListener(new ClickUserDialogListener() {
            @Override
            public void clickUserDialogOnClick(String way) {
            }

            @Override
            public void onNoConsent() {

            }

            @Override
            public void onConsent() {
                getPermission();
            }
        });
        userPermissionDialog.show();
    }

    /**
     * Uses the same both-denied test as showUpData, but here it raises the system request, whose
     * answer arrives in onRequestPermissionsResult under code 102.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                openUpGrade();
            }
        } else {
            //低版本不需要获取动态权限

            openUpGrade();
        }
    }

    /**
     * Passes the package location and md5 of the chosen entry to doAction under OPEN_UP_GRADE, so
     * listInfoBean must already be set.
     */
    private void openUpGrade() {
        Bundle bundle = new Bundle();
        bundle.putString("url", listInfoBean.getPackageLocation());
        bundle.putString("md5", listInfoBean.getMd5());
        doAction("OPEN_UP_GRADE", bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult " + requestCode + " " + grantResults.length + " " + Thread.currentThread().getName());
        // Only the storage request made in getPermission is handled. If the result arrays are
        // empty, the request counts as not granted and the download is not opened.
        if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            boolean hasAllGranted = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != getPackageManager().PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }
            if (hasAllGranted) {
                //存储权限
                openUpGrade();
            } else {

                showPermissionSettingsDialog();

            }

        }
    }


    /**
     * The dialog and its settings action are built once; setShowType(1) is applied again on every
     * call before showing.
     */
    public void showPermissionSettingsDialog() {

        if (mGetPrissDialog == null) {

            mGetPrissDialog = new GetPrissDialog(this);

            mGetPrissDialog.setOnClickListenerProvider(() -> {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                this.startActivity(intent);
            });

        }
        mGetPrissDialog.setShowType(1);
        mGetPrissDialog.show();

    }

    @Override
    public void loginOutSuccess(String loginOutData) {
        // The report reads the member code before it is cleared below.
        ReportUtil.getInstance().Click("EDU_LOGOUT", AppConstant.hqhy_memberCode, "", -1, -1);
        // In-memory session fields are reset first, then the matching preference keys; city is
        // stored under hqhy_city, while cityCode has no preference write here.
        AppConstant.hqhy_exteranlId = "";
        AppConstant.hqhy_token = "";
        AppConstant.hqhy_way = "";
        AppConstant.cityCode = "";
        AppConstant.city = "";
        AppConstant.hqhy_userName = "";
        AppConstant.hqhy_nickName = "";
        AppConstant.hqhy_userPhone = "";
        AppConstant.hqhy_memberCode = "";
        AppConstant.hqhy_userShowPicture = "";
        AppConstant.hqhy_birthday = "";
        AppConstant.hqhy_userSex = "";
        AppConstant.hqhy_birthdayIs = false;

        AppConstant.isVIPFlag = false;

        YkSPUtil.put(getApplicationContext(), "hqhy_token", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_exteranlId", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_way", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_userName", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_userPhone", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_userShowPicture", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_nickName", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_city", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_memberCode", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_birthday", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_userSex", "");
        YkSPUtil.put(getApplicationContext(), "hqhy_birthdayIs", false);

        //记录切换用户时，存储的用户Id发生变化
        ReportUtil.getInstance().changeUser("U"+AppConstant.userCode);
        finish();
    }

    @Override
    public void onError(ApiException ex) {
        hideLoading();
        if (upAppDialog != null) {
            upAppDialog.dismiss();
        }
        // Every error closes the checking dialog. No network then gives a toast; otherwise only the
        // GUIDE_REQUEST_UPGRADE error reopens the upgrade dialog.
        if (AppConstant.netState == 0) {
            // 无网络
            ToastUtil.getInstance().showMiddleToast("网络未连接，请检查网络后重试");
        } else if (AppConstant.GUIDE_REQUEST_UPGRADE.equals(ex.getErrorName())) {
            showUpAppDialog(2);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that DoubleClickUtil flags as repeats are dropped before any branch runs.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.back_img:
                finish();

                break;

            case R.id.phone_rl:

                doAction("OPEN_MODIFY_PHONE", null);
                break;

            case R.id.updata_rl:
                ReportUtil.getInstance().Click("EDU_SETTING_UP_APP", "", "",-1, -1);

                // The dialog opens as type 1 before the request, so setUpgradeSuccess or onError
                // can dismiss it when the answer comes back.
                showUpAppDialog(1);
                presenter.goUpgrade();

                break;
            case R.id.feedback_rl:
                ReportUtil.getInstance().Click("EDU_SETTING_FEED_BACK", "", "",-1, -1);

                doAction("OPEN_FEED_BACK", null);
                break;
            case R.id.server_protocol_rl:
                ReportUtil.getInstance().Click("EDU_SETTING_SERVICE_PROTOCOL", "", "",-1, -1);

                doAction("OPEN_SERVICE_PROTOCOL", null);
                break;
            case R.id.about_rl:
                ReportUtil.getInstance().Click("EDU_SETTING_ABOUTUS", "", "",-1, -1);

                doAction("OPEN_ABOUTUS", null);
                break;
            case R.id.logout_btn:
                ReportUtil.getInstance().Click("EDU_SETTING_OUT", "", "",-1, -1);

                showExitPop();
                break;
            default:
                break;
        }
    }

    public void showExitPop() {
        // Built once; the confirm listener is attached only at creation.
        if (mExitDialog == null) {
            mExitDialog = new ExitDialog(this);
            mExitDialog.setOnClickListenerProvider(new ExitDialog.ExitClickListener() {
                @Override
                public void setOnClickListener() {
                    // The loading view shown here is not hidden by loginOutSuccess, which finishes
                    // the screen instead; onError hides it.
                    showLoading();
                    presenter.goLoginOutData();
                }
            });
        }
        mExitDialog.show();
    }

    public void showUpAppDialog(int type) {
        // One dialog instance is reused; it gets type 1 while checking and type 2 after a failed
        // or empty check.
        if (upAppDialog == null) {
            upAppDialog = new UpAppDialog(this);
        }
        upAppDialog.setData(type);
        upAppDialog.show();
    }

    public void showUpSelectDialog(UpgradeData.ListInfoBean listInfoBean) {
        if (upSelectAppDialog == null) {
            upSelectAppDialog = new UpSelectAppDialog(this);
        }
        upSelectAppDialog.setData(listInfoBean.getVersionName(), listInfoBean.getDescription());
        // The listener is replaced on every call; confirming asks for storage through
        // getPermission, and declining does nothing.
        upSelectAppDialog.setOnclick(new OnclickDialog() {
            @Override
            public void onclickDialog() {
                getPermission();
            }

            @Override
            public void onClickUnUp() {

            }
        });
        upSelectAppDialog.show();
    }

    /**
     * Returns the first non-null entry with type 3 whose versionSeq, parsed as an int, is greater
     * than AppConstant.versionCode. For example, with versionCode 10, a type-3 entry with
     * versionSeq "12" is returned, while "10" is skipped. Returns null for an empty list or when
     * no entry qualifies; a null list or non-numeric versionSeq throws.
     */
    public UpgradeData.ListInfoBean isStartUpgradeService(List<UpgradeData.ListInfoBean> list) {
        for (UpgradeData.ListInfoBean listInfoBean : list) {
            if (listInfoBean != null) {
                if (listInfoBean.getType() == 3 && Integer.valueOf(listInfoBean.getVersionSeq()) > AppConstant.versionCode) {
                    return listInfoBean;
                }
            }
        }
        return null;
    }

}
