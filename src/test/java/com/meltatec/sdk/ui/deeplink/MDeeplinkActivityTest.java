/*
 * Checks where MDeeplinkActivity sends a meltatecsdk link. open builds the link screen with a VIEW
 * intent, asserts that it finished and returns the one intent it started. Without a game activity,
 * every link starts Game in a new task. Once setGameActivity has run, the pay host goes to
 * OMChoseActivity with the link, and other hosts bring Game forward.
 */
package com.meltatec.sdk.ui.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MDeeplinkActivityTest {
    /** The game's launcher activity. */
    public static class Game extends Activity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the SDK singleton so no game activity from another test is remembered.
        MeltatecGameSdk.INSTANCE = null;
        // Game is registered as the launcher, and every intent to the game below names it.
        ComponentName game = new ComponentName(app, Game.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    @Test
    public void payHostGoesToTheChooserAndOtherLinksStartTheGame() {
        // No game screen yet: any link starts the game in a new task.
        Intent started = open("meltatecsdk://sdk.pay.com/result?pay_order_number=P1");
        assertEquals(Game.class.getName(), started.getComponent().getClassName());
        // assertEquals on the full flags demands exactly NEW_TASK and no other bit.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertNull(started.getData());

        MeltatecSdKApi.setGameActivity(Robolectric.buildActivity(Game.class).setup().get());
        // The pay host hands the link itself to the chooser already open.
        started = open("meltatecsdk://sdk.pay.com/result?pay_order_number=P1");
        assertEquals(OMChoseActivity.class.getName(), started.getComponent().getClassName());
        // Only these two bits are checked; the intent may carry others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                started.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // The link's query survives, so the chooser gets the order number P1.
        assertEquals("P1", started.getData().getQueryParameter("pay_order_number"));

        // Another host brings the game back to the front and drops the link.
        started = open("meltatecsdk://other.host/result");
        assertEquals(Game.class.getName(), started.getComponent().getClassName());
        // Here the flags are exactly SINGLE_TOP, without NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertNull(started.getData());
    }

    /** The browser opens the link; returns what the deep-link screen started, after it has closed. */
    private static Intent open(String link) {
        MDeeplinkActivity screen = Robolectric.buildActivity(MDeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The link screen finishes during setup, without waiting for the player.
        assertTrue(screen.isFinishing());
        // Only the first started intent is returned; one start per link is expected.
        return shadowOf(screen).getNextStartedActivity();
    }
}
