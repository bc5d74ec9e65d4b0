// Stand-in for the Aliyun phone number auth SDK (not served by any registry): handles a custom layout once the auth page has inflated it.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    /** The inflated custom layout, set by the auth page (which never opens here). */
    public View rootView;

    public abstract void onViewCreated(View view);

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
    }
}
