/*
 * Trampoline screen for incoming external links: both the first launch and any later intent go
 * through handleIntent, which chooses a target, starts it and closes this screen. When the SDK's
 * main activity is set and the link host is exactly "sdk.pay.com", the same intent (with its URI
 * and extras) is sent on to the payment chooser. Any other link, or no main activity, opens the
 * app's launcher activity instead.
 */
package com.meltatec.sdk.ui.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

/**
 * 解析外部协议
 */
public class MDeeplinkActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (MeltatecGameSdk.getInstance().getMainActivity() != null) {
            //存在主界面
            if (data != null && data.getHost() != null && data.getHost().equals("sdk.pay.com")) {
                //固定域名的协议，处理成支付
                intent.setClass(this, OMChoseActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a chooser already on the back stack, so the new
                // intent reaches it rather than stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                //其他协议状态
                OMLog.d("不支持的协议，启动主Activity");
                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else {
            //不存在主界面
            OMLog.d("启动主Activity");
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // NEW_TASK starts the launcher activity in its own task, because there is no main
            // activity to return to.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Closes this screen so that it never stays on the back stack.
        finish();
    }


}
