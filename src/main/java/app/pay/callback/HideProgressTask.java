/*
 * Runnable that switches the pay screen from its progress layout back to its content layout;
 * PayListCallback posts it to the main thread.
 */
package app.pay.callback;

import android.view.View;

import com.meltatec.sdk.ui.pay.OMChoseActivity;

public class HideProgressTask implements Runnable {
    public final OMChoseActivity activity;

    public HideProgressTask(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBarLayout.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
