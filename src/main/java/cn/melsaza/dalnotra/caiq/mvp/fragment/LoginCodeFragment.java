/*
 * Runs the SMS code step of LoginActivity, either for signing in by phone or for binding a phone.
 * The host supplies the number and mode through setPhoneCode. When the VerifyCodeView reports full
 * input, the matching presenter request is sent. On login success the session values are stored
 * both in AppConstant and in preferences, then the activity finishes, first opening home when
 * LoginActivity.isFromGuide is set. Resend and back are handed to LoginActivity, and setCountdown
 * updates the resend button text and whether it can be clicked.
 */
package cn.melsaza.dalnotra.caiq.mvp.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseFragment;
import cn.melsaza.dalnotra.caiq.mvp.contract.LoginCodeContract;
import cn.melsaza.dalnotra.caiq.mvp.model.LoginCodeMode;
import cn.melsaza.dalnotra.caiq.mvp.presenter.LoginCodePresenter;
import cn.melsaza.dalnotra.caiq.mvp.view.LoginActivity;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.utils.TokenUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;
import cn.melsaza.dalnotra.caiq.widget.VerifyCodeView;

import com.hpplay.sdk.source.common.utils.HapplayUtils;

public class LoginCodeFragment extends BaseFragment<LoginCodeContract.Presenter> implements LoginCodeContract.View, View.OnClickListener {
    private VerifyCodeView verifyCodeView;                    //验证码输入框
    private TextView tvPhoneCode;                             // 手机号码
    private TextView tvError;                                 // 验证码错误提示
    private TextView tvSendCode;                              //重新发送验证码
    private ImageView ivBack, ivLoading;                      //返回按钮、加载按钮
    private TextView tvTitle ;
    /**
     * Starting from an empty string keeps the length check in onResume valid before setPhoneCode
     * is called.
     */
    private String phoneCode = "";
    /**
     * This chooses both the request sent on complete input and the bind title set in initData.
     */
    private boolean isBoundPhone = false;

    public LoginCodeFragment() {

    }

    /**
     * 获取页面实例
     */
    public static LoginCodeFragment newInstance() {
        LoginCodeFragment fragment = new LoginCodeFragment();
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login_code;
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView(View view) {
        verifyCodeView = view.findViewById(R.id.verify_code_view);
        tvPhoneCode = view.findViewById(R.id.tv_top_phonecode);
        tvError = view.findViewById(R.id.tv_error_code);
        tvSendCode = view.findViewById(R.id.tv_login_code_send_code);
        ivBack = view.findViewById(R.id.iv_logincode_back);
        ivLoading = view.findViewById(R.id.iv_login_loading);
        tvTitle = view.findViewById(R.id.tv_logincode_title);

        tvSendCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Fragment初始化
     */
    @Override
    protected void initData() {
        //输入完成
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                //请求登录或绑定
                showLoading();
                // The entered code is read from the view at completion time and sent with the
                // stored phone number.
                if (isBoundPhone){
                    presenter.goBoundPhone(phoneCode, verifyCodeView.getEditContent());
                }else{
                    presenter.goFromPhoneLogin(phoneCode, verifyCodeView.getEditContent());
                }


            }

            @Override
            public void invalidContent() {
                // Invalid or edited input hides any error message left from a failed attempt.
                tvError.setVisibility(View.INVISIBLE);
            }
        });

        // The title is only switched if setPhoneCode(..., true) ran before initData; a later call
        // does not change it.
        if (isBoundPhone){
            tvTitle.setText("短信验证绑定");
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initPresenter() {
        presenter = new LoginCodePresenter(this, new LoginCodeMode());
    }



    @Override
    public void loginSuccess(LoginData homeAllCodeData) {
        // The IS_FIRST preference is set to true on every successful login.
        YkSPUtil.put(HapplayUtils.getApplication(), "IS_FIRST", true);
        hideLoading();
        AppConstant.hqhy_token = homeAllCodeData.getToken();
        AppConstant.hqhy_exteranlId = homeAllCodeData.getExternalId();
        AppConstant.hqhy_nickName  = homeAllCodeData.getMemberName();
        AppConstant.hqhy_way = homeAllCodeData.getSource();
        AppConstant.hqhy_userShowPicture = homeAllCodeData.getMemberShowPicture();
        // The member code is derived from the new token, so it must be set after the token.
        AppConstant.hqhy_memberCode = TokenUtil.dealToken(AppConstant.hqhy_token);

        // The same values are saved under keys named like the AppConstant fields.
        YkSPUtil.put(getActivity().getApplicationContext(), "hqhy_token", homeAllCodeData.getToken());
        YkSPUtil.put(getActivity().getApplicationContext(), "hqhy_exteranlId", homeAllCodeData.getExternalId());
        YkSPUtil.put(getActivity().getApplicationContext(), "hqhy_way", homeAllCodeData.getSource());
        YkSPUtil.put(getActivity().getApplicationContext(), "hqhy_nickName", homeAllCodeData.getMemberName());
        YkSPUtil.put(getActivity().getApplicationContext(), "hqhy_userShowPicture", homeAllCodeData.getMemberShowPicture());
        YkSPUtil.put(getActivity().getApplicationContext(), "hqhy_memberCode", AppConstant.hqhy_memberCode);

        ToastUtil.getInstance().showMiddleToast("登录成功");
        // The cast assumes the host is LoginActivity. When the user came from the guide, home is
        // opened before the login screen finishes.
        if (((LoginActivity)getActivity()).isFromGuide) {
            doAction("OPEN_HOME", null);
        }
        getActivity().finish();
    }

    @Override
    public void boundPhoneSuccess(String phoneCode) {
        // Binding only shows a message and finishes; it does not change the stored session values.
        ToastUtil.getInstance().showMiddleToast("绑定成功");
        if (((LoginActivity)getActivity()).isFromGuide) {
            doAction("OPEN_HOME", null);
        }
        getActivity().finish();
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        // The error text is shown only for the phone login or modify phone requests; any other
        // failure just hides the loading view.
        if(e.getErrorName().equals(AppConstant.LOGIN_REQUEST_PHONE_LOGIN)) {//phone login interface error
            tvError.setVisibility(View.VISIBLE);
        }
        if(e.getErrorName().equals(AppConstant.PERSONAL_REQUEST_MODIFY_PHONE)) {//modify phone interface error
            tvError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An 11-digit number is shown as 3-4-4. For example, 12345678901 becomes "123 45678901"
        // after the first insert, and the second insert at index 8 (three digits, a space and four
        // digits) gives "123 4567 8901".
        if (phoneCode.length() == 11) {
            StringBuffer stringBuffer = new StringBuffer(phoneCode);
            stringBuffer.insert(3, " ");
            stringBuffer.insert(8, " ");
            tvPhoneCode.setText(stringBuffer.toString());
        }
    }

    /**
     * 设置用户手机号码
     */
    public void setPhoneCode(String phoneCode,boolean isBoundPhone) {
        // A null number is ignored, which keeps the previous number and mode.
        if (phoneCode != null) {
            this.phoneCode = phoneCode;
            this.isBoundPhone = isBoundPhone;
            // The views may not be bound yet; in that case the formatting is applied later by
            // onResume.
            if (verifyCodeView != null){
                verifyCodeView.colorText();
            }
            if (tvPhoneCode != null && phoneCode.length() == 11) {
                StringBuffer stringBuffer = new StringBuffer(phoneCode);
                stringBuffer.insert(3, " ");
                stringBuffer.insert(8, " ");
                tvPhoneCode.setText(stringBuffer.toString());
            }

        }
    }

    //设置倒计时文字, true 可点击 false 不可点击
    public void setCountdown(String text, boolean b) {
        if (text != null && tvSendCode != null) {
            // Any new text also removes the resend spinner started in onClick.
            hideBtnLoading();
            tvSendCode.setText(text);
            // True gives the pressable background and enables clicks; false gives the disabled
            // background and blocks clicks.
            if (b) {
                tvSendCode.setBackgroundResource(R.drawable.selector_btn_radius4_press);
            } else {
                tvSendCode.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
            }
            tvSendCode.setClickable(b);

        }

    }

    /**
     * 开启loading动画
     */
    private void showBtnLoading() {
        if (ivLoading != null){
            ivLoading.setVisibility(View.VISIBLE);
            // The animation drawable is set as the background and started only if it is not
            // already running.
            ivLoading.setBackgroundResource(R.drawable.whit_loading_animation);
            AnimationDrawable animation = (AnimationDrawable) ivLoading.getBackground();
            if (animation != null && !animation.isRunning()) {
                ((AnimationDrawable) ivLoading.getBackground()).start();
            }
        }
    }


    /**
     * 隐藏loading动画
     */
    public void hideBtnLoading() {
        if (ivLoading != null) {
            ivLoading.setBackgroundDrawable(null);
            ivLoading.setVisibility(View.GONE);
            AnimationDrawable animation = (AnimationDrawable) ivLoading.getBackground();
            if (animation != null && animation.isRunning()) {
                ((AnimationDrawable) ivLoading.getBackground()).stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps inside the double-click window are ignored for both buttons.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_login_code_send_code) {
            ((LoginActivity)getActivity()).anewSendCode();
            showBtnLoading();
            tvSendCode.setText("");
        }else if(v.getId() == R.id.iv_logincode_back) {
            ((LoginActivity)getActivity()).onBack();

        }

    }
}
