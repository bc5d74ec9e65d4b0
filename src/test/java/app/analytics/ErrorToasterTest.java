/*
 * Tests ErrorToaster's two UI helpers under Robolectric. The confirm dialog is shown over a
 * started Activity, found through ShadowDialog, checked for its four texts and clicked through
 * both buttons. The toast is posted to the main thread and appears only once the main looper is
 * idled. The confirm and cancel flags are one-element arrays so the anonymous listeners can set
 * them. Because they are fields, the second dialog in the same test still sees the first click's
 * result.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorToasterTest {
    private final boolean[] confirmed = new boolean[1];
    private final boolean[] cancelled = new boolean[1];

    /**
     * Shows the dialog with fixed texts and returns the latest dialog Robolectric recorded, which
     * is the one just shown.
     */
    private Dialog showDialog(Activity game) {
        ErrorToaster.showConfirmDialogWithCallback(game, "Bind account", "Guests lose progress.", "Bind now", "Later",
                new OMConfimDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmed[0] = true;
                    }
                }, new OMConfimDialog.CancelListener() {
                    @Override
                    public void onCancle() {
                        cancelled[0] = true;
                    }
                });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmDialogShowsItsTextsAndReachesBothListeners() {
        Activity game = Robolectric.setupActivity(Activity.class);

        Dialog dialog = showDialog(game);
        assertTrue(dialog.isShowing());
        assertEquals("Bind account", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Guests lose progress.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Bind now", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("Later", cancel.getText().toString());

        // Confirm reaches only the confirm listener and closes the dialog.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(confirmed[0]);
        assertFalse(cancelled[0]);
        assertFalse(dialog.isShowing());

        // A new dialog, since the first is closed. confirmed is still true from before, so only
        // cancelled is checked.
        dialog = showDialog(game);
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastIsShownInTheToastLayoutOnTheMainThread() {
        Application app = RuntimeEnvironment.getApplication();
        // MeltatecGameSdk.sdkInit hands the application to ToastUtils this way.
        ToastUtils.init(app);

        // An empty message shows no toast, so only the second post counts.
        ErrorToaster.postToMainThread("");
        ErrorToaster.postToMainThread("Network error");
        // Both posts run only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        // The toast's view is compared by class and id with a fresh inflation of the SDK's toast
        // layout.
        View expected = View.inflate(app, R.layout.m_layout_toast, null);
        assertEquals(expected.getClass(), toast.getView().getClass());
        assertEquals(expected.getId(), toast.getView().getId());
        // The text sits in the view with id android.R.id.message.
        TextView message = toast.getView().findViewById(android.R.id.message);
        assertEquals("Network error", message.getText().toString());
    }
}
