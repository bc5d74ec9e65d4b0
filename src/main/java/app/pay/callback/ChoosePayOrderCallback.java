/*
 * Handles the server's reply to an order placed from OMChoseActivity after a payment channel was
 * picked. Both outcomes first report the submit result through ErrorToaster. onFail then picks by
 * code between a verification prompt, a confirm-only prompt and payFail. onSuccess stores payOrder
 * on the activity and starts the payment with the service that matches payChannel. The callback
 * reads and writes the activity's orderBean, payOrder, pendingVerify and service fields, so
 * orderBean must be set before the order request is sent; for "h5" the dialog listeners and a
 * delayed H5PayDialogTask carry the flow on.
 */
package app.pay.callback;

import android.content.Intent;

import com.lxj.xpopup.XPopup;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMWxPayBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.widget.MPayH5Dialog;
import com.meltatec.sdk.utils.AppUtils;

import app.analytics.ErrorToaster;

/**
 * 选择支付类型后的下单回调
 */
public class ChoosePayOrderCallback implements OMHttpResponseCallback {

    public final OMChoseActivity activity;
    /**
     * Compared by exact string against "wx(app)", "zfb", "googlepay" and "h5"; any other value
     * still stores and reports the order but starts no payment.
     */
    public final String payChannel;

    public ChoosePayOrderCallback(OMChoseActivity activity, String payChannel) {
        this.activity = activity;
        this.payChannel = payChannel;
    }

    @Override
    public void onFail(int code, final String message) { // 下单失败
        OMLog.d("下单失败:code" + code + "  message:" + message);
        // Generic failure text, used only by the payFail at the end; the two dialog branches show
        // the server's message instead.
        String failMessage = activity.getResources().getString(R.string.m_pay_fail_tip);

        // No server order number exists on failure, so an empty string is reported in its place.
        ErrorToaster.reportSubmitOrderResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), "", "failure",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

        // Codes 40009 and 30029 show the server message with a verify button. Confirming quietly
        // fails the payment, opens OMVerifiedUserActivity and finishes this activity. The return
        // keeps payFail from also running.
        if (code == 40009 || code == 30029) { // 跳转实名认证页面
            String confirmText = activity.getString(R.string.m_verified_tip9);
            ErrorToaster.showConfirmDialog(activity, activity.getString(R.string.m_confirm_title), message, confirmText, new OMConfimDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    OMChoseActivity.failPayQuietly(activity, null);
                    activity.startActivity(new Intent(activity, OMVerifiedUserActivity.class));
                    activity.finish();
                }
            });
            return;
        }

        // These six codes show the server message with a single button whose only effect is a
        // quiet failure; the dialog takes the place of the payFail message.
        if (code == 30023 || code == 30024 || code == 30025 || code == 30026 || code == 30027 || code == 30028) {
            ErrorToaster.showConfirmDialog(activity, activity.getString(R.string.m_confirm_title), message, activity.getString(R.string.m_verified_tip13), new OMConfimDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    OMChoseActivity.failPayQuietly(activity, null);
                }
            });
            return;
        }

        activity.payFail(failMessage, failMessage, false);
    }

    @Override
    public void onSuccess(Object response) { // 下单成功
        // The cast expects the HTTP layer to hand back an OMPayOrderBean.DataBean; the stored
        // payOrder is later read by WxPayTimeoutTask and the verify callbacks.
        OMPayOrderBean.DataBean payOrder = (OMPayOrderBean.DataBean) response;
        OMLog.d("下单成功，等待支付");
        activity.payOrder=payOrder;
        // Reported before any channel starts, so the success event is logged even when the chosen
        // channel then fails or has no service.
        ErrorToaster.reportSubmitOrderResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), activity.payOrder.getPay_order_number(), "success",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
        //开始支付
        if ("wx(app)".equals(payChannel)) {
            OMLog.d("开始微信支付商品：" + activity.orderBean.getPurchaseId());
            OMWxPayBean wxPayBean = activity.payOrder.getWxPayBean();
            IWxService wxService = activity.wxService;
            if (wxService != null && wxPayBean != null) {
                // A missing app fails through onServicePayFail with the channel name before
                // pendingVerify is raised.
                if (!wxService.isInstallWx(activity, OMGameConfig.getInstance().getAppId())) {
                    activity.onServicePayFail("wx(app)", "未安装微信", false);
                    return;
                }
                // Raised before pay so that WxPayTimeoutTask, if it runs while this is still true,
                // verifies the order by its prepay id.
                activity.pendingVerify = true;
                activity.wxService.pay(activity, activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency(), wxPayBean.getPartnerid(),
                        wxPayBean.getPrepayid(), wxPayBean.getNoncestr(), String.valueOf(wxPayBean.getTimestamp()),
                        wxPayBean.getPackageValue(), wxPayBean.getSign(),
                        OMGameConfig.getInstance().getWxAppId(), "wx(app)", activity);
            }
        } else if ("zfb".equals(payChannel)) {
            OMLog.d("开始支付宝支付商品：" + activity.orderBean.getPurchaseId());
            IAliService aliService = activity.aliService;
            if (aliService != null) {
                aliService.pay(activity, activity.payOrder.getOrderInfo(), activity.payOrder.getPay_order_number(), activity.orderBean.getPayAmount(),
                        activity.orderBean.getPayCurrency(), "zfb", activity);
            }
        } else if ("googlepay".equals(payChannel)) {
            OMLog.d("开始google支付商品：" + activity.orderBean.getPurchaseId());
            IGoogleService googleService = activity.googleService;
            if (googleService != null) {
                // Google gets the purchase id and an md5 of the user id rather than the server
                // order number; of the channels, only this one fails the payment at once when its
                // service is null.
                googleService.pay(activity, activity.orderBean.getPurchaseId(), AppUtils.md5(OMGameConfig.getInstance().getUser().getUser_id()),
                        "googlepay", activity);
            } else {
                activity.payFail(activity.getResources().getString(R.string.m_pay_fail_tip), "google service is null", false);
            }
        } else if ("h5".equals(payChannel)) {
            String purchaseName = activity.orderBean.getPurchaseName();
            // Label is currency, a space, then amount, e.g. currency "USD" and amount 6.99 give
            // "USD 6.99".
            String payPrice = activity.orderBean.getPayCurrency() + " " + activity.orderBean.getPayAmount();
            String payOrderNumber = activity.payOrder.getPay_order_number();
            H5PayDismissListener dismissListener = new H5PayDismissListener(activity);
            H5PayConfirmListener confirmListener = new H5PayConfirmListener(activity);
            MPayH5Dialog dialog = new MPayH5Dialog(activity, purchaseName, payPrice, payOrderNumber, dismissListener, confirmListener);
            // Touch-outside and back-press dismissal are both off, so neither an outside tap nor
            // the back key closes the dialog.
            new XPopup.Builder(activity).dismissOnTouchOutside(Boolean.FALSE).dismissOnBackPressed(Boolean.FALSE)
                    .hasStatusBar(false).hasNavigationBar(false).asCustom(dialog).show();
            // H5PayDialogTask is queued on the main thread 300 ms after show is called.
            OMAppExecutors.getInstance().mainThread().execute(new H5PayDialogTask(activity), 300L);
        }

    }
}
