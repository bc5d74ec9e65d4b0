/*
 * Static helpers that turn SDK login, permission and recharge steps into analytics events, convert
 * between public and SDK beans, show confirmation popups and post toasts. Each report method fills
 * a Bundle of string fields and logs it through the AnalyticsManager singleton under sdk_login,
 * sdk_authority or sdk_recharge. Some report methods also forward the event to the optional
 * Toutiao, DMP, Hio and TrackingIO services held by that singleton, skipping any that is null. The
 * four dialog helpers share one XPopup builder setup, and postToMainThread hands a ToastRunnable
 * to the main-thread executor.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lxj.xpopup.XPopup;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;

import dialog.tip.ToastRunnable;

public class ErrorToaster {

    /**
     * Logs the user tapping a login option; type names the login method and is sent unchanged.
     */
    public static void reportLoginClick(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "click");
        bundle.putString("type", type);
        AnalyticsManager.getInstance().logEvent("sdk_login", bundle);
    }

    /**
     * Reports a system permission step: the caller's value goes into the action field, and type is
     * fixed to sys.
     */
    public static void reportAuthority(String authority) {
        Bundle bundle = new Bundle();
        bundle.putString("action", authority);
        bundle.putString("type", "sys");
        AnalyticsManager.getInstance().logEvent("sdk_authority", bundle);
    }

    /**
     * Logs a login result with the numeric error code turned into text, then calls onEventLogin on
     * Toutiao and DMP with false as the second argument, whatever status holds.
     */
    public static void reportLoginResult(String type, String status, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "result");
        bundle.putString("type", type);
        bundle.putString("status", status);
        bundle.putString("error_code", String.valueOf(errorCode));
        AnalyticsManager.getInstance().logEvent("sdk_login", bundle);
        IToutiaoService iToutiaoService = AnalyticsManager.getInstance().toutiao;
        if (iToutiaoService != null) {
            iToutiaoService.onEventLogin(type, false);
        }
        IDmpService iDmpService = AnalyticsManager.getInstance().dmp;
        if (iDmpService != null) {
            iDmpService.onEventLogin(type, false);
        }
    }

    /**
     * Logs the verification step of a purchase. action is fixed to verify_charge_result, so the
     * caller's action goes into extent, and amount and currency become recharge_value and
     * recharge_unit.
     */
    public static void reportChargeVerifyResult(String action, String productId, String orderId, String status, String payId, String amount, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "verify_charge_result");
        bundle.putString("extent", action);
        bundle.putString("product_id", productId);
        bundle.putString("order_id", orderId);
        bundle.putString("status", status);
        bundle.putString("pay_id", payId);
        bundle.putString("recharge_value", amount);
        bundle.putString("recharge_unit", currency);
        AnalyticsManager.getInstance().logEvent("sdk_recharge", bundle);
    }

    /**
     * Logs the login screen opening; only the action field is sent.
     */
    public static void reportLoginOpen() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "open");
        AnalyticsManager.getInstance().logEvent("sdk_login", bundle);
    }

    /**
     * 上报登录结果事件（带是否注册标识）
     *
     * @param type        登录类型
     * @param status      登录状态
     * @param isNewCreate 是否为新注册用户
     */
    public static void reportLoginWithRegister(String type, String status, boolean isNewCreate) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "result");
        bundle.putString("type", type);
        bundle.putString("status", status);
        bundle.putString("new_create", isNewCreate ? "yes" : "no");
        AnalyticsManager.getInstance().logEvent("sdk_login", bundle);
        // Third-party forwarding needs a logged-in user with a non-empty user_id in OMGameConfig;
        // otherwise only the sdk_login event above is logged.
        if (OMGameConfig.getInstance().isLogin()) {
            String userId = OMGameConfig.getInstance().getUser().getUser_id();
            if (!TextUtils.isEmpty(userId)) {
                IHioService iHioService = AnalyticsManager.getInstance().hio;
                if (iHioService != null) {
                    iHioService.onLoginEvent(userId, "");
                }
                // New accounts go to DMP, Toutiao and TrackingIO as registrations, and existing
                // ones go as logins. Both branches pass true as the second argument to DMP and
                // Toutiao, and pass the user id to TrackingIO.
                if (isNewCreate) {
                    IDmpService iDmpService = AnalyticsManager.getInstance().dmp;
                    if (iDmpService != null) {
                        iDmpService.onEventRegister(type, true);
                    }
                    IToutiaoService iToutiaoService = AnalyticsManager.getInstance().toutiao;
                    if (iToutiaoService != null) {
                        iToutiaoService.onEventRegister(type, true);
                    }
                    ITrackingioService iTrackingioService = AnalyticsManager.getInstance().trackingIo;
                    if (iTrackingioService != null) {
                        iTrackingioService.onEventRegister(userId);
                    }
                } else {
                    IDmpService iDmpService = AnalyticsManager.getInstance().dmp;
                    if (iDmpService != null) {
                        iDmpService.onEventLogin(type, true);
                    }
                    IToutiaoService iToutiaoService = AnalyticsManager.getInstance().toutiao;
                    if (iToutiaoService != null) {
                        iToutiaoService.onEventLogin(type, true);
                    }
                    ITrackingioService iTrackingioService = AnalyticsManager.getInstance().trackingIo;
                    if (iTrackingioService != null) {
                        iTrackingioService.onEventLogin(userId);
                    }
                }
                // Runs for new and returning users alike, after the register-or-login calls, and
                // binds the user id in Toutiao and DMP.
                IToutiaoService iToutiaoService = AnalyticsManager.getInstance().toutiao;
                if (iToutiaoService != null) {
                    iToutiaoService.setUserUniqueID(userId);
                }
                IDmpService iDmpService = AnalyticsManager.getInstance().dmp;
                if (iDmpService != null) {
                    iDmpService.setUserUniqueID(userId);
                }
            }
        }
    }

    /**
     * Same event as reportLoginResult, but the caller chooses the action and nothing is forwarded
     * to other services.
     */
    public static void reportLoginError(String action, String type, String status, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("type", type);
        bundle.putString("status", status);
        bundle.putString("error_code", String.valueOf(errorCode));
        AnalyticsManager.getInstance().logEvent("sdk_login", bundle);
    }

    /**
     * Same fields as reportChargeVerifyResult, with action fixed to real_charge_result.
     */
    public static void reportRealCharge(String action, String productId, String orderId, String status, String payId, String amount, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "real_charge_result");
        bundle.putString("extent", action);
        bundle.putString("product_id", productId);
        bundle.putString("order_id", orderId);
        bundle.putString("status", status);
        bundle.putString("pay_id", payId);
        bundle.putString("recharge_value", amount);
        bundle.putString("recharge_unit", currency);
        AnalyticsManager.getInstance().logEvent("sdk_recharge", bundle);
    }

    /**
     * Logs the start of order submission, before an order id or status exists, so only product and
     * price fields are sent.
     */
    public static void reportSubmitOrderStart(String action, String productId, String amount, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "submit_order_start");
        bundle.putString("product_id", productId);
        bundle.putString("extent", action);
        bundle.putString("recharge_value", amount);
        bundle.putString("recharge_unit", currency);
        AnalyticsManager.getInstance().logEvent("sdk_recharge", bundle);
    }

    public static void reportSubmitOrderResult(String action, String productId, String orderId, String status, String amount, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "submit_order_result");
        bundle.putString("extent", action);
        bundle.putString("product_id", productId);
        bundle.putString("order_id", orderId);
        bundle.putString("status", status);
        bundle.putString("recharge_value", amount);
        bundle.putString("recharge_unit", currency);
        AnalyticsManager.getInstance().logEvent("sdk_recharge", bundle);
        // status must not be null. Only the exact, case-sensitive string success forwards orderId,
        // currency and amount to TrackingIO; for example, Success or failed log the event but
        // forward nothing.
        if (status.equals("success")) {
            ITrackingioService iTrackingioService = AnalyticsManager.getInstance().trackingIo;
            if (iTrackingioService != null) {
                iTrackingioService.onEventOrder(orderId, currency, amount);
            }
        }
    }

    /**
     * Copies the seven order fields from the public OMOrderInfo into the SDK's OMOrderBean; a null
     * input returns null.
     */
    public static OMOrderBean toOrderBean(OMOrderInfo orderInfo) {
        if (orderInfo == null) return null;
        OMOrderBean bean = new OMOrderBean();
        bean.setServerId(orderInfo.getServerId());
        bean.setExtend(orderInfo.getExtend());
        bean.setPayAmount(orderInfo.getPayAmount());
        bean.setPayCurrency(orderInfo.getPayCurrency());
        bean.setPlayerId(orderInfo.getPlayerId());
        bean.setPurchaseId(orderInfo.getPurchaseId());
        bean.setPurchaseName(orderInfo.getPurchaseName());
        return bean;
    }

    /**
     * Converts an SDK user bean to the public OMUser and maps is_yk to an account type: is_yk 1
     * gives 0, and any other value, such as 0 or 2, gives 1. A null user returns null.
     */
    public static OMUser toOMUser(OMUserBean user) {
        if (user == null) return null;
        int accountType;
        if (user.getIs_yk() == 1) {
            accountType = 0;
        } else {
            accountType = 1;
        }
        return new OMUser(user.getUser_id(), user.getNick_name(), user.getUser_token(), accountType);
    }

    /**
     * 显示确认弹窗
     */
    public static void showConfirmDialog(Context context, String title, String msg, String content, OMConfimDialog.ConfirmListener confirmListener) {
        OMConfimDialog dialog = new OMConfimDialog(context, title, msg, content, confirmListener);
        // Outside taps and the back key cannot close the popup, and the status and navigation bar
        // options are off. The other three helpers repeat this exact builder chain.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Same popup setup as showConfirmDialog; isLogin goes only to the OMConfimDialog constructor.
     */
    public static void showConfirmDialogWithFlag(Context context, String title, String msg, String content, OMConfimDialog.ConfirmListener confirmListener, boolean isLogin) {
        OMConfimDialog dialog = new OMConfimDialog(context, title, msg, content, confirmListener, isLogin);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .asCustom(dialog)
                .show();
    }
    /**
     * 显示确认弹窗（带取消回调）
     */
    public static void showConfirmDialogWithCallback(Context context, String title, String msg, String left, String right, OMConfimDialog.ConfirmListener confirmListener, OMConfimDialog.CancelListener cancelListener) {
        // Takes custom left and right button labels and a cancel listener instead of the single
        // content string.
        OMConfimDialog dialog = new OMConfimDialog(context, title, msg, left, right, confirmListener, cancelListener);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .asCustom(dialog)
                .show();
    }

    public static void showConfirmDialogWithOptions(Context context, String title, String msg, String left, String right, OMConfimDialog.ConfirmListener confirmListener, OMConfimDialog.CancelListener cancelListener, boolean richText, boolean canBack, boolean centerAlign) {
        // richText, canBack and centerAlign go only to the dialog constructor; the XPopup settings
        // below are the same as in the other helpers.
        OMConfimDialog dialog = new OMConfimDialog(context, title, msg, left, right, confirmListener, cancelListener, richText, canBack, centerAlign);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .asCustom(dialog)
                .show();
    }

    public static void postToMainThread(String errorMsg) {
        // Null or empty messages are dropped, so no blank toast is queued; any other message runs
        // as a ToastRunnable on the main-thread executor.
        if (errorMsg == null || TextUtils.isEmpty(errorMsg)) return;
        OMAppExecutors.getInstance().mainThread().execute(new ToastRunnable(errorMsg));
    }
}
