/*
 * Runnable for a failed question submission. It posts a failure toast, re-enables the submit
 * button so the form can be sent again, and queues HideProgressTask on the main thread to bring
 * the form back. It sets the button directly, so it must itself run on the main thread.
 */
package app.person.question;

import app.analytics.ErrorToaster;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;

public class SubmitFailTask implements Runnable {

    public final OMSubmitQuestionActivity activity;

    public SubmitFailTask(OMSubmitQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ErrorToaster.postToMainThread(activity.getString(R.string.m_feedback_submit_question_fail));
        activity.submitButton.setEnabled(true);
        OMAppExecutors.getInstance().mainThread().execute(new HideProgressTask(activity));
    }
}
