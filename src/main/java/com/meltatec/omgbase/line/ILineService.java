/*
 * Contract for a login service: init prepares it, login starts from an activity, and
 * onActivityResult receives the activity result together with an encryHashString and a login
 * listener.
 */
package com.meltatec.omgbase.line;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltatec.omgbase.lisenter.IOMLoginLisenter;

public interface ILineService {

    void init(Application application, boolean isDebug);

    void login(Activity activity, String rsaPublicId, String encryHashString, IOMLoginLisenter iomLoginLisenter);

    void onActivityResult(int requestCode, int resultCode, Intent data, String encryHashString, IOMLoginLisenter iomLoginLisenter);

}
