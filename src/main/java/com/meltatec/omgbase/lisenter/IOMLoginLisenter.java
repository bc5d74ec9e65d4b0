/*
 * Callback for login outcomes: success carries the channel id and account, and failure carries the
 * login type.
 */
package com.meltatec.omgbase.lisenter;

import com.meltatec.omgbase.bean.OMAccountBean;

public interface IOMLoginLisenter {

    void serviceLoginSuccess(String channelId, OMAccountBean accountBean);

    void serviceLoginFail(String loginType);
}
