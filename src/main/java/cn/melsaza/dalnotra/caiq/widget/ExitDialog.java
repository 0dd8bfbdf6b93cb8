/*
 * A dialog with two buttons. One just closes it; the other runs the caller's ExitClickListener and
 * then closes it. The layout is inflated in onCreate, which the Dialog runs when it is first
 * shown, so the buttons exist only from then on. The listener can be set at any time before the
 * confirm button is tapped.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

public class ExitDialog extends Dialog implements View.OnClickListener {
    
    private Context mContext;

    private TextView btnNoOut, btnLoginout;
    private ExitClickListener mExitClickListener;
    
    public ExitDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    protected ExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected ExitDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own shape visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_exit, null, false);
        // The views are looked up and given listeners before the view becomes the content. Both
        // steps work on the same inflated view, so their order does not matter.
        initView(view);
        setContentView(view);
    }

    private void initView(View view){
        btnNoOut = view.findViewById(R.id.btn_no_out);
        btnLoginout = view.findViewById(R.id.btn_loginout);
        
        btnNoOut.setOnClickListener(this);
        btnLoginout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_no_out) {
            dismiss();
        } else if (v.getId() == R.id.btn_loginout) {
            // With no listener set, the confirm button only dismisses the dialog.
            if (mExitClickListener != null) {
                mExitClickListener.setOnClickListener();
            }
            dismiss();
        }
    }

    public void setOnClickListenerProvider(ExitClickListener onClickListener){
        mExitClickListener = onClickListener;
    }

    /**
     * Callback that fires when the confirm button is tapped, just before the dialog is dismissed.
     */
    public interface ExitClickListener {
        void setOnClickListener();
    }
}
