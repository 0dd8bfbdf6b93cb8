/*
 * Shows a graded test as numbered answer cells, each styled by whether that answer was right. The
 * list is given at construction and is not changed here, and every row is bound straight from it.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;

import java.util.List;

public class TestResultAnswerAdapter extends RecyclerView.Adapter<TestResultAnswerAdapter.ViewHolder> {
    private List<TestResultData.AnswersBean> result;
    private Context context;

    public TestResultAnswerAdapter(List<TestResultData.AnswersBean> result) {
        this.result = result;
    }

    @NonNull
    @Override
    public TestResultAnswerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_testing_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestResultAnswerAdapter.ViewHolder holder, int position) {
        // Rows are kept out of the recycle pool, so a holder is not reused for another position.
        holder.setIsRecyclable(false);
        TestResultData.AnswersBean answer = result.get(position);
        // Cells are numbered from 1, so position 0 shows 1.
        holder.tvNumber.setText(position + 1 + "");
        // Both branches set the selected state, so the cell shows the selected look of either the
        // right or the wrong selector.
        if (answer.isIsTrue()) {
            holder.tvNumber.setBackgroundResource(R.drawable.selector_bg_answer_item_right);
            holder.tvNumber.setSelected(true);
        } else {
            holder.tvNumber.setBackgroundResource(R.drawable.selector_bg_answer_item_wrong);
            holder.tvNumber.setSelected(true);
        }

    }

    @Override
    public int getItemCount() {
        return result != null ? result.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tv_number);
        }
    }
}
