/*
 * Starts SDK screens and external apps from static helpers that each build an Intent and launch it
 * from the caller's context. Login picks one of two login activities based on the configured login
 * UI type. Customer service opens a mail app, a Facebook page or a generic link, and then finishes
 * all SDK activities after a delay that depends on whether the launch worked. The Activity-based
 * screen helpers add a fade transition right after launching.
 */
package app.reward;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.analytics.ErrorToaster;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.CustomerBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;
import com.meltatec.sdk.ui.person.OMWebviewActivity;
import com.meltatec.sdk.utils.AppUtils;

public class CustomerNavigator {

    /**
     * The type id and title go in as the "type_id" and "title" extras, and the fade override must
     * follow startActivity to apply to this launch.
     */
    public static void openQuestionList(Activity activity, int questionTypeId, String questionName) {
        Intent intent = new Intent(activity, OMQuestionListActivity.class);
        intent.putExtra("type_id", questionTypeId);
        intent.putExtra("title", questionName);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The channel comes from the customer type. "email" or "Email" uses ACTION_SENDTO with a
     * mailto URI, and "facebook" or "Facebook" views the URL that AppUtils builds from the params.
     * Any other type, including other spellings such as "EMAIL", treats the params themselves as a
     * URI to view.
     */
    public static void openCustomerService(Activity activity, CustomerBean customerBean) {
        // This is the delay before all SDK activities are finished. It stays at 3000 ms if
        // launching fails and drops to 1000 ms once an external activity starts. For example, with
        // no mail app the exception is caught, a toast shows the params, and the activities close
        // after 3 s.
        long closeTime = 3000;
        try {
            if (customerBean.getCustomerType().equals("email") || customerBean.getCustomerType().equals("Email")) {
                try {
                    Uri uri = Uri.parse("mailto: " + customerBean.getCustomerParams());
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    activity.startActivity(emailIntent);
                    closeTime = 1000;
                } catch (ActivityNotFoundException e) {
                    // This inner catch covers only a missing mail handler and shows the raw params
                    // text as a toast in its place.
                    ErrorToaster.postToMainThread(customerBean.getCustomerParams());
                }
            } else if (customerBean.getCustomerType().equals("facebook") || customerBean.getCustomerType().equals("Facebook")) {
                String link = AppUtils.getFacebookPageURL(activity.getApplicationContext(), customerBean.getCustomerParams());
                OMLog.d("facebookLink:" + link);
                Uri webUri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                activity.startActivity(intent);
                closeTime = 1000;
            } else {
                Uri uri = Uri.parse(customerBean.getCustomerParams());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                closeTime = 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.d("open customer fail");
            ErrorToaster.postToMainThread(customerBean.getCustomerParams());
        }

        // This runs on every path, posting to the main thread with the delay chosen above.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                MeltatecGameSdk.getInstance().finishAllActivity();
            }
        }, closeTime);
    }

    public static void openWebPage(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, OMWebviewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The default is the standard login activity, swapped for automatic device login when the
     * config's login UI type is DEVICEIDAUTO. Either one receives the IS_CHANGE_ACCOUNT extra.
     */
    public static void openLogin(Activity activity, boolean isChangeAccount) {
        Intent loginIntent = new Intent(activity, OMLoginActivity.class);
        if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.DEVICEIDAUTO) {
            loginIntent = new Intent(activity, OMAutoDeviceLoginActivity.class);
        }
        loginIntent.putExtra("IS_CHANGE_ACCOUNT", isChangeAccount);
        activity.startActivity(loginIntent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * This takes a plain Context, so unlike the other helpers it applies no transition override.
     */
    public static void openAccountBind(Context context) {
        Intent intent = new Intent(context, OMAccountBindActivity.class);
        context.startActivity(intent);
    }


}
