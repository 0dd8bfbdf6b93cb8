/*
 * A non-cancellable dialog that asks for a numeric order number and hands it to a
 * ClickOrderTransferListener. onCreate inflates the layout and wires the back, commit and copy
 * views through initListener, so those views exist only after the dialog is first shown. On commit
 * the trimmed input is checked by isNumericzidai, then the commit view is disabled and the number
 * is reported. Back dismisses the dialog and reports onDismiss, and the copy icon puts a fixed
 * multi-line text on the clipboard. The listener can be set at any time, and each callback is
 * skipped while it is null.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ClickOrderTransferListener;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

public class OrderTransferDialog extends Dialog implements View.OnClickListener {
    /**
     * Every constructor stores this context; it is used to inflate the layout and to fetch the
     * clipboard service.
     */
    private Context mContext;
    private TextView tvBack;
    private TextView tvCommit;
    private ImageView ivCopy;
    private TextView tvError;
    private ClickOrderTransferListener clickOrderTransferListener;
    private EditText editText;
    public OrderTransferDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    public OrderTransferDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
    }

    protected OrderTransferDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        // getWindow can return null, so the transparent background is set only when a window
        // exists. This lets the inflated layout draw its own shape without the default dialog
        // frame.
        if (dialogWindow != null) {
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_transfer,null,false);
        tvBack = view.findViewById(R.id.tv_back);
        tvCommit = view.findViewById(R.id.tv_commit);
        ivCopy = view.findViewById(R.id.iv_copy);
        editText = view.findViewById(R.id.et_transfer);
        tvError=view.findViewById(R.id.tv_error);
        // Touch-outside and back-press cancellation are both turned off, so tapping tv_back is the
        // only way this code closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);
        initListener();

    }

    private void initListener() {
        // The numeric keyboard narrows what can be typed, but isNumericzidai still checks the text
        // on commit.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
    }

    /**
     * tvCommit stays null until onCreate runs, so calls made before the dialog is shown have no
     * effect.
     */
    public void setCommitlickable(boolean status){
        if (tvCommit!=null){
            tvCommit.setClickable(status);
        }
    }


    @Override
    public void onClick(View v) {
        // dismiss runs before onDismiss, so the listener is notified after the dialog has started
        // closing.
        if (v.getId()== R.id.tv_back){
            dismiss();
            if (clickOrderTransferListener!=null){
                clickOrderTransferListener.onDismiss();
            }
        }else if (v.getId()== R.id.tv_commit){
            String orderNum = editText.getText().toString().trim();
            // Input that is not all digits only makes tvError visible; the listener is not called
            // and commit stays enabled.
            if (isNumericzidai(orderNum)){
                if (clickOrderTransferListener!=null){
                    // Commit is disabled only when a listener receives the number. The caller
                    // must call setCommitlickable(true) to allow another attempt.
                    setCommitlickable(false);
                    clickOrderTransferListener.onOrderTransferClick(orderNum);
                }
            }else {
                tvError.setVisibility(View.VISIBLE);
            }
        }else if (v.getId()== R.id.iv_copy){
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", "企业全称\n" +
                    "示例科技公司\n" +
                    "开户银行名称\n" +
                    "示例银行示例支行开户银行账号\n" +
                    "000000000000000");
            cm.setPrimaryClip(mClipData);
            // The toast confirms the copy once setPrimaryClip has returned.
            ToastUtil.getInstance().showMiddleToast("复制成功");

        }
    }
    public void setClickOrderTransferListener(ClickOrderTransferListener clickOrderTransferListener){
        this.clickOrderTransferListener=clickOrderTransferListener;
    }
    /**
     * Each char must lie within '0' to '9', so "12a" fails at 'a'. An empty string skips the loop
     * and returns true, so an empty trimmed input reaches the listener as "".
     */
    private boolean isNumericzidai(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > '9' ) {
                return false;
            }
            if (str.charAt(i) < '0'){
                return false;
            }
        }
        return true;
    }
}
