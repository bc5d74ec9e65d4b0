/*
 * Runnable that reads the pay URL from the activity's payOrder and opens it with a VIEW intent, so
 * whichever app handles that URL shows the H5 pay page.
 */
package app.pay.callback;

import android.content.Intent;
import android.net.Uri;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

/**
 * 打开H5支付页面；支付完成后由 MDeeplinkActivity (sdk.pay.com) 回到选择支付页面
 */
public class H5PayDialogTask implements Runnable {
    public final OMChoseActivity activity;

    public H5PayDialogTask(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // payOrder must already be set on the activity when run is called.
        String payWebUrl = activity.payOrder.getPayWebUrl();
        OMLog.d("打开H5支付页面：" + payWebUrl);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payWebUrl)));
    }
}
