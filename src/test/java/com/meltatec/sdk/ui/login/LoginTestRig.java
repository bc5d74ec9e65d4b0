/*
 * Sets up the game side of one login test on top of GameSession. It installs a fresh WorkManager
 * bound to this test's application and offers helpers to tap views and read the latest toast.
 * Tests build it in setUp and call stop on it in tearDown.
 */
package com.meltatec.sdk.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import addiction.GameSession;

/**
 * The game's side of a login flow test: a GameSession whose screens take taps, with WorkManager
 * (for AddictionScheduler's work) started.
 */
class LoginTestRig extends GameSession {

    LoginTestRig() throws Exception {
        super(false);
        resetTapGuard();
        // Android starts WorkManager (AddictionScheduler's work) through the manifest's startup provider;
        // Robolectric runs no providers and keeps WorkManager's statics: one WorkManager per test's application.
        Configuration work = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, work, new WorkManagerTaskExecutor(work.getTaskExecutor())));
    }

    /** A player's tap: more than CheckDoubleClickUtil's 500 ms after the last one. */
    void tap(View view) {
        // Advancing the main looper's clock by 600 ms first puts each tap past the double-tap
        // window. The idle afterwards runs the work the click posted, so callers can assert on the
        // result as soon as tap returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view holds its text in that view's android.R.id.message TextView;
        // otherwise the text ShadowToast recorded is used. The method returns null when no toast
        // has been shown.
        return toast.getView() != null ? ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }
}
