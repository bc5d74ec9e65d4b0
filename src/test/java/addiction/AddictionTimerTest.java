/*
 * Each test logs in through a fresh GameSession, sets the anti-addiction code its server answers,
 * starts the timer and waits for the UI reaction. That reaction is a verify prompt leading to a
 * screen Back cannot leave, a log line only, warning toasts, or an exit dialog. tearDown stops the
 * session after every test. Dialog and toast counts add up within a test, so the loops wait for
 * count i + 1.
 */
package addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The anti-addiction timer after login: AddictionScheduler.startAddictionTimer runs
 * AddictionCheckTask at once, which asks /sdk/age_auti_addiction/user and reacts on the game's
 * screen to the code the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AddictionTimerTest {
    private GameSession session;

    @Before
    public void setUp() throws Exception {
        session = new GameSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void realNameNeededOpensTheVerifyScreenThatCannotBeLeft() {
        // A guest without a real name: the server answers 40010.
        session.loginGuest("", "");
        AddictionScheduler.getInstance().startAddictionTimer();
        // The check answers after startAddictionTimer returns, so the test waits for the dialog
        // before reading it.
        GameSession.waitFor("the real-name prompt", () -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Html.fromHtml with toString drops the markup, matching the plain text the dialog's
        // TextView reports.
        assertEquals(Html.fromHtml(session.game.getString(R.string.m_verified_tip7)).toString(), text(prompt, R.id.tv_content));

        prompt.findViewById(R.id.tv_confirm).performClick();
        // getNextStartedActivity returns the intent the confirm click launched without running it;
        // the screen is then built from that intent.
        Intent opened = shadowOf(session.game).getNextStartedActivity();
        assertEquals(OMVerifiedUserActivity.class.getName(), opened.getComponent().getClassName());
        OMVerifiedUserActivity screen = Robolectric.buildActivity(OMVerifiedUserActivity.class, opened).setup().get();
        // The hidden back control and the ignored Back key together show that the screen cannot be
        // left.
        assertEquals(View.GONE, screen.backLayout.getVisibility());
        // Both down and up events are sent, as a real key press delivers them.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void codeOneLetsTheVerifiedMinorPlayOn() {
        // A real name with a birth date ten years back: not of age, so the timer runs; the server answers 1.
        session.loginGuest("Li Lei", "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234");
        AddictionScheduler.getInstance().startAddictionTimer();
        // Code 1 leaves no trace on screen, so the log line is the only sign that the check has
        // finished.
        GameSession.waitFor("the check result", () -> logged("可正常游戏"));
        // No dialog, no toast and a running game show that code 1 changes nothing for the player.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(session.game.isFinishing());
    }

    @Test
    public void tenMinutesLeftShowsTheTimeWarning() {
        session.loginGuest("", "");
        // Codes and expected warning strings are paired by index.
        int[] codes = {40013, 40014};
        int[] warnings = {R.string.m_verified_tip20, R.string.m_verified_tip21};
        for (int i = 0; i < codes.length; i++) {
            session.server.setAddictionCode(codes[i]);
            // The lambda needs an effectively final copy of i + 1; toasts add up, so the nth round
            // expects n toasts.
            int shown = i + 1;
            AddictionScheduler.getInstance().startAddictionTimer();
            GameSession.waitFor("the time warning", () -> ShadowToast.shownToastCount() == shown);
            TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
            assertEquals(session.game.getString(warnings[i]), message.getText().toString());
        }
        // These codes warn only by toast; no dialog is opened.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void playLimitShowsTheExitDialogWhoseOkClosesEveryActivityAndTellsTheGame() {
        session.loginGuest("", "");
        // All four codes lead to the same exit dialog text, counted one more dialog per round.
        int[] codes = {40011, 40006, 40007, 40008};
        for (int i = 0; i < codes.length; i++) {
            session.server.setAddictionCode(codes[i]);
            int shown = i + 1;
            AddictionScheduler.getInstance().startAddictionTimer();
            GameSession.waitFor("the exit dialog", () -> ShadowDialog.getShownDialogs().size() == shown);
            assertEquals(Html.fromHtml(session.game.getString(R.string.m_verified_tip18)).toString(),
                    text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        }
        // Before OK, the game activity is still tracked in the SDK's activity list.
        assertTrue(MeltatecGameSdk.getInstance().activityList.contains(session.game));
        boolean[] exited = new boolean[1];
        // Registering only now is enough, because the manager reads the exit callback when OK is
        // clicked, not when the dialog opens.
        MeltatecSdKApi.registerExitGameCallback(() -> exited[0] = true);

        // Clicks OK on the last of the four dialogs shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(session.game.isFinishing());
        assertTrue(MeltatecGameSdk.getInstance().activityList.isEmpty());
        assertTrue(exited[0]);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Searches every line logged under the SDK tag for the given substring.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(OMLog.SDKLOGTAG)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }
}
