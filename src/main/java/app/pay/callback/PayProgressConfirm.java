/*
 * Confirm listener for a pay-screen dialog that only changes the pay button's text to the
 * in-progress string; it does not start a payment itself.
 */
package app.pay.callback;

import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

public class PayProgressConfirm implements OMConfimDialog.ConfirmListener {
    public final OMChoseActivity activity;

    public PayProgressConfirm(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.payButton.setText(activity.getResources().getString(R.string.m_pay_progress_tip));
    }
}
