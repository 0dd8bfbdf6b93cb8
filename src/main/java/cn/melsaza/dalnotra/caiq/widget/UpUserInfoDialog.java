/*
 * Shows a dialog with a title and one text field for editing a single user detail, and returns the
 * checked value through a callback. Callers pass an UpUserInfoDialogData to setData, register an
 * UpUserInfoOnClickListener and call showDialog. Data given before show is stored and applied in
 * onCreate; data given after updates the views at once. On confirm, the trimmed text is checked by
 * the data's type, written back into that same data object, passed to the listener, and the dialog
 * closes; cancel just closes it.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.UpUserInfoDialogData;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.MobileUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpUserInfoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvRequest;
    private TextView tvCancel;
    private TextView tvTile;
    private EditText editText;
    private UpUserInfoDialogData upUserInfoDialogData;
    private UpUserInfoOnClickListener upUserInfoOnClickListener;

    private InputFilter typeFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String speChat = "[a-zA-Z\u4e00-\u9fa5]+";  //英文，中文
            Pattern pattern = Pattern.compile(speChat);
            Matcher matcher = pattern.matcher(source.toString());
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    };

    public UpUserInfoDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    protected UpUserInfoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected UpUserInfoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            //设置Dialog背景透明
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_userinfo, null, false);
        tvTile = view.findViewById(R.id.tv_dialog_user_title);
        tvCancel = view.findViewById(R.id.tv_dialog_user_cancel);
        tvRequest = view.findViewById(R.id.tv_dialog_user_request);
        editText = view.findViewById(R.id.et_dialog_user);
        // initView runs only after the views are looked up, since it writes to them.
        setContentView(view);
        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvRequest.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // setData is called again here so the hint and, for names, the input filter are also
        // applied to data that arrived before onCreate.
        if (upUserInfoDialogData != null) {
            tvTile.setText(upUserInfoDialogData.getTitle());
            editText.setText(upUserInfoDialogData.getEditText());
            editText.setSelection(editText.getText().length());
            setData(upUserInfoDialogData);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // Taps that DoubleClickUtil reports as repeats are ignored on both buttons.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.tv_dialog_user_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_dialog_user_request) {
            // Without a listener or data, a confirm tap does nothing and the dialog stays open.
            if (upUserInfoOnClickListener != null && upUserInfoDialogData != null) {
                String editTextContent = editText.getText().toString().trim();
                // On a failed check, examineData has already shown a toast, and the dialog stays
                // open for correction.
                if (examineData(editTextContent)) {
                    upUserInfoDialogData.setEditText(editTextContent);
                    upUserInfoOnClickListener.setOnClickListener(upUserInfoDialogData);
                    dismiss();
                }
            }
        }
    }

    /**
     * A null argument is ignored and the old data kept. Before onCreate, tvTile is null, so the
     * data is only stored. The type must not be null, or equals throws.
     */
    public void setData(UpUserInfoDialogData data) {
        if (data != null) {
            this.upUserInfoDialogData = data;
            if (tvTile != null) {
                tvTile.setText(data.getTitle());
                editText.setHint(data.getHint());
                editText.setText(data.getEditText());
                editText.setSelection(editText.getText().length());
                if ((data.getType()).equals("0002_NAME")) {
                    // setFilters replaces the field's whole filter array, and nothing here removes
                    // it, so a later non-name type keeps this filter.
                    editText.setFilters(new InputFilter[]{typeFilter});
                }
            }
        }
    }

    /**
     * A null type makes the string switch throw NullPointerException; any type other than the two
     * listed passes.
     */
    private boolean examineData(String editTextContent) {
        switch (upUserInfoDialogData.getType()) {
            case "0002_NAME":
                // Up to 10 characters pass, even an empty name; an 11-character name is rejected.
                if (editTextContent.length() > 10) {
                    ToastUtil.getInstance().showMiddleToast("真实姓名不能超过10位");
                    return false;
                }
                return true;
            case "0003_PHONE":
                // A phone entry needs at least 11 characters before MobileUtil decides; a 10-digit
                // entry is rejected without that call.
                if (editTextContent.length() > 10) {
                    if (MobileUtil.isMobileNO(editTextContent)) {
                        return true;
                    } else {
                        ToastUtil.getInstance().showMiddleToast("请输入正确手机号");
                        return false;
                    }
                } else {
                    ToastUtil.getInstance().showMiddleToast("请输入正确手机号");
                    return false;
                }
        }
        return true;
    }


    public void showDialog() {
        show();
    }


    public void setOnClickListenerProvider(UpUserInfoOnClickListener listenerProvider) {
        this.upUserInfoOnClickListener = listenerProvider;
    }

    public interface UpUserInfoOnClickListener {
        /**
         * Receives the same object given to setData, with its edit text replaced by the trimmed
         * input.
         */
        void setOnClickListener(UpUserInfoDialogData data);
    }


}
