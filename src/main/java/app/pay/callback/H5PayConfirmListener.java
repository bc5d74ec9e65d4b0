package app.pay.callback;

import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.widget.MPayH5Dialog;

/**
 * H5 支付结果确定
 */
public class H5PayConfirmListener implements MPayH5Dialog.ConfirmListener {
    public final OMChoseActivity activity;

    /**
     * Created for each H5 dialog in ChoosePayOrderCallback and bound to that activity.
     */
    public H5PayConfirmListener(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The player says the page took the money: an unpaid order asks to keep waiting or cancel.
        OMChoseActivity.startH5Verify(activity, true);
    }
}
