/*
 * EditText that forces the cursor to the end of its text after every selection change. It also
 * swallows a touch-down that arrives within 500 ms of the previous one.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class MyEditTextView extends AppCompatEditText {
    /**
     * Time in milliseconds of the last ACTION_DOWN. Starting at 0 lets the first touch through.
     */
    private long lastTime = 0;

    public MyEditTextView(Context context) {
        super(context);
    }

    public MyEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection the user makes, by tapping or dragging, is moved back to the end of the
        // text.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long current = System.currentTimeMillis();
            // For example, downs at 1000 and 1300 ms are 300 ms apart, so the second is consumed.
            // Because lastTime is still updated, a third at 1700 ms is also within 500 ms of the
            // last and is dropped.
            if (current - lastTime < 500) {
                lastTime = current;
                return true;
            }
            lastTime = current;
        }
        return super.onTouchEvent(event);
    }
}
