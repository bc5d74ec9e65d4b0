/*
 * Base activity for SDK screens that keeps the window immersive and the screen on, and adds a fade
 * transition to every launch and finish. On API 26 it clears the orientation of translucent
 * activities through reflection before onCreate, and it ignores later orientation requests there.
 * It also opens an input dialog activity with request code 1000 and, on result code 1001, writes
 * the returned text into the EditText whose id came back.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.analytics.ErrorToaster;

import com.elvishew.xlog.XLog;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.widget.MInputDialogActivity;
import com.meltatec.sdk.utils.NetworkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseSdkActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This must run before super.onCreate, because on API 26 the framework rejects a fixed
        // orientation for translucent activities during Activity.onCreate. The private
        // mActivityInfo field is rewritten to an unspecified orientation to avoid that.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            boolean orientationFixed = true;
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo activityInfo = (ActivityInfo) field.get(this);
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
                orientationFixed = false;
            }
            // orientationFixed is false only when the reflection threw.
            XLog.i("onCreate fixOrientation when Oreo, result = " + orientationFixed);
        }
        super.onCreate(savedInstanceState);
        applyImmersiveMode();
        // Keeps the screen from dimming while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The dialog is launched from the given activity with request code 1000. Its result reaches
     * that activity's onActivityResult, which fills the EditText only if that activity is a
     * BaseSdkActivity.
     */
    public void showInputDialog(Activity activity, int inputId, int inputType, String inputHint, String inputMessage) {
        Intent intent = new Intent(activity, MInputDialogActivity.class);
        intent.putExtra("inputId", inputId);
        intent.putExtra("inputType", inputType);
        intent.putExtra("inputHint", inputHint);
        intent.putExtra("inputMessage", inputMessage);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * When offline this shows the network error toast, and it returns the state so callers can
     * stop early.
     */
    public boolean checkNetworkConnected() {
        boolean isConnected = NetworkUtils.isConnected(this);
        if (!isConnected) {
            ErrorToaster.postToMainThread(getResources().getString(R.string.m_net_error));
        }
        return isConnected;
    }

    /**
     * This is final, so subclasses can turn the mode off only through isImmersiveEnabled.
     */
    public final void applyImmersiveMode() {
        if (!isImmersiveEnabled()) {
            return;
        }
        // 0x04000000 is a system UI flag without a public View constant
        int flags;
        // From KitKat on, the flags include IMMERSIVE_STICKY, while older versions use LOW_PROFILE
        // in its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = 0x04000000 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags = 0x04000000 | View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        // The flags are written only when they differ from the current visibility, so the repeated
        // calls from resume, focus and key events make no redundant updates.
        if (getWindow().getDecorView().getSystemUiVisibility() != flags) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Subclasses override this to return false and skip every immersive update.
     */
    public boolean isImmersiveEnabled() {
        return true;
    }

    /**
     * Reads the window style attributes through the internal styleable Window array and calls the
     * static ActivityInfo.isTranslucentOrFloating, hence the null receiver. Any reflection failure
     * leaves the result false, so the activity is treated as opaque and the API 26 handling is
     * skipped.
     */
    public final boolean isTranslucentActivity() {
        boolean hasTranslucent = false;
        try {
            TypedArray typedArray = obtainStyledAttributes(
                    (int[]) Class.forName("com.android.internal.R$styleable")
                            .getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            hasTranslucent = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OMLog.d("当前是否透明Activity:" + hasTranslucent);
        return hasTranslucent;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches showInputDialog, and 1001 is the result code for entered
        // input. inputId defaults to 0 when absent.
        if (requestCode == 1000 && resultCode == 1001) {
            String inputMessage = data.getStringExtra("inputMessage");
            int inputId = data.getIntExtra("inputId", 0);
            OMLog.d("input message：" + inputMessage);

            // The returned id names a view in this activity's layout that receives the text.
            EditText etInput = findViewById(inputId);
            etInput.setText(inputMessage);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys re-apply the immersive flags. The method returns false whatever super
        // returned, so the key-up is reported as unhandled.
        super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            applyImmersiveMode();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags are applied again on each resume and focus change, since they can be cleared
        // while the window is in the background or without focus.
        applyImmersiveMode();
        OMLog.d("onResume:" + getLocalClassName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        applyImmersiveMode();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 the request is dropped for translucent activities, which matches the
        // orientation cleared in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            OMLog.d("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The fade override follows each launch started from this activity, including
        // startActivityForResult below.
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
