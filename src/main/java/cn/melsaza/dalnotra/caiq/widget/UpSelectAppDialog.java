/*
 * A non-cancelable upgrade prompt that shows a description text and offers upgrade and decline
 * buttons. `setData` stores the text and applies it at once if the views exist; otherwise
 * `onCreate` applies it after binding. Each button first notifies the optional `OnclickDialog`
 * callback, with `onclickDialog` for upgrade and `onClickUnUp` for decline, and then dismisses.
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
import cn.melsaza.dalnotra.caiq.listener.OnclickDialog;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

public class UpSelectAppDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String versionName;
    private String description;
    private TextView tvGoUp;
    private TextView tvDisa;
    private TextView tvContent;
    private TextView tvTitle;
    private OnclickDialog onclickDialog;


    public UpSelectAppDialog(@NonNull Context context) {
        super(context);
        this.mContext =context;
    }

    protected UpSelectAppDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext =context;
    }

    protected UpSelectAppDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext =context;
    }

    /**
     * The second argument is the text shown in tvContent; it is applied now if the views exist,
     * otherwise when onCreate runs.
     */
    public void setData(String versionName, String disa) {
        this.description = disa;
        this.versionName = versionName;
        upView();
    }

    /**
     * Optional: with no callback set, both buttons only dismiss.
     */
    public void setOnclick(OnclickDialog onclick){
        this.onclickDialog = onclick;
    }

    private void upView() {
        if(tvContent!=null){
            tvContent.setText(description);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The back key and outside touches are ignored, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        if (window!= null){
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_upgrade, null, false);
        initView(view);
        upView();
        setContentView(view);
    }

    private void initView(View view) {
        tvContent = view.findViewById(R.id.title_tv);
        tvTitle = view.findViewById(R.id.tv_versions);
        tvGoUp = view.findViewById(R.id.tv_dialog_request);
        tvDisa = view.findViewById(R.id.tv_dialog_cancel);
        tvGoUp.setOnClickListener(this);
        tvDisa.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) return;
        // The two ids differ, so only one of these blocks runs per click, and both paths notify
        // before dismissing.
        if(v.getId() == R.id.tv_dialog_cancel){
            if (onclickDialog!=null){
                onclickDialog.onClickUnUp();
            }
            dismiss();
        }
        if(v.getId() == R.id.tv_dialog_request){
            if (onclickDialog!=null){
                onclickDialog.onclickDialog();
            }
            dismiss();
        }
    }
}
