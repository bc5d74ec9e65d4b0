package com.meltatec.sdk.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.OMSdkOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest {

    @Test
    public void personCentreShowsTheStoredUser() {
        Application app = RuntimeEnvironment.getApplication();
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        OMUserBean user = new OMUserBean();
        user.setUser_id("u42");
        user.setNick_name("Li Lei");
        OMGameConfig.getInstance().setUser(user);

        OMPersonActivity screen = Robolectric.buildActivity(OMPersonActivity.class).setup().get();
        assertEquals("u42", screen.userIdText.getText().toString());
        assertEquals("Li Lei", screen.userNameText.getText().toString());
        assertEquals(screen.getString(R.string.m_verified_tip4), screen.verifiedUserStatusText.getText().toString());
        OMGameConfig.getInstance().setUser(null);
    }

    @Test
    public void feedbackRowsOpenTheFaqListOfTheirType() {
        OMQuestionActivity screen = Robolectric.buildActivity(OMQuestionActivity.class).setup().get();
        int[] rows = {R.id.feedback_game_layout, R.id.feedback_pay_layout, R.id.feedback_account_layout};
        int[] titles = {R.string.m_feedback_game_question, R.string.m_feedback_pay_question, R.string.m_feedback_account_question};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(OMQuestionListActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(i + 1, opened.getIntExtra("type_id", 0));
            assertEquals(screen.getString(titles[i]), opened.getStringExtra("title"));
        }
    }

    @Test
    public void imagePickerOpensOnceWhenTheStoragePermissionIsGranted() {
        OMSubmitQuestionActivity screen = Robolectric.buildActivity(OMSubmitQuestionActivity.class).setup().get();
        // No permission yet: it is asked for instead of a picture.
        screen.defaultImageLayout.performClick();
        assertEquals(1000, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        screen.onRequestPermissionsResult(1000, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(10001, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
