/*
 * Dialog that cannot be cancelled by outside touches or the back key, with two text buttons. The
 * view is built in onCreate. Back dismisses the dialog and then calls onDismiss. Commit only calls
 * onOrderRepetitionClick and leaves the dialog open, so closing it then is up to the listener. The
 * listener is optional and is null-checked on each tap.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ClickOrderRepetitionListener;

/**
 * 订单重复弹窗
 */
public class OrderRepetitionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvBack;
    private TextView tvCommit;

    private ClickOrderRepetitionListener clickOrderRepetitionListener;

    public OrderRepetitionDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public OrderRepetitionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected OrderRepetitionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background replaces the default dialog frame, so only the
            // layout's own shape shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_repetition, null, false);
        tvBack = view.findViewById(R.id.tv_back);
        tvCommit = view.findViewById(R.id.tv_commit);
        // Only the tv_back button, or code calling dismiss, can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);
        initListener();
    }

    /**
     * Must run after the views are found in onCreate, otherwise tvBack and tvCommit are still
     * null.
     */
    private void initListener() {
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The dialog is dismissed before the listener is told, so onDismiss runs with the
                // dialog already closing.
                dismiss();
                if (clickOrderRepetitionListener != null) {
                    clickOrderRepetitionListener.onDismiss();
                }
                break;
            case R.id.tv_commit:
                if (clickOrderRepetitionListener != null) {
                    clickOrderRepetitionListener.onOrderRepetitionClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The field is read at tap time, so the listener can be set before or after the dialog is
     * shown.
     */
    public void setClickOrderRepetitionListener(ClickOrderRepetitionListener clickOrderRepetitionListener) {
        this.clickOrderRepetitionListener = clickOrderRepetitionListener;
    }
}
