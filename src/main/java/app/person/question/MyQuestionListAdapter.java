/*
 * RecyclerView adapter for the user's submitted questions, with each row showing a title and a
 * status label. Status codes map to three strings. Clicks go through MyQuestionItemClickListener,
 * which reads listener back from this adapter. The listener interface is a marker with no methods.
 */
package app.person.question;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMMyQuestionListBean;

import java.util.List;

public class MyQuestionListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; getItemCount reads it directly, so it must not be null. On failure,
     * MyQuestionListCallback passes an empty list, not null.
     */
    public List<OMMyQuestionListBean.DataBean> questions;
    public MyQuestionListAdapter.ItemClickListener listener;

    public MyQuestionListAdapter(List<OMMyQuestionListBean.DataBean> questions, MyQuestionListAdapter.ItemClickListener listener) {
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_view_my_question_list_item, parent, false);
        return new MyQuestionListAdapter.QuestionViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
        OMMyQuestionListBean.DataBean question = this.questions.get(position);
        String questionTitle = question.getTitle();
        questionHolder.title.setText(questionTitle);
        String questionStatus;
        // Status 0 shows the open label and 1 the ended label. Every other value, including
        // unknown or negative codes, shows the processed label; e.g. status 2 and status 5 both
        // read as processed.
        if (question.getStatus() == 0) {
            questionStatus = questionHolder.itemView.getContext().getString(R.string.m_my_question_status_open);
        } else if (question.getStatus() == 1) {
            questionStatus = questionHolder.itemView.getContext().getString(R.string.m_my_question_status_end);
        } else {
            questionStatus = questionHolder.itemView.getContext().getString(R.string.m_my_question_status_processed);
        }
        questionHolder.status.setText(questionStatus);
        // A new listener on every bind makes a recycled row open the question it now shows.
        questionHolder.itemView.setOnClickListener(new MyQuestionItemClickListener(this, question));
    }

    public int getItemCount() {
        return this.questions.size();
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView status;


        public QuestionViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.question_title);
            this.status = itemView.findViewById(R.id.question_status);
        }
    }

    public interface ItemClickListener {
    }
}
