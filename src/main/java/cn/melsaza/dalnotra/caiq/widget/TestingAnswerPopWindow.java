/*
 * A full-screen focusable popup that shows an answer grid with a "current / total" counter. The
 * constructor builds everything and passes the same ClickTestingChoiceListener to the
 * TestingAnswerAdapter, also keeping it for the commit button. refreshAnswer updates the counter
 * and the adapter while the popup stays open. Commit asks the listener to show the progress dialog
 * with argument 1 and then dismisses; close only dismisses.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.TestingAnswerAdapter;
import cn.melsaza.dalnotra.caiq.listener.ClickTestingChoiceListener;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

public class TestingAnswerPopWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private Button btnCommit;
    private TextView tvCurrent;
    private TextView tvTotal;
    private ImageView ivClose;
    private ChildRecyclerView rvAnswer;
    private TestingAnswerAdapter adapter;
    private ClickTestingChoiceListener listener;

    /**
     * currentIndex is zero-based and is shown one higher, so currentIndex 0 with total 20 displays
     * "1" and " / 20".
     */
    public TestingAnswerPopWindow(Context context, ClickTestingChoiceListener listener,int currentIndex,int total) {
        super(context);
        this.context = context;
        this.listener=listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_test_answer, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ADJUST_RESIZE, together with focusability, lets the popup take key input and resize when
        // the soft keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        btnCommit=contentView.findViewById(R.id.btn_commit);
        tvCurrent=contentView.findViewById(R.id.tv_current);
        tvTotal = contentView.findViewById(R.id.tv_total);
        ivClose=contentView.findViewById(R.id.iv_close);
        rvAnswer=contentView.findViewById(R.id.rv_answer);
        btnCommit.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // The addition happens before concatenation, so index 4 yields "5", not "41".
        tvCurrent.setText(currentIndex+1+"");
        tvTotal.setText(" / "+total);
        // Five answer cells per row.
        rvAnswer.setLayoutManager(new GridLayoutManager(context,5));
        adapter = new TestingAnswerAdapter(context,listener);
        rvAnswer.setAdapter(adapter);
    }

    /**
     * Takes the same zero-based index as the constructor; the total label is left unchanged.
     */
    public void refreshAnswer(int currentIndex){
        tvCurrent.setText(currentIndex+1+"");
        adapter.refreshAnswer();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps caught by the guard are ignored.
        if (DoubleClickUtil.getInstance().isDoubleClick()){
            return;
        }
        int id = v.getId();
        if (id==R.id.btn_commit){
            if (listener!=null){
                // The listener is called before dismiss, and dismiss still runs when no listener
                // was given.
                listener.showTestingProgressDialog(1);
            }
            dismiss();

        }else if (id==R.id.iv_close){
            dismiss();
        }
    }
}
