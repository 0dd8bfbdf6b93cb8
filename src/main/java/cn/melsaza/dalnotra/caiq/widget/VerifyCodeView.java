package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.melsaza.dalnotra.caiq.R;

/**
 * SMS code input (4 digits): one box per digit over a hidden numeric EditText. The box waiting
 * for the next digit is highlighted. When every box is filled the listener's inputComplete() runs;
 * any other change of the content runs invalidContent().
 */
public class VerifyCodeView extends RelativeLayout {

    private EditText editText;
    private TextView[] textViews;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_verify_code, this);
        textViews = new TextView[]{
                findViewById(R.id.tv_verify_code_1),
                findViewById(R.id.tv_verify_code_2),
                findViewById(R.id.tv_verify_code_3),
                findViewById(R.id.tv_verify_code_4)};
        editText = findViewById(R.id.et_verify_code);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode();
                if (inputCompleteListener != null) {
                    if (s.length() == textViews.length) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
        showCode();
    }

    /**
     * Copies the digits into the boxes and moves the highlight to the next empty box.
     */
    private void showCode() {
        String code = editText.getText().toString();
        int normal = ContextCompat.getColor(getContext(), R.color.widgets_code_box);
        int active = ContextCompat.getColor(getContext(), R.color.widgets_code_box_active);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            textViews[i].setBackgroundColor(i == code.length() ? active : normal);
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * The digits entered so far.
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    /**
     * Empties the boxes and resets the highlight to the first one (a code for a new number).
     */
    public void colorText() {
        editText.setText("");
        showCode();
    }

    public interface InputCompleteListener {

        void inputComplete();

        void invalidContent();
    }
}
