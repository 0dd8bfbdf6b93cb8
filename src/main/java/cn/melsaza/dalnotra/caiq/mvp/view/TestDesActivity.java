/*
 * Intro screen for a test: it loads the test description for the asset named in the intent extras
 * and enables the start button once the description has loaded. If a saved TestAnswerData matches
 * the same asset and member, its exam code and answer id go with the request so that attempt can
 * resume. A reply flagged isChange clears the saved data and repeats the request fresh. Start
 * saves a new answer record when none is being resumed, then opens the testing screen with the
 * exam details and remaining time, which a one-second countdown lowers while a resumed attempt
 * waits here. A TestEvent either restarts from scratch or closes the screen.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.entity.TestSubjectData;
import cn.melsaza.dalnotra.caiq.evnet.TestEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.TestDesContract;
import cn.melsaza.dalnotra.caiq.mvp.model.TestDesModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.TestDesPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestDesActivity extends BaseActivity<TestDesContract.Presenter> implements View.OnClickListener, TestDesContract.View {
    private LinearLayout llDes;
    private Button btnStart;
    private ImageView ivBack;
    private TestSubjectData testSubjectData;
    private TestAnswerData testAnswerData;
    private Bundle bundle;
    private TextView tvDes;
    private String assetCode = "";//产品code
    private String assetType = "";//资产类型
    private String assetName = "";//产品名称
    private String lastExaminCode = "";//试题code
    private String lastAnswerId = "";//答题编号
    /**
     * Ticker started only for resumed attempts; kept so it can be disposed before a restart or
     * before a new ticker starts.
     */
    private Disposable timeCountdowndisposable;
    /**
     * Remaining time from the server, lowered by one on each tick of timeCountdown and passed on
     * as surplusTime.
     */
    private long surplusTime;

    @Override
    protected void initView() {
        llDes = (LinearLayout) findViewById(R.id.ll_des);
        ivBack = (ImageView) findViewById(R.id.back_img);
        btnStart = (Button) findViewById(R.id.btn_start);
        tvDes = (TextView) findViewById(R.id.tv_des);
    }

    @Override
    protected void initListener() {
        btnStart.setOnClickListener(this);
        // Stays unclickable until setTestSubjectSuccess has data, so saveTestAnswerData never runs
        // before testSubjectData is set.
        btnStart.setClickable(false);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            assetCode = bundle.getString("assetCode");
            assetType = bundle.getString("assetType");
            assetName = bundle.getString("assetName");
        }
        testAnswerData = SPUtil.getTestAnswerData(this, "TestAnswerData");
        // A saved record is resumed only when both the asset code and the member code match;
        // otherwise both codes stay empty and the request starts a new attempt.
        if (testAnswerData != null && TextUtils.equals(assetCode, testAnswerData.getAssetCode())
                && TextUtils.equals(AppConstant.hqhy_memberCode, testAnswerData.getMemberCode())) {
            lastExaminCode = testAnswerData.getExamCode();
            lastAnswerId = testAnswerData.getAnswerId();
        }
        showLoading();
        presenter.getTestSubject(assetCode, assetType, lastExaminCode, lastAnswerId);
    }

    @Override
    public void setTestSubjectSuccess(TestSubjectData testSubjectData) {
        hideLoading();
        if (testSubjectData.isIsChange()) {
            //切换题库，清除答题结果，重新开始答题
            showLoading();
            // With the stored record cleared and lastAnswerId emptied, the next start builds a
            // fresh record in saveTestAnswerData.
            SPUtil.putTestAnswerData(TestDesActivity.this, "TestAnswerData", null);
            lastExaminCode = "";
            lastAnswerId = "";
            presenter.getTestSubject(assetCode, assetType, "", "");
        } else {
            this.testSubjectData = testSubjectData;
            surplusTime = testSubjectData.getSurplusTime();
            tvDes.setText(testSubjectData.getDescribtion());
            // lastAnswerId is non-empty only for a matching saved record, so only a resumed
            // attempt starts the countdown.
            if (TextUtils.isEmpty(lastAnswerId)) {
                //首次答题
                btnStart.setText("开始考试");
            } else {
                //继续答题
                btnStart.setText("继续考试");
                timeCountdown();
            }
            btnStart.setClickable(true);
        }
    }

    @Override
    public void onError(ApiException ex) {
        // On failure the description and button are hidden and replaced by the no-network or
        // no-data view, with the error name and code joined as detail.
        llDes.setVisibility(View.GONE);
        btnStart.setVisibility(View.GONE);

        if (AppConstant.netState == 0) {
            showErrorView(VIEW_NO_NET, ex.getErrorName() + ex.getErrorCode());
        } else {
            showErrorView(VIEW_NO_DATA, ex.getErrorName() + ex.getErrorCode());
        }
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_start:
                // Runs before the extras are built, so testAnswerData is the fresh record on a
                // first start or the loaded one on a resume.
                saveTestAnswerData();
                if (null == bundle) {
                    // The intent's extras are reused when present, so assetCode, assetType and
                    // assetName travel on to the testing screen with the exam details.
                    bundle = new Bundle();
                }
                if (testAnswerData != null) {
                    bundle.putString("examCode", testAnswerData.getExamCode());
                    bundle.putString("examName", testAnswerData.getExamName());
                    bundle.putLong("examTime", testAnswerData.getExamTime());
                }
                // On a resume this value already has one subtracted for each second spent on this
                // screen since loading.
                bundle.putLong("surplusTime", surplusTime);
                doAction("OPEN_TESTING", bundle);
                break;
        }
    }

    /**
     * 保存答题关联数据
     */
    private void saveTestAnswerData() {
        // A resume (non-empty lastAnswerId and a loaded record) leaves the stored record
        // untouched; otherwise a new record is built from testSubjectData and stored.
        if (TextUtils.isEmpty(lastAnswerId) || testAnswerData == null) {
            //首次答题保存考试题库数据
            testAnswerData = new TestAnswerData();
            testAnswerData.setMemberCode(AppConstant.hqhy_memberCode);
            testAnswerData.setUserName(AppConstant.hqhy_userName);
            testAnswerData.setServiceGroupCode(AppConstant.serviceGroupCode);
            testAnswerData.setExamCode(testSubjectData.getId());
            testAnswerData.setExamName(testSubjectData.getShowName());
            testAnswerData.setExamTime(testSubjectData.getExamTime());
            testAnswerData.setAssetCode(assetCode);
            testAnswerData.setAssetName(assetName);
            testAnswerData.setAssetType(Integer.valueOf(assetType));
            // For assetType "2" the asset also fills the series code and name.
            if (TextUtils.equals("2", assetType)) {
                testAnswerData.setSeriesCode(assetCode);
                testAnswerData.setSeriesName(assetName);
            }
            testAnswerData.setAnswerDate(testSubjectData.getAnswerStartTime());
            testAnswerData.setAnswerId(testSubjectData.getAnswerId());
            List<TestAnswerData.Answer> answers = new ArrayList<>();
            List<TestSubjectData.QuestionsBean> questions = testSubjectData.getQuestions();
            // Each question is copied with its number, type, name, score and option key/value
            // pairs; no chosen answer is set at this point.
            for (int i = 0; i < questions.size(); i++) {
                TestAnswerData.Answer answer = new TestAnswerData.Answer();
                TestSubjectData.QuestionsBean questionsBean = questions.get(i);
                answer.setNumber(questionsBean.getNumber());
                answer.setType(questionsBean.getType());
                answer.setName(questionsBean.getName());
                answer.setScore(questionsBean.getScore());

                ArrayList<TestAnswerData.Answer.OptionsBean> optionsBeans = new ArrayList<>();
                List<TestSubjectData.QuestionsBean.OptionsBean> optionsBeanList = questionsBean.getOptions();
                for (int j = 0; j < optionsBeanList.size(); j++) {
                    TestAnswerData.Answer.OptionsBean optionsBean = new TestAnswerData.Answer.OptionsBean();
                    TestSubjectData.QuestionsBean.OptionsBean optionsBean1 = optionsBeanList.get(j);
                    optionsBean.setKey(optionsBean1.getKey());
                    optionsBean.setValue(optionsBean1.getValue());
                    optionsBeans.add(optionsBean);
                }
                answer.setOptions(optionsBeans);
                answers.add(answer);
            }
            testAnswerData.setAnswers(answers);

            SPUtil.putTestAnswerData(this, "TestAnswerData", testAnswerData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTestEvent(TestEvent testEvent) {
        // A retry disables start, stops the countdown and clears saved data before asking for a
        // fresh paper, like the isChange branch; any other event closes the screen.
        if (testEvent.isRetryTest()) {
            //重新作答清空保存的考试数据，重新开始答题
            showLoading();
            btnStart.setClickable(false);
            if (timeCountdowndisposable != null) {
                timeCountdowndisposable.dispose();
                timeCountdowndisposable = null;
            }
            SPUtil.putTestAnswerData(this, "TestAnswerData", null);
            lastExaminCode = "";
            lastAnswerId = "";
            presenter.getTestSubject(assetCode, assetType, "", "");
        } else {
            finish();
        }
    }

    /**
     * 定时器
     */
    private void timeCountdown() {
        // Any earlier ticker is disposed first, so two tickers never lower surplusTime at the same
        // time.
        if (timeCountdowndisposable != null) {
            timeCountdowndisposable.dispose();
            timeCountdowndisposable = null;
        }
        // Emits after one second and then every second; each tick is delivered on the main thread
        // and lowers surplusTime by one.
        timeCountdowndisposable = Observable
                .interval(1, 1,
                        TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(aLong -> {
                    surplusTime--;
                });
    }

    @Override
    protected void initPresenter() {
        presenter = new TestDesPresenter(this, new TestDesModel());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_des;
    }
}
