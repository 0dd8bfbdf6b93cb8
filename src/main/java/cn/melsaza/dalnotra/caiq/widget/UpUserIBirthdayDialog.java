/*
 * A confirm dialog with a cancel and a confirm button. `onCreate` inflates the layout, binds both
 * buttons and attaches click handling. Cancel only dismisses. Confirm calls the optional
 * `UpUserInfoOnClickListener` and then dismisses, with repeated taps filtered by
 * `DoubleClickUtil`.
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
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

public class UpUserIBirthdayDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvCancel;
    private TextView tvRequest;
    /**
     * The optional callback for the confirm button, set through setOnClickListenerProvider.
     */
    private UpUserInfoOnClickListener upUserInfoOnClickListener;

    public UpUserIBirthdayDialog(@NonNull Context context) {
        super(context);
        this.mContext =context;
    }

    protected UpUserIBirthdayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext =context;
    }

    protected UpUserIBirthdayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window!= null){
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_userinfo_bir, null, false);
        tvCancel = (TextView)view.findViewById(R.id.tv_dialog_user_cancel);
        tvRequest = (TextView)view.findViewById(R.id.tv_dialog_user_request);


        setContentView(view);
        // Runs after the buttons are bound above, since it attaches listeners to them.
        initView();
    }

    private void initView() {
        tvRequest.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) return;
        if(v.getId() == R.id.tv_dialog_user_cancel){
            dismiss();
        }else if(v.getId() == R.id.tv_dialog_user_request){
          if(upUserInfoOnClickListener !=null){
              upUserInfoOnClickListener.setOnClickListener();
          }
            dismiss();
        }
    }


    /**
     * Can be set any time before the confirm button is tapped, because onClick reads it at that
     * moment.
     */
    public void setOnClickListenerProvider(UpUserInfoOnClickListener onClickListenerProvider){
        this.upUserInfoOnClickListener =onClickListenerProvider;
    }

    /**
     * A no-argument callback fired only when the confirm button is pressed.
     */
    public interface UpUserInfoOnClickListener{
        void setOnClickListener();
    }
}
