/*
 * Callback that receives a push token string; only a success path is declared.
 */
package com.meltatec.omgbase.firebase;

public interface IFirebasePushTokenLisenter {

    void onSuccess(String token);

}
