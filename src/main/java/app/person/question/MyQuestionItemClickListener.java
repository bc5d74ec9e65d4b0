/*
 * Click handler for one row of the user's question list; it opens the detail screen for that
 * question with a fade transition. It does nothing when the adapter's listener is null. The
 * listener is cast to the list activity, so it must be that activity.
 */
package app.person.question;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionListActivity;

public class MyQuestionItemClickListener implements View.OnClickListener {

    public final MyQuestionListAdapter owner;
    public final OMMyQuestionListBean.DataBean question;

    public MyQuestionItemClickListener(MyQuestionListAdapter owner, OMMyQuestionListBean.DataBean question) {
        this.owner = owner;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        MyQuestionListAdapter.ItemClickListener listener = owner.listener;
        if (listener != null) {
            int questionId = question.getId();
            Activity activity = (OMMyQuestionListActivity) listener;
            Intent intent = new Intent(activity, OMMyQuestionInfoActivity.class);
            // SubmitSuccessTask uses the same "question_id" key when it opens the detail screen.
            intent.putExtra("question_id", questionId);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }
}
