/*
 * Runnable that hides the submit screen's progress bar and shows the form again, undoing
 * ShowProgressTask; it touches views, so it runs on the main thread.
 */
package app.person.question;

import android.view.View;

import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;

public class HideProgressTask implements Runnable {

    public final OMSubmitQuestionActivity activity;

    public HideProgressTask(OMSubmitQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        activity.submitContentLayout.setVisibility(View.VISIBLE);
    }
}
