/*
 * Shows the current user's profile page and routes each menu row to its next screen. onCreate
 * decides once, from the game config, whether the verification and account-change rows are shown.
 * onStart rereads the user from OMGameConfig each time the page comes to the foreground, filling
 * in the id, nickname, verification status and password row. onClick handles the hidden title-tap
 * counter first, then drops fast repeat taps, lets back through, and needs a network connection
 * for every other row.
 */
package com.meltatec.sdk.ui.person;

import app.reward.CustomerNavigator;
import app.ui.base.BaseSdkActivity;
import app.analytics.ErrorToaster;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;

public class OMPersonActivity extends BaseSdkActivity implements View.OnClickListener {
    public LinearLayout backLayout;
    public LinearLayout progressBarLayout;
    public LinearLayout contentLayout;
    public LinearLayout verifiedUserLayout;
    public LinearLayout accountChangeLayout;
    public LinearLayout playerFeedbackLayout;
    public LinearLayout modifyPasswdLayout;
    public LinearLayout accountBindLayout;
    public TextView userIdText;
    public TextView userNameText;
    public TextView verifiedUserStatusText;
    public LinearLayout copyLayout;
    public RelativeLayout personTitleLayout;

    /**
     * Used only by title taps: lastClickTime holds the uptime of the previous tap, and clickCount
     * counts the taps in a row that each came within 600 ms of the one before.
     */
    public long lastClickTime;
    public int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_person);

        backLayout = findViewById(R.id.back_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        verifiedUserLayout = findViewById(R.id.verified_user_layout);
        accountBindLayout = findViewById(R.id.account_band_layout);
        accountChangeLayout = findViewById(R.id.account_change_layout);
        playerFeedbackLayout = findViewById(R.id.player_feedback_layout);
        modifyPasswdLayout = findViewById(R.id.modify_passwd_layout);
        copyLayout = findViewById(R.id.copy_layout);
        userIdText = findViewById(R.id.user_id_text);
        userNameText = findViewById(R.id.user_name_text);
        verifiedUserStatusText = findViewById(R.id.verified_user_status_text);
        personTitleLayout = findViewById(R.id.person_title_layout);

        personTitleLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        accountChangeLayout.setOnClickListener(this);
        accountBindLayout.setOnClickListener(this);
        verifiedUserLayout.setOnClickListener(this);
        playerFeedbackLayout.setOnClickListener(this);
        modifyPasswdLayout.setOnClickListener(this);

        // The verification row appears only when isAutiAddiction() is true in the game config.
        if (OMGameConfig.getInstance().isAutiAddiction()) {
            verifiedUserLayout.setVisibility(View.VISIBLE);
        } else {
            verifiedUserLayout.setVisibility(View.GONE);
        }
        // Under the INVITECODE login UI the account-change row is hidden.
        if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {
            accountChangeLayout.setVisibility(View.GONE);
        } else {
            accountChangeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.person_title_layout) {
            // 连续快速点击标题7次打开测试页面
            long curTime = SystemClock.uptimeMillis();
            if (curTime - lastClickTime < 600) {
                clickCount++;
            } else {
                // A gap of 600 ms or more resets the count to 0, so the first tap of a run counts
                // as 0; the test page opens on the eighth quick tap, which is the seventh
                // increment.
                clickCount = 0;
            }
            lastClickTime = curTime;
            if (7 == clickCount) {
                Intent intent = new Intent(this, MTestActivity.class);
                this.startActivity(intent);
                // This profile page is closed once the test page starts, so pressing back there
                // does not return here.
                this.finish();
            }
            // Title taps return before the fast-double-click check below, so that check never
            // applies to them.
            return;
        }
        if (CheckDoubleClickUtil.isFastDoubleClick()) {
            OMLog.d("重复点击不处理");
            return;
        }
        // Back is handled before the network check, so closing the page never depends on it.
        if (view.getId() == R.id.back_layout) {
            finish();
            return;
        }
        if (!checkNetworkConnected()) {
            OMLog.d("网络异常");
            return;
        }
        if (view.getId() == R.id.account_change_layout) {//账号注册或者切换账号
            OMUserBean user = OMGameConfig.getInstance().getUser();
            // When isYk() is true the user is first asked to bind: confirming opens account
            // binding and cancelling does nothing. Any other user, or a null one, goes straight to
            // login, with true passed along.
            if (user != null && user.isYk()) {
                OMLog.d("当前用户类型为游客");
                ErrorToaster.showConfirmDialogWithCallback(this, this.getString(R.string.m_confirm_title), this.getString(R.string.m_pay_unbind_tip),
                        this.getString(R.string.m_pay_unbind_tip_ok), this.getString(R.string.m_pay_unbind_tip_cancel),
                        new OMConfimDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() { //绑定信息
                                OMLog.d("提示绑定信息，点击立即绑定，打开绑定页面");
                                CustomerNavigator.openAccountBind(OMPersonActivity.this);
                            }

                        }, new OMConfimDialog.CancelListener() {
                            @Override
                            public void onCancle() { //取消
                            }
                        });
            } else {
                CustomerNavigator.openLogin(this, true);
            }
        } else if (view.getId() == R.id.account_band_layout) {//绑定信息
            CustomerNavigator.openAccountBind(this);
        } else if (view.getId() == R.id.copy_layout) {//复制UID
            OMUserBean user = OMGameConfig.getInstance().getUser();
            // With no user there is nothing to copy, so the tap is ignored and no toast is shown.
            if (user == null) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the user id string goes on the clipboard, under a fixed label.
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", user.getUser_id()));
            ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_copy_success));
        } else if (view.getId() == R.id.modify_passwd_layout) {
            OMLog.d("修改密码");
            startActivity(new Intent(this, OMAccountModifyPasswdActivity.class));
        } else if (view.getId() == R.id.player_feedback_layout) {
            // A fade in and out replaces the default transition into the feedback screen.
            startActivity(new Intent(this, OMQuestionActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (view.getId() == R.id.verified_user_layout) {
            OMUserBean user = OMGameConfig.getInstance().getUser();
            // Without a user, or with status 1 (verified), the tap does nothing.
            if (user == null || user.getAuthentication_status() == 1) { //已实名认证,不处理
                return;
            } else {//未实名认证,点击打开实名认证页面
                startActivity(new Intent(this, OMVerifiedUserActivity.class));
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both visibility changes are reversed before this method returns, so the net effect is
        // that the content is shown.
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);

        OMUserBean user = OMGameConfig.getInstance().getUser();
        // With no user, the text fields keep whatever they showed before, but the content is still
        // shown.
        if (user != null) {
            userIdText.setText(user.getUser_id());
            userNameText.setText(user.getNick_name());
            // The change-password row shows only when isAccount() is true.
            if (user.isAccount()) {
                modifyPasswdLayout.setVisibility(View.VISIBLE);
            } else {
                modifyPasswdLayout.setVisibility(View.GONE);
            }
            // Only status 1 reads as verified; any other value shows the unverified text.
            if (user.getAuthentication_status() == 1) { //已实名认证
                verifiedUserStatusText.setText(R.string.m_verified_tip3);
            } else {//未实名认证
                verifiedUserStatusText.setText(R.string.m_verified_tip4);
            }
        }
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }
}
