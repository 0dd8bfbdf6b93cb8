/*
 * Runs a phone-number login screen. The text watcher checks the typed number and enables the
 * send-code button once MobileUtil accepts it and the agreement box is ticked. Tapping the button
 * asks the presenter for a code. The presenter's setVerifyCode callback then shows
 * LoginCodeFragment and starts a 60-second countdown that the button and the fragment share. Every
 * login result goes through setUserInfoData, which writes the token and profile into AppConstant
 * and YkSPUtil storage. Alipay authorization runs on a worker thread and returns through mHandler
 * to aliLogin, while WeChat profile data is read in onResume from the "userInfo" preferences.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AliAuthData;
import cn.melsaza.dalnotra.caiq.entity.AuthResultData;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.LoginContract;
import cn.melsaza.dalnotra.caiq.mvp.fragment.LoginCodeFragment;
import cn.melsaza.dalnotra.caiq.mvp.model.LoginModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.LoginPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.MobileUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.utils.TokenUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own text, focus and click listener, so initData passes this one instance to
 * every view.
 */
public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View, TextWatcher, View.OnFocusChangeListener, View.OnClickListener {
    private String TAG = "LoginActivity";
    private TextView btnSkip;
    private EditText editPhone;
    private ImageView btnRemovePhone;
    private TextView btnSendCode;
    private TextView tvErrorPhone;
    private CheckBox btnCheckInfo;
    private TextView protocolTv;
    /**
     * Set to true only after afterTextChanged sees at least 11 characters that MobileUtil accepts;
     * the send button, the checkbox and anewSendCode all check it.
     */
    private boolean isRightPhone = false;
    /**
     * True while the countdown is ticking; afterTextChanged reads it so that editing the number
     * does not re-enable the button mid-countdown.
     */
    private boolean isSendCode;
    private TextView tvLoginTitle;
    /**
     * The countdown subscription; it is disposed before a new countdown starts and in onDestroy.
     */
    private Disposable mDisposable;

    private IWXAPI api;

    private ImageView ivLoading;

    /**
     * Read from the intent extras; when true, both skipping and a successful login also open the
     * home screen through doAction.
     */
    public boolean isFromGuide = false;
    /**
     * Switches code requests to goBoundPhoneVerifyCode and is passed to the fragment; boundPhone
     * relaunches this screen with it set to true.
     */
    public boolean isBoundPhone = false;

    private LoginCodeFragment loginCodeFragment;

    /**
     * Set to 1 while the code fragment is shown and to 0 when onBack hides it; onKeyDown checks it
     * to intercept the back key.
     */
    private int fragmentNum = 0;
    /**
     * Set to true when onResume submits WeChat data, and reset to false when a third-party login
     * request fails in onError.
     */
    private boolean isWechatLogoin = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        regToWx();
        btnSkip = findViewById(R.id.btn_skip);
        editPhone = findViewById(R.id.edit_phone);
        btnRemovePhone = findViewById(R.id.btn_remove_phone);
        btnSendCode = findViewById(R.id.btn_send_code);
        tvErrorPhone = findViewById(R.id.tv_error_phone);
        btnCheckInfo = findViewById(R.id.btn_check_info);
        protocolTv = findViewById(R.id.protocol_tv);
        ivLoading = findViewById(R.id.iv_login_loading);
        tvLoginTitle = findViewById(R.id.tv_login_title);
    }

    @Override
    protected void initData() {
        ReportUtil.getInstance().Open("EDU_LOGIN_HOME", "");
        // Extras are null when the screen is started without a bundle; both flags then keep their
        // false defaults.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            isFromGuide = extras.getBoolean("isFromGuide", false);
        }
        if(extras != null) {
            isBoundPhone = extras.getBoolean("isBoundPhone", false);
        }
        editPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        editPhone.setOnFocusChangeListener(LoginActivity.this);
        editPhone.addTextChangedListener(LoginActivity.this);
        btnSkip.setOnClickListener(LoginActivity.this);
        btnSendCode.setOnClickListener(LoginActivity.this);
        // The button starts unclickable; afterTextChanged or the checkbox turns it on once the
        // number and agreement are valid.
        btnSendCode.setClickable(false);
        btnRemovePhone.setOnClickListener(LoginActivity.this);
        btnCheckInfo.setOnClickListener(LoginActivity.this);
        protocolTv.setOnClickListener(LoginActivity.this);
    }

    @Override
    protected void initPresenter() {
        presenter = new LoginPresenter(this, new LoginModel());
    }

    /**
     * Presenter callback for a successful code request: it clears the spinners and the error text,
     * then opens the code-entry step.
     */
    @Override
    public void setVerifyCode(String tag) {
        Log.e(TAG, "setVerifyCode");
        hideLoading();
        hideBtnLoading();
        tvErrorPhone.setVisibility(View.INVISIBLE);

        startVerifyCodeTimer();
    }

    @Override
    public void startVerifyCodeTimer() {
        // If the field was emptied while the request was in flight, it only toasts and resets the
        // label, and the fragment is not opened.
        if(TextUtils.isEmpty(editPhone.getText().toString())) {
            ToastUtil.getInstance().showMiddleToast("请输入手机号");
            btnSendCode.setText("获取验证码");
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The fragment is created and added to R.id.contianer once; later calls show the
            // hidden instance again, so its view state is reused.
            if(loginCodeFragment == null) {
                loginCodeFragment = LoginCodeFragment.newInstance();
                fragmentTransaction.add(R.id.contianer, loginCodeFragment);
            } else {
                fragmentTransaction.show(loginCodeFragment);
            }
            // The number and bind flag are pushed in on every call, so a resend after editing the
            // number uses the current text.
            loginCodeFragment.setPhoneCode(editPhone.getText().toString(), isBoundPhone);
            // commitAllowingStateLoss lets the transaction commit even if this callback arrives
            // after the activity state was saved.
            fragmentTransaction.commitAllowingStateLoss();

            closeKeyboard();
            fragmentNum = 1;

            // The earlier countdown is disposed first so that two timers never write to the button
            // at once.
            if (mDisposable != null) {
                mDisposable.dispose();
                mDisposable = null;
            }
            btnSendCode.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
            btnSendCode.setClickable(false);
            // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, one per second starting
            // immediately, then completes. So l=0 shows 60s, l=59 shows 1s, and completion follows
            // about 60 s after the first tick.
            mDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(l -> {
                        isSendCode = true;
                        String timeStr = "重新获取（" + (60 - l) + "s)";
                        btnSendCode.setText(timeStr);
                        loginCodeFragment.setCountdown(timeStr, false);
                    })
                    .doOnComplete(() -> {
                        isSendCode = false;
                        btnSendCode.setText("获取验证码");
                        btnSendCode.setClickable(false);
                        if (isRightPhone && btnCheckInfo.isChecked()) {
                            btnSendCode.setBackgroundResource(R.drawable.selector_btn_radius4_press);
                            btnSendCode.setClickable(true);
                        }
                        loginCodeFragment.setCountdown("重新获取", true);
                    }).subscribe();

        }
    }

    /**
     * Resend entry point: it re-requests a code only for a valid number and shows the spinner;
     * setVerifyCode restarts the countdown on success.
     */
    public void anewSendCode() {
        if(isRightPhone) {
            if(isBoundPhone) {
                presenter.goBoundPhoneVerifyCode(editPhone.getText().toString());
            } else {
                presenter.getVerifyCode(editPhone.getText().toString());
            }
            showBtnLoading();
        }
    }

    /**
     * Stores the user, opens home when the screen was reached from the guide, and closes this
     * screen.
     */
    @Override
    public void loginSuccess(LoginData loginData) {
        hideLoading();
        setUserInfoData(loginData);
        ToastUtil.getInstance().showMiddleToast("登录成功");
        if(isFromGuide) {
            doAction("OPEN_HOME", null);
        }
        finish();
    }

    @Override
    public void getAliAuthInfo(AliAuthData authData) {
        hideLoading();
        final String authInfo = authData.getAuthInfo();
        authV2(authInfo);
    }

    /**
     * Stores the returned user, then relaunches this screen in bind mode with the same isFromGuide
     * value so a phone can be bound, and closes this instance.
     */
    @Override
    public void boundPhone(LoginData loginData) {
        setUserInfoData(loginData);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromGuide", isFromGuide);
        bundle.putBoolean("isBoundPhone", true);
        doAction("OPEN_LOGIN", bundle);

        finish();
    }

    /**
     * Copies the login result into the static AppConstant fields and persists the same values with
     * YkSPUtil. It also switches the reporting user to "M" plus the member code.
     */
    private void setUserInfoData(LoginData loginData) {
        YkSPUtil.put(getApplication(), "IS_FIRST", true);
        AppConstant.hqhy_token = loginData.getToken();
        AppConstant.hqhy_exteranlId = loginData.getExternalId();
        AppConstant.hqhy_nickName = loginData.getMemberName();
        AppConstant.hqhy_way = loginData.getSource();
        AppConstant.hqhy_userShowPicture = loginData.getMemberShowPicture();
        // This must follow the hqhy_token assignment, because the member code is derived from that
        // static token.
        AppConstant.hqhy_memberCode = TokenUtil.dealToken(AppConstant.hqhy_token);
        YkSPUtil.put(getApplicationContext(), "hqhy_token", loginData.getToken());
        YkSPUtil.put(getApplicationContext(), "hqhy_exteranlId", loginData.getExternalId());
        YkSPUtil.put(getApplicationContext(), "hqhy_way", loginData.getSource());
        YkSPUtil.put(getApplicationContext(), "hqhy_nickName", loginData.getMemberName());
        YkSPUtil.put(getApplicationContext(), "hqhy_userShowPicture", loginData.getMemberShowPicture());
        YkSPUtil.put(getApplicationContext(), "hqhy_memberCode", AppConstant.hqhy_memberCode);
        ReportUtil.getInstance().changeUser("M" + AppConstant.hqhy_memberCode);
    }

    @Override
    public void onError(ApiException exception) {
        hideLoading();
        String apiField = exception.getErrorName();
        if(AppConstant.LOGIN_REQUEST_PHONE_VRIFYCODE.equals(apiField)) {
            // A failed code request restores the button and shows one message. The network text is
            // used when netState is 0, the already-bound text for E0000003 in bind mode, and the
            // generic string resource otherwise.
            hideBtnLoading();
            btnSendCode.setText("获取验证码");
            btnSendCode.setClickable(true);

            if(AppConstant.netState == 0) {
                tvErrorPhone.setText("网络连接失败,请重试");
            } else if(isBoundPhone && "E0000003".equals(exception.getErrorCode())) {
                tvErrorPhone.setText("该手机号已绑定账号");
            } else {
                tvErrorPhone.setText(getResources().getString(R.string.login_get_code_error));
            }
            tvErrorPhone.setVisibility(View.VISIBLE);
        } else if(AppConstant.LOGIN_REQUEST_PHONE_LOGIN.equals(apiField)) {
            // phone login errors are not reported here
        } else  if(AppConstant.LOGIN_REQUEST_WX_LOGIN.equals(apiField) || AppConstant.LOGIN_REQUEST_ALI_AUTHINFO.equals(apiField)
                || AppConstant.LOGIN_REQUEST_ALI_LOGIN.equals(apiField)) {
            // WeChat and Alipay failures all reset the WeChat flag and show the same retry toast.
            isWechatLogoin = false;
            ToastUtil.getInstance().showMiddleToast("登录失败，请稍后重试");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the error; afterTextChanged may show it again right after.
        tvErrorPhone.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Changes are handled only while the field has focus; text set while it is unfocused
        // leaves the button and the validity flag untouched.
        if(editPhone.isFocused()) {
            if(!TextUtils.isEmpty(s)) {
                btnRemovePhone.setVisibility(View.VISIBLE);
                // Fewer than 11 characters just disables the button without an error. At 11 or
                // more, MobileUtil decides between enabling the button and showing "手机号错误".
                if(s.length() > 10) {
                    if(MobileUtil.isMobileNO(s.toString())) {
                        isRightPhone = true;
                        // The !isSendCode check keeps the button disabled while a countdown is
                        // still running.
                        if(!isSendCode && btnCheckInfo.isChecked()) {
                            btnSendCode.setBackgroundResource(R.drawable.selector_btn_radius4_press);
                            btnSendCode.setClickable(true);
                        }
                    } else {
                        isRightPhone = false;
                        btnSendCode.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
                        btnSendCode.setClickable(false);
                        tvErrorPhone.setText("手机号错误");
                        tvErrorPhone.setVisibility(View.VISIBLE);
                    }
                } else {
                    isRightPhone = false;
                    btnSendCode.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
                    btnSendCode.setClickable(false);
                }
            } else {
                isRightPhone = false;
                btnRemovePhone.setVisibility(View.INVISIBLE);
                btnSendCode.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
                btnSendCode.setClickable(false);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear button is visible only while the field is focused and not empty.
        switch (v.getId()) {
            case R.id.edit_phone:
                if(hasFocus) {
                    if(!TextUtils.isEmpty(editPhone.getText())) {
                        btnRemovePhone.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnRemovePhone.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any case runs.
        if(DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_skip:
                if(isFromGuide) {
                    doAction("OPEN_HOME", null);
                }
                ReportUtil.getInstance().Click("EDU_LOGIN_TOUR", "", "", -1, -1);
                finish();
                break;
            case R.id.btn_remove_phone:
                // Clearing the text fires afterTextChanged, which disables the send button when
                // the field is focused.
                editPhone.setText("");
                break;
            case R.id.btn_send_code:
                if(btnCheckInfo.isChecked()) {
                    if(isRightPhone) {
                        // No request is sent while hindView is visible.
                        if(hindView.getVisibility() != View.VISIBLE) {
                            if(isBoundPhone) {
                                presenter.goBoundPhoneVerifyCode(editPhone.getText().toString());
                            } else {
                                presenter.getVerifyCode(editPhone.getText().toString());
                            }
                            // The label is blanked and a spinner shown until setVerifyCode or
                            // onError restores the button.
                            btnSendCode.setText("");
                            btnSendCode.setClickable(false);
                            showBtnLoading();
                            ReportUtil.getInstance().Click("EDU_LOGIN_MOBILE_NUM", editPhone.getText().toString(), "", -1, -1);
                        }
                    }
                } else {
                    ToastUtil.getInstance().showMiddleToast("请勾选《隐私政策》和《用户服务协议》");
                }
                break;
            case R.id.btn_check_info:
                // Ticking or unticking the box recomputes the button state from the number's
                // validity and the box alone.
                if(isRightPhone && btnCheckInfo.isChecked()) {
                    btnSendCode.setBackgroundResource(R.drawable.selector_btn_radius4_press);
                    btnSendCode.setClickable(true);
                } else {
                    btnSendCode.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
                    btnSendCode.setClickable(false);
                }
                break;
            case R.id.protocol_tv:
                doAction("OPEN_SERVICE_PROTOCOL", null);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the authorization result on '&', strips "auth_code=" from the fourth field and
     * "user_id=" from the seventh, then passes both to getAliLogin. A result with fewer than seven
     * fields throws ArrayIndexOutOfBoundsException.
     */
    public void aliLogin(String result) {
        showLoading();
        String[] split = result.split("&");
        String splitAlipayOpenId = split[3];
        String splitAlipayToken = split[6];
        String alipayOpenId = splitAlipayOpenId.replace("auth_code=", "");
        String alipayToken = splitAlipayToken.replace("user_id=", "");

        presenter.getAliLogin(alipayOpenId, alipayToken);
    }

    private boolean isClickWe = false;
    @Override
    protected void onResume() {
        super.onResume();
        // When this flag is set, returning to the screen clears the loading view.
        if(isClickWe) {
            isClickWe = false;
            hideLoading();
        }
        // A non-empty "responseInfo" JSON must hold nickname, headimgurl, unionid and sex; these
        // are submitted through upLoginData with 3 as the first argument.
        String loginInfo = getSharedPreferences("userInfo", MODE_PRIVATE).getString("responseInfo", "");
        if(!loginInfo.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(loginInfo);
                String userName = jsonObject.getString("nickname");
                String userPictures = jsonObject.getString("headimgurl");
                String nuionId = jsonObject.getString("unionid");
                int sex = jsonObject.getInt("sex");

                showLoading();
                isWechatLogoin = true;
                presenter.upLoginData(3, sex, nuionId, userName, userPictures);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The preferences are cleared after every attempt, even when parsing fails, so the
            // same data is not resubmitted on the next resume.
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            // commit writes synchronously, so the data is gone before onResume returns.
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the countdown from touching views after the activity is destroyed.
        if(mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResultData authResult = new AuthResultData((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.e(TAG, "authResult:" + resultStatus);
                        Log.e(TAG, "authResult:" + authResult.getResultCode());
                        // Only a successful authorization reaches aliLogin; any other status is
                        // dropped without a message.
                        aliLogin(authResult.getResult());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * AuthTask.authV2 blocks until the user finishes, so it runs on a new thread and posts its
     * result to mHandler under SDK_AUTH_FLAG.
     */
    public void authV2(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(LoginActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用授权接口
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private void regToWx() {
        // Creates the WeChat API object and registers AppConstant.WX_APPID with it; the instance
        // stays in api.
        api = WXAPIFactory.createWXAPI(this, AppConstant.WX_APPID, true);
        api.registerApp(AppConstant.WX_APPID);
    }

    /**
     * Sets the animation-list background and starts it if it is not already running.
     */
    private void showBtnLoading() {
        if(ivLoading != null) {
            ivLoading.setVisibility(View.VISIBLE);
            ivLoading.setBackgroundResource(R.drawable.whit_loading_animation);
            AnimationDrawable loadDrawablAnimation = (AnimationDrawable) ivLoading.getBackground();
            if (loadDrawablAnimation != null) {
                if (!loadDrawablAnimation.isRunning()) {
                    loadDrawablAnimation.start();
                }
            }
        }
    }

    public void hideBtnLoading() {
        if(ivLoading != null) {
            ivLoading.setBackgroundDrawable(null);
            ivLoading.setVisibility(View.GONE);
            AnimationDrawable loadDrawablAnimation = (AnimationDrawable) ivLoading.getBackground();
            if (loadDrawablAnimation != null) {
                if (loadDrawablAnimation.isRunning()) {
                    loadDrawablAnimation.stop();
                }
            }
        }
    }

    /**
     * Back closes the code fragment first and consumes the key; otherwise default handling
     * finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(fragmentNum !=0 && loginCodeFragment != null) {
                    onBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides rather than removes the fragment, so startVerifyCodeTimer can show the same instance
     * again.
     */
    public void onBack() {
        if(fragmentNum !=0 && loginCodeFragment != null) {
            fragmentNum = 0;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(loginCodeFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hides the soft keyboard for the focused view's window; it does nothing when the input method
     * is inactive or no view has focus.
     */
    private void closeKeyboard() {
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(systemService.isActive()) {
            View currentFocus = this.getCurrentFocus();
            if(currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();
                if(windowToken != null)
                    systemService.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
