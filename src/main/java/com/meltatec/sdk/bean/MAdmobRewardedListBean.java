/*
 * Gson target for that config value. getAdUnitIds returns null when the key is missing.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Value of the remote config "admob_rewarded_list": {"adUnitIds": ["ca-app-pub-...", ...]}.
 */
public class MAdmobRewardedListBean {

    public List<String> adUnitIds;

    public List<String> getAdUnitIds() {
        return adUnitIds;
    }
}
