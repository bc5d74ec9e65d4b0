/*
 * Real-name form that checks a name and an ID card number locally and then sends them to
 * ageVerified with a VerifiedUserCallback bound to this activity. The "canBack" intent extra, true
 * by default, decides whether the back layout shows and whether the hardware back key is consumed.
 * Every click is dropped while offline or on a fast double click. While the request is in flight,
 * the form is swapped for a progress layout.
 */
package com.meltatec.sdk.ui.person;

import app.analytics.ErrorToaster;
import app.person.question.VerifiedUserCallback;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdk.utils.RegexUtils;

public class OMVerifiedUserActivity extends BaseSdkActivity implements View.OnClickListener {
    public LinearLayout backLayout;
    public EditText nameEditText;
    public EditText cardNumberEditText;
    public LinearLayout contentLayout;
    public LinearLayout progressBarLayout;
    public Button submitButton;
    /**
     * Read from the "canBack" extra, default true; false hides the back layout, and onKeyDown then
     * swallows the back key, so the screen cannot be left that way.
     */
    public boolean canBack;

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_verified_user);
        canBack = getIntent().getBooleanExtra("canBack", true);
        backLayout = findViewById(R.id.back_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        nameEditText = findViewById(R.id.name_edittext);
        cardNumberEditText = findViewById(R.id.card_number_edittext);
        submitButton = findViewById(R.id.submit_button);
        if (canBack) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameEditText.setOnClickListener(this);
        cardNumberEditText.setOnClickListener(this);
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // These guards apply to every click, including back and the input dialogs.
        if (!checkNetworkConnected()) {
            OMLog.d("net has error");
            return;
        }
        if (CheckDoubleClickUtil.isFastDoubleClick()) {
            OMLog.d("重复点击不处理");
            return;
        }
        if (v.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.submit_button) {
            // The text is not trimmed, so input made only of spaces passes the empty checks.
            String nameStr = nameEditText.getText().toString();
            String cardNumberStr = cardNumberEditText.getText().toString();
            String tipStr = "";
            // The checks run in order (name, card present, card length), and the first failure
            // sets tipStr.
            if (TextUtils.isEmpty(nameStr)) {
                tipStr = getResources().getString(R.string.m_verified_tip1);
            } else if (TextUtils.isEmpty(cardNumberStr)) {
                tipStr = getResources().getString(R.string.m_verified_tip2);
            } else if (cardNumberStr.length() == 15 || cardNumberStr.length() == 18) {
                boolean isValidCard = true;
                if (cardNumberStr.length() == 15) {
                    isValidCard = RegexUtils.isIDCard15(cardNumberStr);
                } else if (cardNumberStr.length() == 18) {
                    isValidCard = RegexUtils.isIDCard18(cardNumberStr);
                }
                if (isValidCard) {
                    tipStr = "";
                    // The form is swapped for the progress layout before the request; this class
                    // never swaps it back, so that is left to whatever VerifiedUserCallback does
                    // with this activity.
                    contentLayout.setVisibility(View.GONE);
                    progressBarLayout.setVisibility(View.VISIBLE);
                    SdkApiClient.getInstance().ageVerified(cardNumberStr, nameStr, new VerifiedUserCallback(this));
                } else {
                    tipStr = getResources().getString(R.string.m_verified_tip16);
                }
            } else {
                tipStr = getResources().getString(R.string.m_verified_tip16);
            }
            // An empty tipStr means the request was sent, so no warning is shown.
            if (!TextUtils.isEmpty(tipStr)) {
                showWarning(this, tipStr);
            }
        } else if (v.getId() == R.id.name_edittext) {
            showInputDialog(this, v.getId(), 1, getString(R.string.m_verified_card_name_hint), nameEditText.getText().toString());
        } else if (v.getId() == R.id.card_number_edittext) {
            showInputDialog(this, v.getId(), 1, getString(R.string.m_verified_card_number_hint), cardNumberEditText.getText().toString());
        }
    }

    /**
     * Both helpers post the message through ErrorToaster; the activity argument is not used.
     */
    public static void showTip(final OMVerifiedUserActivity activity, final String message) {
        ErrorToaster.postToMainThread(message);
    }

    public static void showWarning(final OMVerifiedUserActivity activity, final String message) {
        ErrorToaster.postToMainThread(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key when canBack is false; any other key, or back with
        // canBack true, gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.d("点击返回按键");
            if (canBack) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
