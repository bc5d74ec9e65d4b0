/*
 * Main-thread task that ends a failed payment. It toasts the message when there is one and passes
 * it, even when null or empty, to the SDK's payFail callback. It then calls finishAllSdkActivity.
 */
package app.pay.callback;

import android.text.TextUtils;

import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.pay.OMGooglePlayPayActivity;

import app.analytics.ErrorToaster;

/**
 * 展示支付失败任务
 */
public class PayFailTask implements Runnable {
    public final String failMessage;

    public PayFailTask(OMGooglePlayPayActivity activity, String failMessage) {
        this.failMessage = failMessage;
    }

    @Override
    public void run() {
        if (failMessage != null && !TextUtils.isEmpty(failMessage)) {
            ErrorToaster.postToMainThread(failMessage);
        }
        OMSdkCallbackManager.getInstance().payFail(failMessage);
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }
}
