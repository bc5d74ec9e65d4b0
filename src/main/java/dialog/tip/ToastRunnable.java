/*
 * Runnable that shows a centered toast with the custom toast layout. Layout and gravity are set
 * again on each run, before the message is shown.
 */
package dialog.tip;

import android.view.Gravity;

import com.hjq.toast.ToastUtils;
import com.meltatec.sdk.R;

public final class ToastRunnable implements Runnable {
    public final String message;

    public ToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.setView(R.layout.m_layout_toast);
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.show(message);
    }
}
