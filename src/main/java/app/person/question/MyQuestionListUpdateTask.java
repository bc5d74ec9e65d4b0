/*
 * Main-thread Runnable that builds a new question adapter from the given list, with the list
 * activity as click listener. It attaches the adapter to the activity's RecyclerView and swaps the
 * progress bar for the list; an empty list shows an empty, visible list.
 */
package app.person.question;

import android.view.View;

import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.ui.person.OMMyQuestionListActivity;

import java.util.List;

public class MyQuestionListUpdateTask implements Runnable {

    public final MyQuestionListCallback owner;
    public final List<OMMyQuestionListBean.DataBean> questions;

    public MyQuestionListUpdateTask(MyQuestionListCallback owner, List<OMMyQuestionListBean.DataBean> questions) {
        this.owner = owner;
        this.questions = questions;
    }

    @Override
    public void run() {
        OMMyQuestionListActivity activity = owner.activity;
        activity.questionAdapter = new MyQuestionListAdapter(questions, activity);

        activity.recyclerView.setAdapter(activity.questionAdapter);
        activity.progressBar.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.VISIBLE);
    }
}
