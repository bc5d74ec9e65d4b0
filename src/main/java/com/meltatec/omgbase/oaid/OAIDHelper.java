/*
 * Starts the device-identifier SDK and logs its start result code. The helper registers itself as
 * the identifier listener, so OnSupport runs when the SDK delivers identifiers, possibly on a
 * worker thread.
 */
package com.meltatec.omgbase.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.meltatec.omgbase.log.OMLog;

public class OAIDHelper implements IIdentifierListener {


    public OAIDHelper() {
    }

    private int CallFromReflect(Context application) {
        return MdidSdkHelper.InitSdk(application, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        // The three identifiers are read, but their values are neither stored nor returned.
        idSupplier.getOAID();
        idSupplier.getVAID();
        idSupplier.getAAID();
    }

    public void init(Context context) {
        // The helper passes itself, so the SDK calls OnSupport with the result.
        int ret = CallFromReflect(context);
        // MdidSdkHelper.InitSdk result codes
        if (ret == 1008614) {
            OMLog.d("OAID获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (ret == 1008612) {
            OMLog.d("OAID不支持的设备");
        } else if (ret == 1008613) {
            OMLog.d("OAID加载配置文件出错");
        } else if (ret == 1008611) {
            OMLog.d("OAID不支持的设备厂商");
        } else if (ret == 1008615) {
            OMLog.d("OAID反射调用出错");
        }
        // Always logged, including codes other than the five checked above.
        OMLog.d("return value: " + String.valueOf(ret));
    }
}
