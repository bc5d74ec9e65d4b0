/*
 * Prompt posted by GooglePayVerifyCallback when a Google purchase could not be verified by the
 * server. It reads the activity's payOrder and orderToken, so both must be set before it runs, and
 * it ends the payment whichever button path the confirm takes.
 */
package app.pay.callback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.pay.OMGooglePlayPayActivity;

import org.json.JSONObject;

import app.analytics.ErrorToaster;

/**
 * 支付服务器验证失败提示任务
 */
public class GooglePayCopyOrderPrompt implements Runnable {
    public final OMGooglePlayPayActivity activity;

    public GooglePayCopyOrderPrompt(OMGooglePlayPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // Shown when verification fails or returns other statuses. Confirming copies the order
        // details to the clipboard and then calls notifyPayFail with null.
        ErrorToaster.showConfirmDialog(activity, activity.getString(R.string.m_confirm_title),
                activity.getString(R.string.m_pay_success_tip_message), activity.getString(R.string.m_pay_success_verify_fail_ok),
                new OMConfimDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Any exception while building the JSON or reaching the clipboard is only
                        // logged; notifyPayFail below runs either way.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("omOrderId", activity.payOrder.getPay_order_number());
                            object.put("userId", OMGameConfig.getInstance().getUser().getUser_id());
                            // receipt is left out when orderToken is null or empty, so the JSON
                            // then holds only omOrderId and userId.
                            if (!TextUtils.isEmpty(activity.orderToken)) {
                                object.put("receipt", activity.orderToken);
                            }
                            String order = object.toString();
                            OMLog.d("订单信息：" + object.toString());
                            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setPrimaryClip(ClipData.newPlainText("Label", order));

                        } catch (Exception e) {
                            OMLog.d("订单信息提取失败");
                        }
                        OMGooglePlayPayActivity.notifyPayFail(activity, null);
                    }
                });
    }
}
