/*
 * Runnable that shows a modal XPopup dialog whose message is built from the current pay order
 * number, and that ends the payment through payFail when the dialog reports onClose.
 */
package app.pay.callback;

import com.lxj.xpopup.XPopup;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.widget.MPayVerifyFailDialog;

public class VerifyFailDialogTask implements Runnable {
    public final OMChoseActivity activity;

    public VerifyFailDialogTask(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The pay order number fills the format argument of the m_pay_verify_fail_info string.
        String message = activity.getResources().getString(R.string.m_pay_verify_fail_info,
                activity.payOrder.getPay_order_number());

        OMLog.d("提示信息："+message);

        // Touching outside and pressing back are both disabled, so neither gesture can dismiss the
        // dialog and skip the payFail call in onClose.
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .asCustom(new MPayVerifyFailDialog(activity, message, new MPayVerifyFailDialog.VerifyFailListener() {
                    @Override
                    public void onClose() {
                        activity.payFail(activity.getResources().getString(R.string.m_pay_fail_tip), "服务器验证失败", false);
                    }
                }))
                .show();//最后一个show方法表示显示弹窗
    }
}
