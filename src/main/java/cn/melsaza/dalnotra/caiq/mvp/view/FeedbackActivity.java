/*
 * Collects free-text feedback and submits it through the presenter, allowing submission only while
 * the text is at least 12 characters long. afterTextChanged keeps a length counter and the shared
 * isOk flag up to date, and onClick reads isOk before handing the text to the presenter. The
 * presenter answers through feedbackSuccess, which shows a toast and closes the screen, or
 * onError, which shows a toast and keeps the screen open. Clicks that DoubleClickUtil reports as
 * double clicks are dropped before any action.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.FeedbackContract;
import cn.melsaza.dalnotra.caiq.mvp.model.FeedbackModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.FeedbackPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity<FeedbackContract.Presenter> implements FeedbackContract.View ,View.OnClickListener, TextWatcher{

    private ImageView backImg;  // 返回

    private EditText feedbackEt;    // 内容

    private TextView numberTv;

    private TextView sumbinBtn;     // 确定

    /**
     * Written only by afterTextChanged: true once the text reaches 12 characters, false when it is
     * empty or shorter.
     */
    private boolean isOk = false;

    @Override
    protected void initPresenter() {
        presenter = new FeedbackPresenter(this, new FeedbackModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {

        backImg = findViewById(R.id.back_img);
        feedbackEt = findViewById(R.id.feedback_et);
        numberTv = findViewById(R.id.number_tv);
        sumbinBtn = findViewById(R.id.sumbin_btn);

    }

    @Override
    protected void initData() {

        initListener();
    }

    @Override
    public void initListener() {
        backImg.setOnClickListener(this);
        sumbinBtn.setOnClickListener(this);
        // The submit button starts unclickable, because no text has been entered yet.
        sumbinBtn.setClickable(false);

        feedbackEt.addTextChangedListener(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void feedbackSuccess(String data) {
        hideLoading();
        ToastUtil.getInstance().showMiddleToast("提交成功");
        finish();
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        ToastUtil.getInstance().showMiddleToast("提交失败");
    }

    @Override
    public void onClick(View v) {

        if (DoubleClickUtil.getInstance().isDoubleClick()){
            return;
        }

        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.sumbin_btn:
                // isOk is checked again here, so a click that arrives while the text is too short
                // sends nothing.
                if (isOk){
                    // 提交数据
                    showLoading();
                    presenter.getFeedBackData(feedbackEt.getText().toString());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {

        // The counter shows the current length against 200, so 15 characters display as "15/200".
        numberTv.setText(s.length() + "/200");
        if (!TextUtils.isEmpty(s.toString())){
            // For example, 11 characters keep the button unselected and unclickable, and 12 make
            // it selected and clickable.
            if (s.length() < 12){
                isOk = false;
                // setSelected switches the button's selected state, and setClickable decides
                // whether it takes clicks at all.
                sumbinBtn.setSelected(false);
                sumbinBtn.setClickable(false);
            }else{
                isOk = true;
                sumbinBtn.setSelected(true);
                sumbinBtn.setClickable(true);
            }
        }else{
            isOk = false;
            sumbinBtn.setSelected(false);
            sumbinBtn.setClickable(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
