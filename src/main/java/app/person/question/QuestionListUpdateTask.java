/*
 * Main-thread Runnable that creates a new FaqListAdapter from the given entries, with the
 * question-list activity as click listener. It sets the adapter on the activity's RecyclerView and
 * replaces the progress bar with the list; an empty list still shows.
 */
package app.person.question;

import android.view.View;

import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;

import java.util.List;

public class QuestionListUpdateTask implements Runnable {

    public final QuestionListCallback owner;
    public final List<OMFaqListBean.DataBean> questions;

    public QuestionListUpdateTask(QuestionListCallback owner, List<OMFaqListBean.DataBean> questions) {
        this.owner = owner;
        this.questions = questions;
    }

    @Override
    public void run() {
        OMQuestionListActivity activity = owner.activity;
        activity.questionAdapter = new FaqListAdapter(questions, activity);

        activity.recyclerView.setAdapter(activity.questionAdapter);
        activity.progressBar.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.VISIBLE);
    }
}
