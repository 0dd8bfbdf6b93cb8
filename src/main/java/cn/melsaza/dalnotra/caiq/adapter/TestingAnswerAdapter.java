/*
 * Shows a numbered cell for each question of a running test, marks a cell selected once its
 * question has an answer, and reports taps by question position. The list stays empty until
 * refreshAnswer loads the saved answers from SPUtil. The context used for that load is replaced by
 * the parent's context whenever a holder is created.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.listener.ClickTestingChoiceListener;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;

import java.util.List;

public class TestingAnswerAdapter extends RecyclerView.Adapter<TestingAnswerAdapter.ViewHolder> {

    private List<TestAnswerData.Answer> data;
    private ClickTestingChoiceListener listener;
    private Context context;

    public TestingAnswerAdapter(Context context, ClickTestingChoiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TestingAnswerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_testing_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestingAnswerAdapter.ViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        TestAnswerData.Answer answer = data.get(position);
        // Display numbers start at 1, while the position passed to onChooseQuestion stays 0-based.
        holder.tvNumber.setText(position + 1 + "");
        // A null or empty answer leaves the cell unselected; any text marks it as answered.
        if (TextUtils.isEmpty(answer.getAnswer())) {
            holder.tvNumber.setSelected(false);
        } else {
            holder.tvNumber.setSelected(true);
        }
        holder.tvNumber.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChooseQuestion(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tv_number);
        }
    }

    /**
     * Empties the current list first, then takes the answers saved under TestAnswerData. If
     * nothing is saved, the old list stays in place, now empty, or data stays null if no list was
     * held.
     */
    public void refreshAnswer() {
        if (data != null) {
            data.clear();
        }
        TestAnswerData testAnswerData = SPUtil.getTestAnswerData(context, "TestAnswerData");
        if (testAnswerData != null) {
            data = testAnswerData.getAnswers();
        }
        notifyDataSetChanged();
    }

    public void setListener(ClickTestingChoiceListener listener) {
        this.listener = listener;
    }
}
