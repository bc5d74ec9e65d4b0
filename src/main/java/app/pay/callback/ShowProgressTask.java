/*
 * Runnable that makes the pay screen's progress layout visible; unlike HideProgressTask, it does
 * not change the content layout.
 */
package app.pay.callback;

import android.view.View;

import com.meltatec.sdk.ui.pay.OMChoseActivity;

public class ShowProgressTask implements Runnable {
    public final OMChoseActivity activity;

    public ShowProgressTask(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBarLayout.setVisibility(View.VISIBLE);
    }
}
