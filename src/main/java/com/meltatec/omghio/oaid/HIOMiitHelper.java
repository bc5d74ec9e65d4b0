/*
 * getDeviceIds starts the OAID SDK with this object as listener and reports only whether that
 * start call was accepted. The OAID comes back asynchronously through OnSupport and is forwarded
 * to the AppIdsUpdater given at construction.
 */
package com.meltatec.omghio.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.meltatec.omgbase.log.OMLog;

/**
 * Asks the MSA OAID SDK for the device ids and hands the OAID to the updater.
 */
public class HIOMiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public AppIdsUpdater appIdsUpdater;

    public HIOMiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * Returns false when MdidSdkHelper.InitSdk answers with one of its error codes (unsupported
     * maker 1008611, unsupported device 1008612, config file error 1008613, reflection error
     * 1008615); the OAID itself arrives later through OnSupport.
     */
    public boolean getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        OMLog.d("MdidSdkHelper.InitSdk return: " + code);
        // Every other return code, including ones not listed, counts as true.
        return code != 1008611 && code != 1008612 && code != 1008613 && code != 1008615;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With a null supplier nothing is forwarded, so the updater is never called.
        if (idSupplier == null) {
            return;
        }
        // isSupport is not consulted, and whatever getOAID returns is passed on.
        if (appIdsUpdater != null) {
            appIdsUpdater.OnIdsAvalid(idSupplier.getOAID());
        }
    }
}
