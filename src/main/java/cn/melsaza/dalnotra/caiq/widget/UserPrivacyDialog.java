/*
 * Shows a privacy notice with fixed text in which two bracketed document titles can be tapped, and
 * reports the user's choice through ClickUserDialogListener. initListener, run from onCreate once
 * the views are found, builds the styled text and wires the buttons. Tapping a title sends a
 * command string to the listener. Agreeing reports consent and closes the dialog, while declining
 * only reports refusal. Neither the back key nor an outside touch cancels it.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ClickUserDialogListener;

/**
 * 用户隐私提示面板 表态弹框
 */
public class UserPrivacyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvContant;
    private TextView tvBack;
    private TextView tvCommit;
    private ClickUserDialogListener clickUserDialogListener;


    public UserPrivacyDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public UserPrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected UserPrivacyDialog(@androidx.annotation.NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_privacy, null, false);
        tvBack = view.findViewById(R.id.tv_back);
        tvCommit = view.findViewById(R.id.tv_commit);
        tvContant = view.findViewById(R.id.tv_user_privacy_content);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);
        initListener();
    }

    private void initListener() {
        // Every span offset below is a character index into this exact string, so any change to
        // the wording must move all the offsets with it.
        String contant = "欢迎使用检疫食安教育APP！在您使用我们的产品/服务时，需确保已连接移动网络或WLAN，并可能产生流量费用，具体费用标准咨询当地运营商。请您在使用前务必仔细阅读《检疫食安教育用户服务协议》、 《检疫食安教育隐私政策》。";

        final int len = contant.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(contant);
        ColorSpan span = new ColorSpan(mContext.getResources().getColor(R.color.color14));
        ColorSpan userPolicyBold = new ColorSpan(mContext.getResources().getColor(R.color.color47));
        ColorSpan normalColor = new ColorSpan(mContext.getResources().getColor(R.color.color14));
        ColorSpan privacyPolicyBold = new ColorSpan(mContext.getResources().getColor(R.color.color47));
        ColorSpan normal2Color = new ColorSpan(mContext.getResources().getColor(R.color.color14));
        // The three spans attached here use color14 and cover the plain text: 0 to 80 before the
        // first title, 94 to 96 between the titles, and 108 up to len - 1 after the second.
        ssb.setSpan(span, 0, 80, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(normalColor, 94, 96, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(normal2Color, 108, len - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The two clickable ranges, 80–94 and 96–108, are the two 《》 titles and lie between the
        // plain color spans. Offsets 94 to 96 are the "、 " between them.
        ssb.setSpan(new ClickableSpan() {
            // Each title's onClick sends OPEN_SERVICE_PROTOCOL to the listener; without a listener
            // the tap is ignored.
            @Override
            public void onClick(@NonNull View widget) {
                if (clickUserDialogListener != null) {
                    clickUserDialogListener.clickUserDialogOnClick("OPEN_SERVICE_PROTOCOL");
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color47));
                ds.setUnderlineText(false);
            }
        }, 80, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (clickUserDialogListener != null) {
                    clickUserDialogListener.clickUserDialogOnClick("OPEN_SERVICE_PROTOCOL");

                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color47));
                ds.setUnderlineText(false);
            }
        }, 96, 108, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContant.setText(ssb);
        // LinkMovementMethod routes touches on the text to the ClickableSpan objects; without it
        // the titles would not respond. The transparent highlight hides the background normally
        // drawn behind a pressed link.
        tvContant.setMovementMethod(LinkMovementMethod.getInstance());
        tvContant.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // onClick has no case for the content view's id, so a tap outside the titles reaches the
        // default branch and does nothing.
        tvContant.setOnClickListener(this);
    }

    /**
     * This has no effect before onCreate, while tvCommit is still null, and the value is not kept.
     */
    public void setCommitlickable(boolean isClickable) {
        if (tvCommit != null)
            tvCommit.setClickable(isClickable);
    }

    @Override
    public void onClick(@androidx.annotation.NonNull View v) {
        switch (v.getId()) {
            // Declining only notifies the listener. The dialog stays open and, being
            // non-cancelable, closes only through a later dismiss call or a commit tap.
            case R.id.tv_back:
                if (clickUserDialogListener != null) {
                    clickUserDialogListener.onNoConsent();
                }
                break;
            case R.id.tv_commit:
                // Commit dismisses the dialog only when a listener is set.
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
