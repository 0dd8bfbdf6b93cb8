/*
 * Asks the user to grant or refuse personal-information authorization in a dialog that neither the
 * back key nor an outside touch can cancel. The back button's text may be set before or after the
 * dialog is created. Each choice is reported through ClickUserDialogListener, after which the
 * dialog closes.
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
import cn.melsaza.dalnotra.caiq.listener.ClickUserDialogListener;

/**
 * 个人信息授权弹框
 */
public class UserPermissionDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvBack;
    private TextView tvCommit;
    private ClickUserDialogListener clickUserDialogListener;
    /**
     * Holds the back button text so that a setBackName call made before onCreate is applied once
     * the views exist.
     */
    private String name;

    public UserPermissionDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public UserPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected UserPermissionDialog(@androidx.annotation.NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_permission, null, false);
        tvBack = view.findViewById(R.id.tv_back);
        tvCommit = view.findViewById(R.id.tv_commit);
        // TextUtils.isEmpty treats null and "" alike, so the layout's own text stays unless a name
        // was set.
        if (!TextUtils.isEmpty(name)) {
            tvBack.setText(name);
        }
        // With both flags off, the two buttons are the only way for the user to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);
        initListener();
    }

    /**
     *  初始化点击事件
     */
    private void initListener() {
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    public void setBackName(String name) {
        this.name = name;
        if (tvBack != null) {
            tvBack.setText(name);
        }
    }

    /**
     * Before onCreate, tvCommit is null and this call has no effect; the value is not stored for
     * later.
     */
    public void setCommitlickable(boolean isClickable) {
        if (tvCommit != null) {
            tvCommit.setClickable(isClickable);
        }
    }

    @Override
    public void onClick(@androidx.annotation.NonNull View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // dismiss sits inside the listener check, so without a listener these taps do
                // nothing and, as the dialog is not cancelable, it stays on screen.
                if (clickUserDialogListener != null) {
                    clickUserDialogListener.onNoConsent();
                    dismiss();
                }
                break;
            case R.id.tv_commit:
                if (clickUserDialogListener != null) {
                    clickUserDialogListener.onConsent();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    public void setClickUserDialogListener(ClickUserDialogListener clickUserDialogListener) {
        this.clickUserDialogListener = clickUserDialogListener;
    }

}
