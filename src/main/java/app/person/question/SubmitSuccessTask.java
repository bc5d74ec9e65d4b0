/*
 * Runnable for a submitted question. It posts a success toast and then reads the new question id
 * from the response. With an id, it opens that question's detail screen and finishes the submit
 * screen; without one, it resets the form and shows it again.
 */
package app.person.question;

import android.content.Intent;
import android.view.View;

import app.analytics.ErrorToaster;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;
import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;

public class SubmitSuccessTask implements Runnable {

    public final OMSubmitQuestionActivity activity;
    public final MSubmitQuestionBean result;

    public SubmitSuccessTask(OMSubmitQuestionActivity activity, MSubmitQuestionBean result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        ErrorToaster.postToMainThread(activity.getString(R.string.m_feedback_submit_question_success));
        int questionId;
        // A null result or null data gives id 0, which is handled the same as a reply carrying id
        // 0.
        if (result != null && result.getData() != null) {
            questionId = result.getData().getQuestionId();
        } else {
            questionId = 0;
        }

        // The reset clears the email, the message and the picked image and shows the image
        // placeholder again. The progress bar is hidden through HideProgressTask.
        if (questionId == 0) {
            activity.submitButton.setEnabled(true);
            activity.emailEditText.setText("");
            activity.messageEditText.setText("");
            activity.imageFile = null;
            activity.selectImageLayout.setVisibility(View.GONE);
            activity.defaultImageLayout.setVisibility(View.VISIBLE);
            OMAppExecutors.getInstance().mainThread().execute(new HideProgressTask(activity));
        } else {
            Intent intent = new Intent(activity, OMMyQuestionInfoActivity.class);
            intent.putExtra("question_id", questionId);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
        }
    }
}
