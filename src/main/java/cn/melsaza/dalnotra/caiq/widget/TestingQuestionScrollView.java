/*
 * A scrolling view that shows one test question and its options. `updateQuestion` chooses the
 * layout from the answer's type text: "多选" gives checkboxes, "判断" gives radio buttons showing only
 * each option's value, and any other type gives radio buttons with "key：value". A type icon is
 * drawn in place of a leading ":" in the question text. Each option's saved `isChecked` is
 * restored before listeners are attached, so restoring does not trigger callbacks. User changes
 * reach the `ClickTestingChoiceListener` as `onChecked(isMultiple, optionIndex, checked)`.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.listener.ClickTestingChoiceListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import java.util.List;

/***************************************************************************
 * 类描述： 答题题目视图
 ***************************************************************************/

public class TestingQuestionScrollView extends ScrollView{
    private Context context;
    private TextView tvContent;
    private LinearLayout llMultiple;
    private RadioGroup rgSingle;
    /**
     * The question currently shown; it is replaced on each updateQuestion and read by both refresh
     * methods.
     */
    private TestAnswerData.Answer answer;
    private ClickTestingChoiceListener listener;
    /**
     * Pixels per dp, used to scale the option padding and margins below.
     */
    private float density;

    public TestingQuestionScrollView(Context context) {
        super(context);
        this.context =context;
        initView();
    }

    public TestingQuestionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        initView();
    }

    public TestingQuestionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the question layout as the ScrollView's single child, so
        // the lookups below search inside it.
        inflate(context, R.layout.include_testing_question, this);
        tvContent = findViewById(R.id.tv_content);
        llMultiple = findViewById(R.id.ll_multiple);
        rgSingle = findViewById(R.id.rg_single);
        density = ScreenUtil.getDensity(context);
    }

    public void updateQuestion(TestAnswerData.Answer answer){
        this.answer = answer;

        // Both answer and its type must be non-null here, since contains is called on the type.
        String type = answer.getType();
        // A substring test, so any type text that includes the word matches, checked in this
        // order.
        if(type.contains("多选")){
            refreshMultiple();
        }else if(type.contains("判断")){
            refreshSingle(false);
        }else{
            refreshSingle(true);
        }
    }

    private void refreshMultiple() {
        llMultiple.setVisibility(VISIBLE);
        // Clears the previous question's checkboxes so options never pile up across updateQuestion
        // calls.
        llMultiple.removeAllViews();
        rgSingle.setVisibility(GONE);

        // The leading ":" is a one-character placeholder: for a name "Q", the text is ":Q" and the
        // span over index 0 to 1 replaces ":" with the icon.
        tvContent.setText(":"+ answer.getName());
        SpannableString spannableString = new SpannableString(tvContent.getText().toString());
        TestCenterImageSpan imageSpan = new TestCenterImageSpan(context,R.drawable.icon_testing_choice_multiple);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);

        List<TestAnswerData.Answer.OptionsBean> options = answer.getOptions();
        for (int i = 0; i < options.size(); i++) {
            CheckBox view = new CheckBox(context);
            // The 8dp left gap between box and text becomes, for example, 16 px at density 2.
            view.setPadding((int) (density*8),0,0,0);
            view.setTextColor(getResources().getColor(R.color.color1));
            int sp = ScreenUtil.dip2px(context, 16);
            // The size comes from ScreenUtil.dip2px and is applied as raw pixels, so the text
            // follows screen density and not the system font scale.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp);
            view.setButtonDrawable(getResources().getDrawable(R.drawable.selector_testing_choice_multiple_check));
            view.setBackground(null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The cast truncates, for example 26.67 × 3 = 80.01 gives 80 px.
            layoutParams.topMargin= (int) (density*26.67);
            view.setLayoutParams(layoutParams);
            llMultiple.addView(view);

            TestAnswerData.Answer.OptionsBean optionsBean = options.get(i);
            view.setText(optionsBean.getKey()+"："+optionsBean.getValue());
            // 以前已选中
            view.setChecked(optionsBean.isChecked());

            // An effectively final copy of the loop index for the lambda, so each checkbox reports
            // its own option position.
            int tag = i;
            view.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(listener!=null) {
                    // true marks a multiple-choice event, and every toggle, on or off, is reported
                    // with its new state.
                    listener.onChecked(true, tag, isChecked);
                }
            });
        }
    }

    private void refreshSingle(boolean isChoice) {
        llMultiple.setVisibility(GONE);
        rgSingle.setVisibility(VISIBLE);
        // Removed before the old buttons are cleared and the new ones checked, so those changes do
        // not fire callbacks for the wrong question.
        rgSingle.setOnCheckedChangeListener(null);
        rgSingle.removeAllViews();

        tvContent.setText(":"+ answer.getName());
        SpannableString spannableString = new SpannableString(tvContent.getText().toString());
        TestCenterImageSpan imageSpan;
        if(isChoice){
            imageSpan = new TestCenterImageSpan(context,R.drawable.icon_testing_choice_single);
        }else{
            imageSpan = new TestCenterImageSpan(context,R.drawable.icon_testing_choice_judge);
        }
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);

        List<TestAnswerData.Answer.OptionsBean> options = answer.getOptions();
        for (int i = 0; i < options.size(); i++) {
            RadioButton view = new RadioButton(context);
            // The option index is kept as a string tag; the group listener maps the checked button
            // back to its index through it.
            view.setTag(""+i);
            view.setPadding((int) (density*8),0,0,0);
            view.setTextColor(getResources().getColor(R.color.color1));
            int sp = ScreenUtil.dip2px(context, 16);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp);
            view.setButtonDrawable(getResources().getDrawable(R.drawable.selector_testing_choice_single_check));
            view.setBackground(null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin= (int) (density*26.67);
            view.setLayoutParams(layoutParams);
            rgSingle.addView(view);

            TestAnswerData.Answer.OptionsBean optionsBean = options.get(i);

            // Judge options show only the value, while single-choice options are prefixed with
            // their key.
            if(isChoice){
                view.setText(optionsBean.getKey()+"："+optionsBean.getValue());
            }else{
                view.setText(optionsBean.getValue());
            }
            // 以前已选中
            view.setChecked(optionsBean.isChecked());
        }

        // 设置监听
        rgSingle.setOnCheckedChangeListener((group, checkedId) -> {
            Log.e("test", "refreshSingle: "+checkedId );
            // The group passes the checked button's id; the button is looked up inside this view
            // and its tag parsed back to the option index.
            RadioButton viewById = findViewById(checkedId);
            int tag = Integer.valueOf((String) viewById.getTag());
            if(listener!=null){
                // false marks a single-choice event; only newly selected options are reported, so
                // checked is always true.
                listener.onChecked(false,tag,true);
            }
        });
    }

    /**
     * The listener is read when a change happens, so it can be set before or after updateQuestion.
     */
    public void setListener(ClickTestingChoiceListener listener) {
        this.listener = listener;
    }
}
