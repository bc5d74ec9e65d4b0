/*
 * Runs the password-change screen and the input dialog through one round trip under Robolectric. A
 * click on the new-password field starts the dialog for result with request code 1000, carrying
 * the field's text, hint and input type. Confirm returns code 1001 with the typed text, which the
 * test hands back to the screen by hand.
 */
package com.meltatec.sdk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.EditText;

import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import addiction.GameSession;

@RunWith(RobolectricTestRunner.class)
public class MInputDialogActivityTest {

    @Test
    public void inputDialogRoundTripFillsTheFieldItWasOpenedFor() throws Exception {
        // Reset before the click so the test does not depend on what earlier tests left in
        // GameSession.
        GameSession.resetTapGuard();
        OMAccountModifyPasswdActivity screen = Robolectric.setupActivity(OMAccountModifyPasswdActivity.class);
        screen.newPasswdEdit.setText("old1");
        // Robolectric does not launch the dialog here; it only records the started intent, which
        // the next lines read back.
        screen.newPasswdEdit.performClick();

        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MInputDialogActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1000, opened.requestCode);

        // The dialog is built from the very intent the screen sent, so the text, hint and input
        // type checked next can only have come through its extras.
        MInputDialogActivity input = Robolectric.buildActivity(MInputDialogActivity.class, opened.intent).setup().get();
        EditText edit = input.findViewById(R.id.m_input_edit);
        assertEquals("old1", edit.getText().toString());
        assertEquals(screen.getString(R.string.m_account_modify_new_passwd_hint), edit.getHint().toString());
        // The screen asks for the bare password variation; the field masks it as text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        edit.setText("secret99");
        input.findViewById(R.id.m_input_confirm).performClick();

        assertEquals(1001, shadowOf(input).getResultCode());
        // Passing the opened intent lets the shadow match the pending request code 1000, as the
        // framework would after the dialog finishes.
        shadowOf(screen).receiveResult(opened.intent, 1001, shadowOf(input).getResultIntent());
        assertEquals("secret99", screen.newPasswdEdit.getText().toString());
        // The old-password field stays empty, so the result went only to the field that opened the
        // dialog.
        assertEquals("", screen.oldPasswdEdit.getText().toString());
    }
}
