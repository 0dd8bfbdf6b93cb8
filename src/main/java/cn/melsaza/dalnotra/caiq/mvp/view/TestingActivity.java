/*
 * Runs a timed exam from answer data saved in preferences. On entry it resumes at the last saved
 * question. The user can move between questions with the buttons or jump to one from a pop window,
 * and choices are written into the current question's options. Before the question changes or a
 * dialog opens, the current answer is saved back to preferences. A one-second countdown opens the
 * time-up dialog (type 3) at zero, and that dialog submits on its own. Submission waits five
 * seconds and then hands a stripped answer list to the presenter. Success clears the saved data
 * and opens the result screen. Failure puts the full list back.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;
import cn.melsaza.dalnotra.caiq.evnet.TestEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickTestingChoiceListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.TestingContract;
import cn.melsaza.dalnotra.caiq.mvp.model.TestingModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.TestingPresenter;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.TestingAnswerPopWindow;
import cn.melsaza.dalnotra.caiq.widget.TestingDialog;
import cn.melsaza.dalnotra.caiq.widget.TestingQuestionScrollView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 考试页面
 */
public class TestingActivity extends BaseActivity<TestingContract.Presenter> implements View.OnClickListener, ClickTestingChoiceListener, TestingContract.View {
    private ImageView ivBack;
    private TextView tvTime;
    private TextView tvCurrent;
    private TextView tvTotal;
    private ImageView ivAnswer;
    private TestingQuestionScrollView svQuestion;
    private Button btnPrevious;
    private Button btnNext;

    /**
     * The extras, kept so that setTestResultSuccess can reuse them to carry the result to the next
     * screen.
     */
    private Bundle bundle;
    /**
     * Total exam length in seconds. onCommit subtracts surplusTime from it to get the time spent.
     */
    private Long examTime;
    // 底部题号弹框
    private TestingAnswerPopWindow answerPopWindow;
    // 提交提示弹框
    private TestingDialog testingDialog;
    // 答题数据
    private TestAnswerData testAnswerData;
    // 当前题
    private TestAnswerData.Answer currentQuestion;
    // 当前是第几题
    private int currentPosition = 0;
    // 总题数
    private int totalCount = 30;
    // 剩余时间
    private Long surplusTime;
    // 提示类型：1 交卷，2 退出，3 时间到，4 交卷失败
    private int type;
    // 是否在提交试卷，做防抖使用
    private boolean isCommitting = false;
    // 提交前的完整答题数据
    private List<TestAnswerData.Answer> fullAnswers;


    @Override
    protected void initPresenter() {
        presenter = new TestingPresenter(this, new TestingModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_testing;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        tvTime = findViewById(R.id.tv_time);
        tvCurrent = findViewById(R.id.tv_current);
        tvTotal = findViewById(R.id.tv_total);
        ivAnswer = findViewById(R.id.iv_answer);
        svQuestion = findViewById(R.id.sv_question);
        btnPrevious = findViewById(R.id.btn_previous);
        btnNext = findViewById(R.id.btn_next);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        ivAnswer.setOnClickListener(this);
        // 设置svQuestion选项监听
        svQuestion.setListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            examTime = bundle.getLong("examTime");
            surplusTime = bundle.getLong("surplusTime");
        }

        // When nothing has been saved, no question is chosen, currentQuestion stays null and
        // totalCount keeps its default of 30.
        testAnswerData = SPUtil.getTestAnswerData(this, "TestAnswerData");
        if (testAnswerData != null) {
            totalCount = testAnswerData.getAnswers().size();
            tvTotal.setText(" / " + totalCount);

            // Resumes at the index that saveCurrentAnswer last stored.
            currentPosition = testAnswerData.getLastPosition();
            chooseQuestion();
        }

        // If no time is left on entry, the clock shows zeros and the time-up dialog opens, which
        // submits at once. The return skips both the countdown and setPreviousColor.
        if (surplusTime <= 0) {
            tvTime.setText("00:00:00");
            showTestingProgressDialog(3);
            return;
        } else {
            tvTime.setText(DateUtils.secsToString(surplusTime));
            timeCountdown();
        }
        setPreviousColor();
    }

    @Override
    public void setTestResultSuccess(TestResultData data) {
        isCommitting = false;
        // 清空本地保存的数据
        SPUtil.putTestAnswerData(this, "TestAnswerData", null);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // TestResultActivity reads the result under this same "TestResultData" key.
        bundle.putSerializable("TestResultData", data);
        doAction("OPEN_TEST_RESULT", bundle);
        finish();
    }

    @Override
    public void onError(ApiException e) {
        // The guard is cleared so that a later submission can start again. The full list that
        // onCommit replaced is put back, and the two buttons it disabled are enabled again.
        isCommitting = false;
        if (fullAnswers != null) {
            testAnswerData.setAnswers(fullAnswers);
        }
        btnNext.setClickable(true);
        ivAnswer.setClickable(true);
        // A failed automatic time-up submission switches the dialog to type 4 and stays on this
        // screen. Every other failure shows a toast, closes the dialog, posts false and leaves.
        if (type == 3) {
            showTestingProgressDialog(4);
        } else {
            ToastUtil.getInstance().showMiddleToast("交卷失败，请稍后重试");
            if (testingDialog != null) {
                testingDialog.dismiss();
            }
            EventBus.getDefault().post(new TestEvent(false));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back_img) {
            showTestingProgressDialog(2);
        } else if (id == R.id.iv_answer) {
            showAnswerPopWindow();
        } else if (id == R.id.btn_previous) {
            // On the first question the previous button does nothing, which matches the greyed
            // style set by setPreviousColor.
            if (currentPosition == 0) {
                return;
            }
            // The answer is saved before the index moves, so it is written to the question it
            // belongs to.
            saveCurrentAnswer();
            currentPosition--;
            chooseQuestion();
            setPreviousColor();
        } else if (id == R.id.btn_next) {
            // On the last question, the button that chooseQuestion labels as submit opens the
            // submit dialog (type 1) instead of advancing.
            if (currentPosition == (totalCount - 1)) {
                showTestingProgressDialog(1);
            } else {
                saveCurrentAnswer();
                currentPosition++;
                chooseQuestion();
            }
            setPreviousColor();
        }
    }

    @Override
    public void onChecked(boolean isMultiple, int position, boolean checked) {
        // This only changes the check flags on the current question's options. The answer string
        // is not built until saveCurrentAnswer runs. Multiple choice toggles just the tapped
        // option. Single choice checks the tapped index and clears all the others, so tapping
        // index 2 of four options leaves only index 2 checked.
        List<TestAnswerData.Answer.OptionsBean> options = currentQuestion.getOptions();
        if (isMultiple) {// 多选
            options.get(position).setChecked(checked);
        } else {// 单选
            for (int i = 0; i < options.size(); i++) {
                if (i == position) {
                    options.get(i).setChecked(true);
                } else {
                    options.get(i).setChecked(false);
                }
            }
        }
        currentQuestion.setOptions(options);
    }

    @Override
    public void onChooseQuestion(int currentPosition) {
        // Called from the pop window. showAnswerPopWindow has already saved the current answer
        // before opening, so none is saved here.
        this.currentPosition = currentPosition;
        chooseQuestion();
        setPreviousColor();
        if (answerPopWindow != null) {
            answerPopWindow.dismiss();
        }
    }

    @Override
    public void showTestingProgressDialog(int type) {
        // The type is stored first so that onError can later tell a time-up submission apart from
        // the others. The dialog is built once, and later calls only change its type and refresh
        // it.
        this.type = type;
        saveCurrentAnswer();
        if (testingDialog == null) {
            testingDialog = new TestingDialog(this, this, type);
        }
        testingDialog.setType(type);
        testingDialog.refreshData();
        testingDialog.show();
        // Time-up submits without waiting for the user to confirm. The isCommitting guard in
        // onCommit stops a second submission.
        if (type == 3) {
            onCommit();
        }
    }

    @Override
    public void onCommit() {
        // Once a submission is in flight, repeat calls return until setTestResultSuccess or
        // onError clears the flag.
        if (isCommitting) {
            return;
        }
        isCommitting = true;
        ToastUtil.getInstance().showMiddleToast("【正在计算考试结果...】");
        // The five-second delay is observed on the main thread because the callback disables
        // buttons and calls the presenter.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(aLong -> {
                    // The submitted copies carry only the number and the answer. Replacing the
                    // list drops the option data from testAnswerData until onError puts the full
                    // list back.
                    List<TestAnswerData.Answer> answers = testAnswerData.getAnswers();
                    List<TestAnswerData.Answer> postAnswers = new ArrayList<>();
                    for (int i = 0; i < answers.size(); i++) {
                        TestAnswerData.Answer answer = answers.get(i);
                        TestAnswerData.Answer postAnswer = new TestAnswerData.Answer();
                        postAnswer.setNumber(answer.getNumber());
                        postAnswer.setAnswer(answer.getAnswer());
                        postAnswers.add(postAnswer);
                    }
                    fullAnswers = answers;
                    testAnswerData.setAnswers(postAnswers);

                    // The time spent is the total minus what remains. For example, examTime 3600
                    // and surplusTime 1200 gives 2400 seconds. At zero, the full examTime is
                    // reported.
                    if (surplusTime > 0) {// 还有剩余时间，用总时间减去剩余时间
                        testAnswerData.setAnswerTime(examTime - surplusTime);
                    } else {// 没有剩余时间，直接提交全部时间
                        testAnswerData.setAnswerTime(examTime);
                    }
                    // Navigation and the question pop window stay blocked until the presenter
                    // answers. onError enables them again.
                    btnNext.setClickable(false);
                    ivAnswer.setClickable(false);
                    presenter.getTestResult(testAnswerData);
                });
    }

    @Override
    public void exitTest() {
        EventBus.getDefault().post(new TestEvent(false));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog (type 2) instead of closing the screen, and returning
        // true consumes the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showTestingProgressDialog(2);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存当前题的答案
     */
    private void saveCurrentAnswer() {
        // currentQuestion is null until chooseQuestion has run, for example when no saved data was
        // found.
        if (currentQuestion == null) {
            return;
        }
        // The checked keys are joined, each followed by a comma, so checking keys A and C gives
        // "A,C,". With none checked the answer is empty, yet the question is still marked
        // answered.
        String answer = "";
        List<TestAnswerData.Answer.OptionsBean> options = currentQuestion.getOptions();
        for (int i = 0; i < options.size(); i++) {
            TestAnswerData.Answer.OptionsBean optionsBean = options.get(i);
            if (optionsBean.isChecked()) {
                answer += optionsBean.getKey() + ",";
            }
        }
        currentQuestion.setAnswered(true);
        currentQuestion.setAnswer(answer);

        // The question is written back at its index and the whole paper is persisted with this
        // position, so a later entry resumes here.
        testAnswerData.setLastPosition(currentPosition);
        testAnswerData.getAnswers().set(currentPosition, currentQuestion);
        SPUtil.putTestAnswerData(this, "TestAnswerData", testAnswerData);
    }

    /**
     * 选择当前题
     */
    private void chooseQuestion() {
        // 更新当前是第几题
        currentQuestion = testAnswerData.getAnswers().get(currentPosition);
        // The display is one-based, so index 0 shows as "1".
        tvCurrent.setText((currentPosition + 1) + "");
        if (currentPosition == (totalCount - 1)) {
            btnNext.setText("交卷");
        } else {
            btnNext.setText("下一题");
        }
        svQuestion.updateQuestion(currentQuestion);
    }

    /**
     * 显示题号弹框
     */
    private void showAnswerPopWindow() {
        // 保存当前题答案
        saveCurrentAnswer();
        // The pop window is built once with the starting position and the total. Later calls only
        // move its highlight to the current position. btnPrevious serves as the anchor view for
        // showing it at the bottom.
        if (answerPopWindow == null) {
            answerPopWindow = new TestingAnswerPopWindow(this, this, currentPosition, totalCount);
            answerPopWindow.setClippingEnabled(false);
        }
        answerPopWindow.refreshAnswer(currentPosition);
        answerPopWindow.showAtLocation(btnPrevious, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 时间倒计时
     */
    private void timeCountdown() {
        // The first tick comes after one second and then one comes every second. The count goes
        // down only while it is positive, so the time-up dialog fires at most once. Ticks after
        // zero change nothing.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(aLong -> {
                    if (surplusTime > 0) {
                        surplusTime--;
                        tvTime.setText(DateUtils.secsToString(surplusTime));
                        // Skipped while a submission is already running, so the dialog is not
                        // reopened over it.
                        if (surplusTime == 0 && !isCommitting) {
                            showTestingProgressDialog(3);
                        }
                    }
                });
    }

    /**
     * 设置上一题按钮变色
     */
    private void setPreviousColor() {
        // The active style is used only past the first question. Position 0 gets the greyed style,
        // matching the click guard that ignores previous there.
        if (currentPosition > 0) {
            btnPrevious.setBackground(getResources().getDrawable(R.drawable.bg_btn_stoke1_radius3_default));
            btnPrevious.setTextColor(getResources().getColor(R.color.color1));
        } else {
            btnPrevious.setBackground(getResources().getDrawable(R.drawable.bg_btn_stoke1_radius3_default_color20));
            btnPrevious.setTextColor(getResources().getColor(R.color.color20));
        }
    }
}
