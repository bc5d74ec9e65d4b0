/*
 * Main-thread task posted when a Toutiao order cannot be created. It hands the server's error code
 * and message to the game through payToutiaoFail, then calls finishAllSdkActivity; unlike
 * PayFailTask it shows no toast.
 */
package app.pay.callback;

import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.pay.OMToutiaoCreateOrderActivity;

/**
 * 头条下单失败回调任务
 */
public class ToutiaoFailTask implements Runnable {
    public final int errorCode;
    public final String errorMessage;

    public ToutiaoFailTask(OMToutiaoCreateOrderActivity activity, int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        OMSdkCallbackManager.getInstance().payToutiaoFail(errorCode, errorMessage);
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }
}
