/*
 * Lists help questions as a numbered column. The first row carries a top marker, and the last row
 * shows an end marker instead of a divider. These decorations depend on position, so each bind
 * reads the list size, and the list must not be null. Only a row's clickArea reports taps, passing
 * the adapter position to an optional item click listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpIssue;

import java.util.List;

import listener.OnItemClickListener;

public class QuestionHelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<QuestionHelpIssue> questions;

    public QuestionHelpAdapter(Context context, List<QuestionHelpIssue> questions) {
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionHelpIssue question;
        QuestionHelpHolder questionHelpHolder = (QuestionHelpHolder) holder;

        question = questions.get(position);
        // Numbering starts at 1: position 0 with question name "Q" shows "1、Q".
        questionHelpHolder.titleText.setText((position + 1) + "、" + question.getQuestionName());
        // Each branch sets visibility both ways because a recycled holder keeps whatever the
        // previous row set.
        if (position == 0) {
            questionHelpHolder.firstMark.setVisibility(View.VISIBLE);
        } else {
            questionHelpHolder.firstMark.setVisibility(View.GONE);
        }
        // A one-item list shows both the first marker and the end marker, with no divider. Because
        // markers depend on position, after an insert or removal the edge rows must be rebound for
        // the markers to move.
        if (position == questions.size() - 1) {
            questionHelpHolder.divider.setVisibility(View.GONE);
            questionHelpHolder.endMark.setVisibility(View.VISIBLE);
        } else {
            questionHelpHolder.divider.setVisibility(View.VISIBLE);
            questionHelpHolder.endMark.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_help, parent, false);
        return new QuestionHelpHolder(view);
    }

    private class QuestionHelpHolder extends RecyclerView.ViewHolder {

        private RelativeLayout clickArea;
        private RelativeLayout firstMark;
        private ImageView divider;
        private ImageView endMark;
        private TextView titleText;

        QuestionHelpHolder(View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(R.id.clickArea);
            firstMark = itemView.findViewById(R.id.firstMark);
            titleText = itemView.findViewById(R.id.titleText);
            divider = itemView.findViewById(R.id.divider);
            endMark = itemView.findViewById(R.id.endMark);

            // Only this area reports taps, and the listener is read at click time, so it can be
            // set after rows exist.
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
