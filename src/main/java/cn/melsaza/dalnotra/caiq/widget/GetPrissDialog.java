/*
 * A non-cancelable dialog that asks the user to grant a permission. Its prompt text is chosen by
 * setShowType, and each of its two buttons runs an optional callback before closing the dialog.
 * setShowType may be called before or after show. Called before, it only stores the text, which
 * onCreate applies through initView; called after, it writes to the view directly. Cancel and
 * outside-touch cancel are both off, so the back key and taps outside do nothing and the two
 * buttons are the user's ways out.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

public class GetPrissDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView tvCancel, tvContent, tvRequest;
    /**
     * The first listener runs when the request button is tapped and the second when cancel is
     * tapped. Either may be left null.
     */
    private UpUserInfoOnClickListener upUserInfoOnClickListener, upUserInfoOnClickListenerDismiss;
    /**
     * Holds the prompt text until the views exist. It stays null until setShowType picks a known
     * type.
     */
    private String content;

    public GetPrissDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    protected GetPrissDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected GetPrissDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_get_priss, null, false);

        tvCancel = view.findViewById(R.id.tv_dialog_user_cancel);
        tvContent = view.findViewById(R.id.tv_content);
        tvRequest = view.findViewById(R.id.tv_dialog_user_request);
        setContentView(view);
        initView();
    }

    private void initView() {
        // An empty content keeps the default text from the layout.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        tvRequest.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Taps that DoubleClickUtil reports as repeats do nothing, so one quick double tap cannot
        // run a callback twice.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_dialog_user_cancel) {
            if (upUserInfoOnClickListenerDismiss != null) {
                upUserInfoOnClickListenerDismiss.setOnClickListener();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_dialog_user_request) {
            if (upUserInfoOnClickListener != null) {
                upUserInfoOnClickListener.setOnClickListener();
            }
            dismiss();
        }
    }

    /**
     * 设置提示类型
     *
     * @param type
     */
    public void setShowType(int type) {
        // Types 1 to 4 each pick a prompt. Any other type leaves content as it was, so an earlier
        // prompt stays.
        switch (type) {
            case 1:
                //升级应用提示
                content = "暂未获取到存储权限，请您开启存储权限，才可升级应用。";
                break;
            case 2:
                //使用相册存储提示
                content = "暂未获取到存储权限，请您开启存储权限，才可使用相册。";
                break;
            case 3:
                //使用相机提示
                content = "暂未获取到相机权限，请您开启相机权限，才可使用相机。";
                break;
            case 4:
                //拨打电话提示
                content = "暂未获取到打电话权限，请您开启电话权限，才可拨打电话。";
                break;
        }
        // tvContent is set only once onCreate has run. Before that, the text waits in content for
        // initView.
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setOnClickListenerProvider(UpUserInfoOnClickListener onClickListener) {
        upUserInfoOnClickListener = onClickListener;
    }

    public void setOnClickListenerProviderDismiss(UpUserInfoOnClickListener onClickListener) {
        upUserInfoOnClickListenerDismiss = onClickListener;
    }

    public interface UpUserInfoOnClickListener {
        void setOnClickListener();
    }
}
