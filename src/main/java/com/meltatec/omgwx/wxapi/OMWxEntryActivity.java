/*
 * Activity that WeChat launches with its answer. onCreate and onNewIntent both pass the intent to
 * OMWxHelper.handleIntent, which calls onReq or onResp here, and every path finishes the activity.
 */
package com.meltatec.omgwx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgwx.OMWxHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's login and pay answers, passes them on as local broadcasts and closes.
 */
public class OMWxEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OMWxHelper.getInstance().handleIntent(this, getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        OMWxHelper.getInstance().handleIntent(this, intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        OMLog.d("微信回调 type:" + resp.getType() + " errCode:" + resp.errCode);
        // Only ERR_OK counts as success; cancel, denial and every other error give false.
        boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds because the type is COMMAND_SENDAUTH, and the auth code rides in the
            // broadcast for the login flow.
            OMWxHelper.getInstance().sendResult(OMWxHelper.WEXIN_LOGIN_ACTION, success, ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            OMWxHelper.getInstance().sendResult(OMWxHelper.WEXIN_PAY_ACTION, success, null);
        }
        // Other response types send nothing but still close the activity.
        finish();
    }
}
