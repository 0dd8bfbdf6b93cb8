/*
 * Lets the user type a 16-character redemption code and submit it to the presenter, then reacts to
 * its replies and errors. A custom key listener limits typing to letters and digits, and an inner
 * text watcher regroups the text into blocks of four joined by '-' while keeping the cursor after
 * the same characters. Submitting strips the dashes, checks the length, upper-cases the code,
 * stores it in cardCode and disables the button, which each reply callback re-enables. A
 * verification reply packs the code and its commodity or asset list into a Bundle for the
 * "OPEN_CARD_KEY_SELECT" action. Most error codes become toasts, and the rest open a dialog whose
 * phone action runs a CALL_PHONE permission flow, with isToPriss marking a trip to app settings so
 * onResume can place the call on return.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.ActivateData;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.evnet.CradKeySuccessEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.CourseConversionContract;
import cn.melsaza.dalnotra.caiq.mvp.model.CourseConversionModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.CourseConversionPresenter;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.CardKeyErrorDialog;
import cn.melsaza.dalnotra.caiq.widget.GetPrissDialog;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function :课程兑换
 */
public class CourseConversionActivity extends BaseActivity<CourseConversionContract.Presenter> implements CourseConversionContract.View, View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private EditText editText;
    private ImageView ivdeleteText;
    private ImageView ivBack;
    private TextView tvRequest;
    //打电话提醒弹窗
    private GetPrissDialog mGetPrissDialog;
    // 码错误
    private CardKeyErrorDialog mCardKeyErrorDialog;
    /**
     * Upper-cased code saved at submit so onVerificationSucceed can put it in the bundle; it stays
     * null until the first valid submit.
     */
    private String cardCode;
    /**
     * Set true only when the settings dialog sends the user to the app details page; startCall
     * clears it again.
     */
    private boolean isToPriss = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_conversion;
    }
    @Override
    protected void initView() {

        editText = (EditText) findViewById(R.id.et_course);
        ivdeleteText = (ImageView) findViewById(R.id.iv_remove_code);
        ivBack = (ImageView) findViewById(R.id.back_img);
        tvRequest = (TextView) findViewById(R.id.tv_course);

    }

    @Override
    protected void initListener() {
        ivdeleteText.setOnClickListener(this);
        tvRequest.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        // Typing is limited to the 62 listed letters and digits, so dashes come only from the
        // watcher below.
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
            }
        });
        // 输入时按 4 位一组插入 '-' 分隔
        editText.addTextChangedListener(new TextWatcher() {

            // Per-edit state: the lengths before and after the edit, a copy of the new text in
            // buffer, the dash count before the edit in konggeNumberB, the cursor position in
            // location, and isChanged marking that a regroup is due.
            int beforeTextLength = 0;
            int onTextLength = 0;
            private char[] tempChar;
            boolean isChanged = false;
            int location = 0;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Past 16 characters the watcher does no bookkeeping; text typed at the end
                // already has its three dashes by then, e.g. "ABCD-EFGH-IJKL-M" is 16 long.
                if (s.length() > 16) {
                    return;
                }
                beforeTextLength = s.length();
                // Emptied on each edit so that onTextChanged can fill it with just the new text.
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                // Dashes before the edit, compared later with the count after regrouping to decide
                // whether the cursor must move.
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '-') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 16) {
                    return;
                }
                onTextLength = s.length();
                buffer.append(s.toString() );
                // No regroup when the length is unchanged, such as one character swapped for
                // another, or at 3 characters or fewer, since no dash is needed before index 4. It
                // is also skipped when isChanged is already set, which is the case during the
                // nested pass caused by setText below.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon follows whether there is any text, and this runs even past 16
                // characters.
                if (!TextUtils.isEmpty(s)) {
                    ivdeleteText.setVisibility(View.VISIBLE);
                } else {
                    ivdeleteText.setVisibility(View.INVISIBLE);
                }
                if (s.length() > 16) {
                    return;
                }
                if (isChanged) {
                    // The cursor after the raw edit, read before the text is rebuilt.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // Strips every dash; the index only advances when nothing was removed, so
                    // adjacent dashes are all deleted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == '-') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    int konggeNumberC = 0;
                    // The buffer grows as dashes go in, so indexes 4, 9 and 14 land on grouped
                    // positions. For example "ABCDEFGHI" becomes "ABCD-EFGHI" and then
                    // "ABCD-EFGH-I", while "ABCDEFGH" becomes "ABCD-EFGH" and gets no trailing
                    // dash, because the loop stops at length 9.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || i == 9 || i == 14 ) {
                            buffer.insert(i, '-');
                            konggeNumberC++;
                        }
                    }
                    // When dashes were added, the cursor is placed after the same characters it
                    // followed, counting only dashes in front of it. For example, typing
                    // the 5th character turns "ABCDE" with the cursor at 5 into "ABCD-E" with the
                    // cursor at 6. Deletions leave the cursor where the edit put it.
                    if (konggeNumberC > konggeNumberB ) {
                        int raw = 0;
                        for (int i = 0; i < location && i < s.length(); i++) {
                            if (s.charAt(i) != '-') {
                                raw++;
                            }
                        }
                        // raw counts non-dash characters before the old cursor, and (raw-1)/4
                        // gives the dashes that now sit before them, capped at the dashes present.
                        // With raw 9 that is 2, so the cursor goes to 11, just after "I" in
                        // "ABCD-EFGH-I".
                        location = raw + Math.min(konggeNumberC, Math.max(raw - 1, 0) / 4);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped to 0..length so setSelection always gets a valid index, for instance
                    // after a deletion shortened the text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // This re-enters the watcher; the nested onTextChanged finds isChanged true
                    // and only resets it, so the regroup does not run twice.
                    editText.setText(str);
                    Selection.setSelection(editText.getText(), location);
                    isChanged = false;
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Toggles the delete icon only while the field has focus.
        if (editText.isFocused()) {
            if (!TextUtils.isEmpty(s)) {
                ivdeleteText.setVisibility(View.VISIBLE);
            } else {
                ivdeleteText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void initData() {
        ReportUtil.getInstance().Open("EDU_CERTL_MY_CARD","");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                this.finish();
                break;
            case R.id.tv_course:
                // Trim and dash removal leave only the code itself, so "ABCD-EFGH-IJKL-MNOP"
                // checks as 16 characters and is accepted, while 15 or 17 get the incomplete or
                // wrong-code toast.
                String code = editText.getText().toString().trim().replace("-", "");
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.getInstance().showMiddleToast("请输入兑换码");
                } else if (code.length() < 16) {
                    ToastUtil.getInstance().showMiddleToast("请输入完整兑换码");
                } else if(code.length() > 16){
                    ToastUtil.getInstance().showMiddleToast("请输入正确兑换码");
                } else {
                    ReportUtil.getInstance().Click("EDU_BUT_DETAIL_CARD_CONVERSION","","",-1,-1);
                    showLoading();
                    // The same upper-cased value is stored and sent, and the button stays
                    // unclickable until a reply callback turns it back on.
                    cardCode = code.toUpperCase();
                    presenter.goCourse(code.toUpperCase());
                    tvRequest.setClickable(false);
                }
                break;
            case R.id.iv_remove_code:
                // Hides the icon directly as well, since the field may not have focus for the
                // watcher to do so.
                editText.setText("");
                ivdeleteText.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSucceed(ActivateData data) {
        // Re-enables submit, which the submit branch disabled.
        tvRequest.setClickable(true);
        hideLoading();
        String assetType = data.getAssetType();
        if("0".equals(assetType)){
            ToastUtil.getInstance().showMiddleToast("兑换成功，请前往“我学”查看~");
        }else {
            ToastUtil.getInstance().showMiddleToast("兑换成功，请前往“我学”查看~");
        }
    }

    @Override
    public void onVerificationSucceed(VerificationData data) {
        hideLoading();
        tvRequest.setClickable(true);
        Bundle bundle = new Bundle();
        bundle.putString("code", cardCode);
        // Any nonzero asset type marks the code as a package.
        if(data.getAssetType() != 0) {
            bundle.putBoolean("isPackage", true);
        }else {
            bundle.putBoolean("isPackage", false);
        }
        // A bound code carries its commodity list and any other code its asset list; an empty list
        // shows a toast and returns before doAction.
        if(data.isBind()) {
            if(data.getCommodityList().size() == 0) {
                Toast.makeText(CourseConversionActivity.this, "校验失败", Toast.LENGTH_SHORT).show();
                return;
            }
            bundle.putSerializable("commodityList", (Serializable) data.getCommodityList());
            bundle.putBoolean("isBind", true);
        }else {
            if(data.getAssetList().size() == 0) {
                Toast.makeText(CourseConversionActivity.this, "校验失败", Toast.LENGTH_SHORT).show();
                return;
            }
            bundle.putSerializable("assetList", (Serializable) data.getAssetList());
            bundle.putBoolean("isBind", false);
        }
        doAction("OPEN_CARD_KEY_SELECT", bundle);
    }

    @Override
    public void onError(ApiException e) {
        tvRequest.setClickable(true);
        hideLoading();
        // netState 0 is treated as no network, and then only the no-network toast is shown,
        // whatever the error code.
        if(AppConstant.netState == 0){
            ToastUtil.getInstance().showMiddleToast(getResources().getString(R.string.base_no_net));
        }else{
            String errorCode = e.getErrorCode();
            // "E0000000", "I0000000" and any unlisted code open the error dialog; "I0000001" and
            // "E0000003" share the repeat-redemption toast.
            switch (errorCode) {
                case "E0000000":
                    showErrorDialog();
                    break;
                case "E0000001":
                    ToastUtil.getInstance().showMiddleToast("卡号错误");
                    break;
                case "E0000002":
                    ToastUtil.getInstance().showMiddleToast("兑换码输入错误，请输入正确的兑换码");
                    break;
                case "I0000001":
                case "E0000003":
                    ToastUtil.getInstance().showMiddleToast("已兑换，重复兑换");
                    break;
                case "E0000004":
                    ToastUtil.getInstance().showMiddleToast("兑换码已失效");
                    break;
                case "E0000005":
                    ToastUtil.getInstance().showMiddleToast("兑换码超过时效期！");
                    break;
                case "E0000006":
                    ToastUtil.getInstance().showMiddleToast("账户未绑定渠道商！");
                    break;
                case "E0000007":
                    ToastUtil.getInstance().showMiddleToast("没有绑定的商品可供兑换！");
                    break;
                case "I0000000":
                    showErrorDialog();
                    break;
                default:
                    showErrorDialog();
                    break;
            }
        }

    }
    /**
     * 兑换码失败弹窗
     */
    public void showErrorDialog() {
        // Created once and reused, though its phone listener is set again on every show.
        if (mCardKeyErrorDialog == null) {
            mCardKeyErrorDialog = new CardKeyErrorDialog(this);
        }
        mCardKeyErrorDialog.setOnClickPhoneListener(new CardKeyErrorDialog.CardErrorOnClickListener() {
            @Override
            public void setOnClickListener() {
                // Without CALL_PHONE, permission is requested with code 1, which
                // onRequestPermissionsResult handles; with it, the call starts at once.
                if (ContextCompat.checkSelfPermission(CourseConversionActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CourseConversionActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + "400-000-0000"));
                    CourseConversionActivity.this.startActivity(intent);

                }
            }
        });
        mCardKeyErrorDialog.show();
    }

    /**
     * 从设置页返回时尝试拨打电话
     */
    @Override
    protected void onResume() {
        super.onResume();
        // True only after a trip to the settings page, so an ordinary resume does nothing here.
        if (isToPriss) {
            startCall();
        }
    }

    /**
     * 开始打电话
     */
    public void startCall() {
        // The flag is cleared in both branches, so a later resume never retries; if permission is
        // still missing, nothing more happens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            isToPriss = false;
        } else {
            //用户权限没问题
            if (isToPriss) {
                isToPriss = false;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent);
            }
        }
    }

    /**
     * 打电话权限
     */
    public void callPhone(boolean state) {
        // True means the request was granted, and the call is placed after a second permission
        // check; false offers the settings dialog.
        if (state) {
            //已开启
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                //用户权限没问题
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent);
            }

        } else {
            //未开启，提示开启
            showPermissionSettingsDialog();
        }
    }

    /**
     * 跳手机设置界面
     */
    public void showPermissionSettingsDialog() {
        // Dialog and its listener are built once and then only shown again.
        if (mGetPrissDialog == null) {
            mGetPrissDialog = new GetPrissDialog(this);
            mGetPrissDialog.setOnClickListenerProvider(new GetPrissDialog.UpUserInfoOnClickListener() {
                @Override
                public void setOnClickListener() {
                    // Set before leaving so onResume knows the user is returning from settings.
                    isToPriss = true;
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + getPackageName());
                    localIntent.setData(uri);
                    startActivity(localIntent);
                }
            });
        }
        mGetPrissDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in showErrorDialog; an empty results array, as when the
        // request is cancelled, counts as a denial and leads to the settings dialog.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(true);
            } else {
                callPhone(false);
            }
        }
    }



    @Override
    protected void initPresenter() {
        presenter = new CourseConversionPresenter(this, new CourseConversionModel());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(CradKeySuccessEvent event) {
        // An event of type "1" clears the entered code.
        if ("1".equals(event.getType())) {
            editText.setText("");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
