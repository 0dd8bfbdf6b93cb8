/*
 * Shows a dialog, which the user cannot cancel, to confirm an identity card: a name, a sex label,
 * an ID number, and front and back images. The main constructor only stores these values. onCreate
 * inflates the layout, finds the views, wires both text buttons to onClick and binds the stored
 * values. updateInfo rewrites the same views later. Either button dismisses the dialog, and the
 * confirm button first calls the listener.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

public class CertificateConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String memberName;
    private String idCardCode;
    private int memberSex;
    private Bitmap frontImageBitmap;
    private Bitmap backImageBitmap;

    private ImageView ivBack, ivFront;
    private TextView tvID, tvSex, tvName;
    private TextView tvBack, tvConfirm;

    private OnClickConfirmListener listener;

    public CertificateConfirmDialog(@NonNull Context context, String memberName, int memberSex, String IDCardNumber, Bitmap front, Bitmap back) {
        super(context);
        this.context = context;
        this.memberName = memberName;
        this.idCardCode = IDCardNumber;
        this.memberSex = memberSex;
        this.frontImageBitmap = front;
        this.backImageBitmap = back;
    }

    /**
     * This constructor leaves name, ID and bitmaps null and sex 0, so onCreate binds empty text,
     * no images and the label for sex 0.
     */
    public CertificateConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected CertificateConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置背景透明
        Window window = getWindow();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside touches do not close the dialog; only the two buttons handled
        // in onClick do.
        setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_certificate_confirm, null, false);
        setContentView(view);

        tvName = view.findViewById(R.id.tv_name);
        tvSex = view.findViewById(R.id.tv_sex);
        tvID = view.findViewById(R.id.tv_id);
        ivBack = view.findViewById(R.id.iv_back);
        ivFront = view.findViewById(R.id.iv_front);
        tvBack = view.findViewById(R.id.tv_back);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        tvBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        tvName.setText(memberName);
        // Sex 0 selects the first label; any other value, such as 1 or -1, selects the second.
        if (memberSex == 0) {
            tvSex.setText("男");
        } else {
            tvSex.setText("女");
        }
        tvID.setText(idCardCode);
        ivFront.setImageBitmap(frontImageBitmap);
        ivBack.setImageBitmap(backImageBitmap);
    }

    @Override
    public void onClick(View view) {
        // A click judged a repeat returns before dismissing, so the dialog stays open and the
        // listener is not called again.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        int viewId = view.getId();
        // Only the confirm button reaches the listener; the back button, or a confirm press with
        // no listener set, just dismisses.
        if (viewId == R.id.tv_confirm && listener != null) {
            listener.onClickConfirm();
        }
        dismiss();
    }

    /**
     * Writes straight to the views found in onCreate, so it must be called after the dialog has
     * been shown once; it applies the same sex rule as onCreate.
     */
    public void updateInfo(String memberName, int memberSex, String IDCardNumber, Bitmap front, Bitmap back) {
        tvName.setText(memberName);
        if (memberSex == 0) {
            tvSex.setText("男");
        } else {
            tvSex.setText("女");
        }
        tvID.setText(IDCardNumber);
        ivFront.setImageBitmap(front);
        ivBack.setImageBitmap(back);
    }

    public void setListener(OnClickConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 触发确认按钮监听
     */
    public interface OnClickConfirmListener {
        public void onClickConfirm();
    }
}
