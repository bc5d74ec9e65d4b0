/*
 * Contract for a login provider: init with the Application, a login taking consumer credentials
 * and a callback URL that reports through a listener, and activity-result forwarding.
 */
package com.meltatec.omgbase.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltatec.omgbase.lisenter.IOMLoginLisenter;

public interface ITwitterService {
    void init(Application application, boolean mode);

    void login(Activity activity, String consumerKey, String consumerSecret, String callbackUrl, IOMLoginLisenter loginLisenter);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
