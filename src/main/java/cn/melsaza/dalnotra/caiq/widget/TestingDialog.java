/*
 * A non-cancelable dialog for a test session whose wording and buttons depend on `type`: the
 * normal submit confirmation, leaving the page, time up, or automatic submission failed.
 * `onCreate` inflates the layout and calls `refreshData`. `refreshData` reads the saved
 * `TestAnswerData` through `SPUtil` under the key "TestAnswerData", counts the answered questions
 * and fills the counters, progress ring, title, description and buttons. Button clicks go to the
 * `ClickTestingChoiceListener`, which gets `exitTest` or `onCommit`. After the first show,
 * `onCreate` does not run again, so a type changed with `setType` only reaches the views through a
 * later `refreshData` call.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.listener.ClickTestingChoiceListener;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;

public class TestingDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    // type:
    // 1 答题中
    // 2 离开答题页面提示
    // 3 答题时间到提示
    // 4自动交卷失败
    private int type;
    /**
     * Only the public constructor sets this; when it is null, the clicks that would call it only
     * dismiss the dialog or do nothing.
     */
    private ClickTestingChoiceListener listener;
    private TestingCircleProgressView progress;
    private TextView tvCurrent;
    private TextView tvTotal;
    private TextView tvLeft;
    private TextView tvCommit;
    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvDes;

    public TestingDialog(@NonNull Context context,ClickTestingChoiceListener listener,int type) {
        super(context);
        this.mContext =context;
        this.listener = listener;
        this.type = type;
    }

    protected TestingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext =context;
    }

    protected TestingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window!= null){
            // A transparent window background, so only the inflated layout's own shape is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The back key and touches outside no longer close the dialog, so only the buttons handled
        // in onClick can dismiss it.
        setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_testing, null, false);
        setContentView(view);
        progress = view.findViewById(R.id.progress);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDes = view.findViewById(R.id.tv_des);
        tvCurrent = view.findViewById(R.id.tv_current);
        tvTotal = view.findViewById(R.id.tv_total);
        tvLeft = view.findViewById(R.id.tv_left);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvCommit = view.findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCommit.setEnabled(true);
        tvCommit.setEnabled(true);

        // Called here because refreshData returns early until the views above exist.
        refreshData();
    }

    /**
     * Only stores the value; the views keep their old state until refreshData runs.
     */
    public void setType(int type){
        this.type = type;
    }

    public void refreshData(){
        // tvCurrent is only assigned in onCreate, so a call before the dialog was first shown has
        // nothing to fill and returns.
        if(tvCurrent==null){
            return;
        }

        // All three stay zero when nothing has been saved, which makes current equal total and
        // selects the "all questions done" wording below.
        int current = 0;
        int total=0;
        int left =0;
        // 1判断当前保存的数据当前答案数量等
        TestAnswerData testAnswerData = SPUtil.getTestAnswerData(mContext, "TestAnswerData");
        if(testAnswerData!=null){
            total = testAnswerData.getAnswers().size();
            for (int i = 0; i < testAnswerData.getAnswers().size(); i++) {
                String answer = testAnswerData.getAnswers().get(i).getAnswer();
                // An answer counts as done when its string is neither null nor empty; for example
                // 10 saved answers with 7 filled give current 7, total 10 and left 3.
                if(!TextUtils.isEmpty(answer)){
                    current++;
                }
            }
            left=total-current;
        }

        tvCurrent.setText(current+"");
        tvTotal.setText(" / "+ total);
        // Percent done, for example 7 / 10f * 100 = 70; with no saved data, 0 / 0f is NaN and
        // Java's int cast turns it into 0.
        progress.setProgress((int) ((current /(float) total)*100));

        // Automatic submission failed: only the commit button stays, and it is enabled so the user
        // can submit by hand through onCommit.
        if(type==4){
            tvTitle.setText("交卷失败");
            tvDes.setText("抱歉，自动交卷失败，请您手动提交试卷。");
            tvLeft.setText("您还有"+left+"道题未做");
            tvCancel.setVisibility(View.GONE);
            tvCommit.setText("手动交卷");
            tvCommit.setEnabled(true);
            tvCommit.setBackgroundResource(R.drawable.selector_testing_dialog_confirm_press);
        }else if(type==3){
            tvTitle.setText("答题时间到");
            if(current ==total){
                tvDes.setText("恭喜您，您已答完所有题目，请提交试卷。");
                tvLeft.setText("您已完成所有题目");
            }else{
                tvDes.setText("抱歉，您未在规定时间内答完所有题目，请提交试卷。");
                tvLeft.setText("您还有"+left+"道题未做");
            }
            tvCancel.setVisibility(View.GONE);
            tvCommit.setText("正在交卷...");
            tvCommit.setEnabled(false);
            tvCommit.setBackgroundResource(R.drawable.selector_testing_dialog_confirm_press);
        }else if (type==2){
            tvTitle.setText("是否退出考试");
            tvDes.setText("退出考试后，将为您暂存本次考试记录，请在规定时间内完成作答。");
            if(current ==total){
                tvLeft.setText("您已完成所有题目");
            }else{
                tvLeft.setText("您还有"+left+"道题未做");
            }
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("退出考试");
            tvCommit.setEnabled(true);
            tvCommit.setText("继续答题");
            tvCommit.setEnabled(true);
            tvCommit.setBackgroundResource(R.drawable.selector_userinfo_dialog_confirm_press);
        }else{
            // The in-progress case: cancel returns to checking the answers, and commit submits;
            // only the wording differs between all-answered and some-left.
            if(current ==total){
                tvTitle.setText("答题完毕");
                tvDes.setText("恭喜您，您已答完所有题目，现在交卷吗？");
                tvLeft.setText("您已完成所有题目");
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setEnabled(true);
                tvCancel.setText("返回检查");
                tvCancel.setEnabled(true);
                tvCommit.setText("立即交卷");
                tvCommit.setBackgroundResource(R.drawable.selector_userinfo_dialog_confirm_press);
            }else{
                tvTitle.setText("确认交卷");
                tvDes.setText("您还有题目未答完，确定交卷吗？\n");
                tvLeft.setText("您还有"+left+"道题未做");
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setEnabled(true);
                tvCancel.setText("返回检查");
                tvCommit.setEnabled(true);
                tvCommit.setText("立即交卷");
                tvCommit.setBackgroundResource(R.drawable.selector_userinfo_dialog_confirm_press);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps caught by DoubleClickUtil are dropped, so onCommit or exitTest is not
        // fired twice.
        if (DoubleClickUtil.getInstance().isDoubleClick()) return;
        if (v.getId() == R.id.tv_cancel) {
            // 退出答题
            if(type==2){
                if(listener!=null){
                    listener.exitTest();
                }
            }
            dismiss();
        }else if(v.getId() == R.id.tv_commit) {
            // In type 2 this button reads "continue answering", so it must not submit.
            if(type!=2){
                // 立即交卷
                if(listener!=null){
                    // The dialog stays open with both buttons locked and "submitting" shown; the
                    // caller must dismiss it or show another state once submission ends.
                    listener.onCommit();
                    tvCancel.setEnabled(false);
                    tvCommit.setEnabled(false);
                    tvCommit.setText("正在交卷...");
                }
            }else{
                // 继续答题
                dismiss();
            }
        }

    }

    @Override
    public void show() {
        // An already showing instance is dismissed first, so a repeated show always goes through a
        // fresh dismiss-and-show cycle.
        if(isShowing()){
            dismiss();
        }
        super.show();
    }
}
