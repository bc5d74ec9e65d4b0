/*
 * Shows a test screen with a back control that closes it and an AdMob test button that opens the
 * ad test and is shown only when a service exists.
 */
package com.meltatec.sdk.ui.person;

import app.ui.base.BaseSdkActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.admob.IAdmobService;
import com.meltatec.sdk.R;

public class MTestActivity extends BaseSdkActivity implements View.OnClickListener {

    public LinearLayout backLayout;
    public Button admobTestButton;

    /**
     * Resolved once when the activity object is constructed; null means no AdMob service is
     * provided.
     */
    public IAdmobService admobService = OMProvider.getInstance().getAdmobService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_test_activity);
        backLayout = findViewById(R.id.back_layout);
        admobTestButton = findViewById(R.id.admob_test_button);
        backLayout.setOnClickListener(this);
        admobTestButton.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        admobTestButton.setVisibility(admobService != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.admob_test_button) {
            // The button is already hidden without a service, but this check still guards the
            // call.
            if (admobService != null) {
                admobService.openAdTest(this);
            }
        }
    }
}
