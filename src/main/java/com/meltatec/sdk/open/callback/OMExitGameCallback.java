/*
 * It has a single abstract method, so a lambda can implement it, as AddictionTimerTest does.
 */
package com.meltatec.sdk.open.callback;

/**
 * The game's exit callback (MeltatecSdKApi.registerExitGameCallback).
 */
public interface OMExitGameCallback {

    void onExitGame();
}
