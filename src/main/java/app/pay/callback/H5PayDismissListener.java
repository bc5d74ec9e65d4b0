package app.pay.callback;

import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.widget.MPayH5Dialog;

/**
 * H5支付结果弹窗关闭监听
 */
public class H5PayDismissListener implements MPayH5Dialog.DismissListener {
    public final OMChoseActivity activity;

    /**
     * Created for each H5 dialog in ChoosePayOrderCallback and bound to that activity.
     */
    public H5PayDismissListener(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Cancelled: a paid order still succeeds, an unpaid one fails.
        OMChoseActivity.startH5Verify(activity, false);
    }
}
