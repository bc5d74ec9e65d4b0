/*
 * Runnable that shows the submit screen's progress bar and hides its form; HideProgressTask
 * reverses both changes.
 */
package app.person.question;

import android.view.View;

import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;

public class ShowProgressTask implements Runnable {

    public final OMSubmitQuestionActivity activity;

    public ShowProgressTask(OMSubmitQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.submitContentLayout.setVisibility(View.GONE);
    }
}
