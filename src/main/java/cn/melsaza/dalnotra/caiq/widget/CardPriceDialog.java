/*
 * Builds a confirmation dialog whose question depends on the type and name fixed in the
 * constructor. onCreate inflates dialog_card_price onto a transparent window, writes the question
 * and sends both buttons to the shared onClick. Confirm calls the listener stored by
 * setOnClickListenerProvider and then dismisses; cancel only dismisses.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

/**
 * Asks before a card key is redeemed. type "0" is a course, "1" a VIP or package tier; name is the
 * name shown. Confirm runs the listener and closes; cancel only closes.
 */
public class CardPriceDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Only "0" is checked for; any other value, null included, gets the second wording.
     */
    private String type;
    private String name;

    private TextView tvContent, tvCancel, tvSure;
    private ExitClickListener mExitClickListener;

    public CardPriceDialog(@NonNull Context context, String type, String name) {
        super(context);
        mContext = context;
        this.type = type;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_price, null, false);
        tvContent = view.findViewById(R.id.tv_card_price_content);
        tvCancel = view.findViewById(R.id.tv_card_price_cancel);
        tvSure = view.findViewById(R.id.tv_card_price_sure);
        // A null name is shown as empty brackets rather than the text "null".
        String showName = name == null ? "" : name;
        // "0" gets the course wording in book-title brackets, and every other type gets the
        // corner-bracket wording.
        if ("0".equals(type)) {
            tvContent.setText("确定兑换课程《" + showName + "》吗？");
        } else {
            tvContent.setText("确定兑换「" + showName + "」吗？");
        }
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that the guard flags are ignored before either button is handled.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_card_price_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_card_price_sure) {
            // The listener is optional; the dialog closes whether or not it runs.
            if (mExitClickListener != null) {
                mExitClickListener.setOnClickListener();
            }
            dismiss();
        }
    }

    /**
     * Read at click time, so it can be set before or after show().
     */
    public void setOnClickListenerProvider(ExitClickListener onClickListener) {
        mExitClickListener = onClickListener;
    }

    public interface ExitClickListener {
        void setOnClickListener();
    }
}
