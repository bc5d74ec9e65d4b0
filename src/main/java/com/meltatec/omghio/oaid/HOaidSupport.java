/*
 * Keeps a context so the OAID check can run on demand; each isSupport call starts a new lookup.
 */
package com.meltatec.omghio.oaid;

import android.content.Context;

/**
 * @description: 手动去获取OAID
 */

public class HOaidSupport {

    public Context mContext;

    public HOaidSupport(Context context) {
        this.mContext = context;
    }

    public boolean isSupport() {
        return AppUtils.getOaid(mContext);
    }


}
