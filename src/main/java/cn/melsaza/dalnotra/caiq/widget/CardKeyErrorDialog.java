/*
 * Inflates dialog_card_key_error onto a transparent window and sends both buttons to one onClick.
 * The listener is stored by setOnClickPhoneListener and is read only when the call button is
 * tapped. The dialog closes after either button, whether or not a listener is set. Dialog runs
 * onCreate the first time it is shown, so the views exist only from then on.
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
 * Shown when a card key cannot be redeemed. "Call" hands over to the listener (the screens dial
 * customer service) and closes; "close" only closes.
 */
public class CardKeyErrorDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept to inflate the layout in onCreate.
     */
    private Context mContext;

    private TextView tvClose, tvCall;
    private CardErrorOnClickListener mCardErrorOnClickListener;

    public CardKeyErrorDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The layout is inflated with no parent, so its root layout attributes are not applied;
        // setContentView sizes it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_key_error, null, false);
        tvClose = view.findViewById(R.id.tv_card_error_close);
        tvCall = view.findViewById(R.id.tv_card_error_call);
        tvClose.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // A tap that DoubleClickUtil reports as a repeat is dropped, so a burst of taps cannot run
        // the listener twice.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_card_error_call) {
            if (mCardErrorOnClickListener != null) {
                // The listener runs while the dialog is still showing, and dismiss follows in
                // every case.
                mCardErrorOnClickListener.setOnClickListener();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_card_error_close) {
            dismiss();
        }
    }

    /**
     * Read at click time; the screens set it again before each show().
     */
    public void setOnClickPhoneListener(CardErrorOnClickListener listener) {
        mCardErrorOnClickListener = listener;
    }

    public interface CardErrorOnClickListener {
        void setOnClickListener();
    }
}
