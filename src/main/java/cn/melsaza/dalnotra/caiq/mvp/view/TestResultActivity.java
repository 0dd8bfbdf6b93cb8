/*
 * Shows the outcome of a finished exam using the TestResultData serialized into the launching
 * intent's extras. It displays the score, the correct count over the total, the elapsed time, a
 * pass or fail image and a five-column grid of per-question answers. initData uses the views bound
 * in initView. Leaving by the back arrow, the back key or the action button posts a TestEvent on
 * EventBus and then finishes. Only a failed exam's retake button posts true. A passed exam
 * forwards its score to the certificate step.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.TestResultAnswerAdapter;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;
import cn.melsaza.dalnotra.caiq.evnet.TestEvent;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.NoHttpContract;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.widget.ChildRecyclerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 考试结果页面
 */
public class TestResultActivity extends BaseActivity<NoHttpContract.Presenter> implements View.OnClickListener {

    private ImageView ivBack;
    private LinearLayout llContent;
    private ImageView ivResult;
    private TextView tvScore;
    private TextView tvRight;
    private TextView tvTotal;
    private TextView tvTime;
    private ChildRecyclerView rvAnswer;
    private TextView tvJump;

    private TestResultData testResultData;

    /**
     * Kept from initData so that the pass branch of onClick can reuse the incoming extras,
     * together with their TestResultData entry, when it opens the certificate step.
     */
    private Bundle bundle;
    // 是否通过考试
    private boolean isPass = true;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_result;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        llContent = findViewById(R.id.ll_content);
        ivResult = findViewById(R.id.iv_result);
        tvScore = findViewById(R.id.tv_score);
        tvRight = findViewById(R.id.tv_right);
        tvTotal = findViewById(R.id.tv_total);
        tvTime = findViewById(R.id.tv_time);
        rvAnswer = findViewById(R.id.rv_answer);
        tvJump = findViewById(R.id.tv_jump);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvJump.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            testResultData = (TestResultData) bundle.getSerializable("TestResultData");
        }

        // Covers both missing extras and a missing entry: the content area is hidden, the no-data
        // view is shown, and the method returns before any text or list is filled.
        if (testResultData == null) {
            llContent.setVisibility(View.GONE);
            showErrorView(VIEW_NO_DATA, "");
            return;
        }

        // Appending "" turns the number into a string, so setText takes the CharSequence overload
        // rather than treating the int as a string resource id.
        tvScore.setText(testResultData.getCountScore() + "");
        tvRight.setText(testResultData.getCountTrue() + "");
        // The leading slash lets tvRight and tvTotal read together as a fraction such as "18/20".
        tvTotal.setText("/" + testResultData.getCountSize());
        tvTime.setText(DateUtils.secsToString(testResultData.getAnswerTime()));
        isPass = testResultData.isPass();
        if (isPass) {
            ivResult.setImageResource(R.drawable.img_test_success);
            tvJump.setText("填写证书信息");
        } else {
            ivResult.setImageResource(R.drawable.img_test_failure);
            tvJump.setText("重新考试");
        }

        // Five answer cells per row, so for example 30 answers fill six rows.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        rvAnswer.setLayoutManager(manager);
        TestResultAnswerAdapter adapter = new TestResultAnswerAdapter(testResultData.getAnswers());
        rvAnswer.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Taps that fall inside the double-click window are dropped, so a quick second tap cannot
        // post a second event or open the certificate step twice.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back_img) {
            // 退出
            EventBus.getDefault().post(new TestEvent(false));
            finish();
        } else if (id == R.id.tv_jump) {
            // 跳转
            if (isPass) {// 成绩合格
                EventBus.getDefault().post(new TestEvent(false));
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The score is added under "examScore" alongside whatever the bundle already
                // holds.
                bundle.putInt("examScore", testResultData.getCountScore());
                doAction("OPEN_CERTIFICATE_WRITE", bundle);
            } else {
                // Only this branch sends true. It is the failed-exam button, labelled for a retake
                // in initData.
                EventBus.getDefault().post(new TestEvent(true));
            }
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is taken over. It posts the same false event as the
        // back arrow before finishing. Key-ups and all other keys fall through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    EventBus.getDefault().post(new TestEvent(false));
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
