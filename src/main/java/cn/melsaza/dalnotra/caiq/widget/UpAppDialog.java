/*
 * A dialog for an app update check with two states set by `setData`: type 1 shows a "checking"
 * message with a running frame animation and hides the bottom bar, and any other value shows
 * "already latest" with the confirm button. `setData` can be called before or after the dialog is
 * created: `upView` skips while the views are unset, and `onCreate` applies the stored type once
 * it has bound them. Confirm only dismisses.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

public class UpAppDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvContent;
    private LinearLayout llBottom;
    private ImageView ivLoading;
    private TextView tvConfirm;
    /**
     * 1 means a check is in progress; any other value means the app is up to date.
     */
    private int type;

    public UpAppDialog(@NonNull Context context) {
        super(context);
        this.mContext =context;
    }

    protected UpAppDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext =context;
    }

    protected UpAppDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext =context;
    }

    public void setData(int type){
        this.type =type;
        upView();
    }

    private void upView() {
        // tvContent is null until onCreate binds the views, and onCreate calls upView again then.
        if(tvContent!=null){
            if(type ==1){
                tvContent.setText("正在检查更新，请稍等…");
                showBtnLoading();
                llBottom.setVisibility(View.GONE);
            }else{
                tvContent.setText("已是最新版本");
                hideBtnLoading();
                llBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window!=null){
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade, null, false);
        // Views are bound and the state applied on the inflated view before setContentView, which
        // works because the lookups go through view and not the dialog.
        initView(view);
        upView();
        setContentView(view);
    }

    private void initView(View view) {
        tvContent = view.findViewById(R.id.title_tv);
        llBottom = view.findViewById(R.id.ll_bottom);
        ivLoading = view.findViewById(R.id.iv_loading);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) return;
        if(v.getId() == R.id.tv_confirm){
            dismiss();
        }
    }
    // 显示Btn的Loading
    private void showBtnLoading(){

        if(ivLoading!= null){
            ivLoading.setVisibility(View.VISIBLE);
            // The drawable set here must be a frame animation, since the next line casts the
            // background to AnimationDrawable.
            ivLoading.setBackgroundResource(R.drawable.whit_loading_animation);
            AnimationDrawable anim = (AnimationDrawable) ivLoading.getBackground();
            // Starts the animation only when it is not already running, so repeated setData(1)
            // calls do not restart it.
            if (anim!= null && !anim.isRunning()) {
                anim.start();
            }
        }
    }

    public void hideBtnLoading(){
        if(ivLoading != null){
            // Clears the animation background and hides the loading image.
            ivLoading.setBackgroundDrawable(null);
            ivLoading.setVisibility(View.GONE);
            AnimationDrawable anim = (AnimationDrawable) ivLoading.getBackground();
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }
        }
    }
}
