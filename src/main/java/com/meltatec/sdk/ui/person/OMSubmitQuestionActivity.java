/*
 * Collects a feedback question and uploads it as a multipart request: a question type from a
 * spinner, a contact email, a message and an optional image. onCreate builds three fixed question
 * types and hands spinner setup to the main-thread executor, between a show-progress task and a
 * hide-progress task. Tapping the image placeholder checks the storage permission through
 * EasyPermissions before opening a system picker. Luban compresses the picked image into the cache
 * directory and keeps it in imageFile until the close button clears it. Submit validates the email
 * and then the message, disables the button and uploads. The response is routed to static helpers
 * that queue success or failure tasks on the main thread.
 */
package com.meltatec.sdk.ui.person;

import app.analytics.ErrorToaster;
import app.person.question.HideProgressTask;
import app.person.question.ShowProgressTask;
import app.person.question.SubmitFailTask;
import app.person.question.SubmitQuestionTypeSetupTask;
import app.person.question.SubmitSuccessTask;
import app.sdk.net.SdkApiClient;
import app.sdk.net.SubmitQuestionCallback;
import app.ui.base.BaseSdkActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.OMQuestionTypeBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.utils.KeybordUtils;
import com.meltatec.sdk.utils.RealPathFromUriUtils;
import com.meltatec.sdk.utils.RegexUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OMSubmitQuestionActivity extends BaseSdkActivity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final int RC_READ_EXTERNAL_STORAGE = 1000;
    /**
     * Matched in onActivityResult so that only the picker's result is handled.
     */
    private static final int REQUEST_PICK_IMAGE = 10001;
    public Button submitButton;
    public ProgressBar progressBar;
    public ScrollView submitContentLayout;
    public Spinner questionSpinner;
    public FrameLayout selectImageLayout;
    public ImageView selectImage;
    public LinearLayout defaultImageLayout;
    public FrameLayout closeImageLayout;
    public EditText messageEditText;
    public EditText emailEditText;
    public LinearLayout backLayout;
    /**
     * Compressed image to attach, or null to upload without a file part; the compression callback
     * sets it and the close button clears it.
     */
    public File imageFile;
    /**
     * Built in onCreate in the same order as the spinner's strings, so a spinner position is also
     * an index into this list.
     */
    public List<OMQuestionTypeBean.DataBean> questionTypes;
    /**
     * Index into questionTypes that is read at submit; it starts at 0, the game question with id
     * 1, and nothing in this class changes it.
     */
    public int selectedTypeIndex = 0;

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_submit_question);
        submitButton = findViewById(R.id.submit_button);
        progressBar = findViewById(R.id.progress_bar);
        submitContentLayout = findViewById(R.id.submit_content_layout);
        questionSpinner = findViewById(R.id.question_spinner);
        selectImageLayout = findViewById(R.id.select_image_layout);
        selectImage = findViewById(R.id.select_image);
        defaultImageLayout = findViewById(R.id.default_image_layout);
        closeImageLayout = findViewById(R.id.close_image_layout);
        messageEditText = findViewById(R.id.message_edittext);
        emailEditText = findViewById(R.id.email_edittext);
        backLayout = findViewById(R.id.back_layout);

        closeImageLayout.setOnClickListener(this);
        defaultImageLayout.setOnClickListener(this);
        emailEditText.setOnClickListener(this);
        messageEditText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Show-progress, spinner setup and hide-progress are handed to the main-thread executor in
        // that order, so the spinner is filled between the two progress tasks.
        OMAppExecutors.getInstance().mainThread().execute(new ShowProgressTask(this));
        OMQuestionTypeBean.DataBean gameType = new OMQuestionTypeBean.DataBean();
        // The ids 1, 2 and 3 are sent as type_id, and the order of the add calls decides the
        // spinner order.
        gameType.setId(1);
        gameType.setType_name(getString(R.string.m_feedback_game_question));
        OMQuestionTypeBean.DataBean payType = new OMQuestionTypeBean.DataBean();
        payType.setId(2);
        payType.setType_name(getString(R.string.m_feedback_pay_question));
        OMQuestionTypeBean.DataBean accountType = new OMQuestionTypeBean.DataBean();
        accountType.setId(3);
        accountType.setType_name(getString(R.string.m_feedback_account_question));
        List<OMQuestionTypeBean.DataBean> questionTypes = new ArrayList<>();
        questionTypes.add(gameType);
        questionTypes.add(payType);
        questionTypes.add(accountType);
        this.questionTypes = questionTypes;
        List<String> spinnerDataList = new ArrayList<>();
        for (OMQuestionTypeBean.DataBean dataBean : questionTypes) {
            OMLog.d("dataBean.getType_name():"+dataBean.getType_name());
            spinnerDataList.add(dataBean.getType_name());
        }
        OMLog.d("spinnerDataList.size():"+spinnerDataList.size());
        OMAppExecutors.getInstance().mainThread().execute(new SubmitQuestionTypeSetupTask(this, spinnerDataList));
        OMAppExecutors.getInstance().mainThread().execute(new HideProgressTask(this));
    }

    @AfterPermissionGranted(RC_READ_EXTERNAL_STORAGE)
    public void selectImageTask() {
        // When the permission is already held the picker opens at once; otherwise the request goes
        // out, and on grant the annotation re-runs this method, which then takes this branch.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            OMLog.d("有权限，选择图片");
            openImagePicker();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.m_feedback_submit_question_request_permission),
                    RC_READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public final void openImagePicker() {
        Intent intent;
        // Below KitKat the picker uses ACTION_GET_CONTENT; from KitKat on it uses
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, so only images that can be opened as
        // streams are offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or null data is ignored, which leaves any earlier
        // image and preview in place.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE && data != null) {
            final Uri uri = data.getData();
            // Luban loads from a file path, so the content Uri is first turned into a path.
            String path = RealPathFromUriUtils.getRealPathFromUri(this, uri);
            // ignoreBy(100) leaves images under Luban's 100 KB threshold uncompressed; output goes
            // to the app cache directory.
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(getCacheDir().getPath())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIFs are excluded from compression; the match is
                            // case-insensitive, so "A.GIF" is excluded too.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The preview shows the original uri, while imageFile holds the
                            // compressed copy that is uploaded.
                            imageFile = file;
                            selectImage.setImageURI(uri);
                            defaultImageLayout.setVisibility(View.GONE);
                            selectImageLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure imageFile and the preview keep their earlier state.
                            ErrorToaster.postToMainThread(getString(R.string.m_feedback_image_fail));
                        }
                    }).launch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted, onPermissionsDenied
        // and the annotated selectImageTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker opens from the @AfterPermissionGranted method.
        OMLog.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        OMLog.d("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial opens the app-settings dialog; a plain denial just logs, and the
        // next tap on the placeholder asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.m_confirm_title)
                    .setRationale(R.string.m_feedback_submit_question_request_permission)
                    .build()
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            // The type id is read before validation; with the default index 0 it is 1.
            int questionTypeId = questionTypes.get(selectedTypeIndex).getId();
            String email = emailEditText.getText().toString().trim();
            String question = messageEditText.getText().toString().trim();
            // The email is checked before the message, so only one tip shows per tap; an invalid
            // email also clears the field.
            if (TextUtils.isEmpty(email) || !RegexUtils.checkEmail(email)) {
                ErrorToaster.postToMainThread(getString(R.string.m_feedback_submit_question_tip2));
                emailEditText.setText("");
                return;
            }
            if (TextUtils.isEmpty(question)) {
                ErrorToaster.postToMainThread(getString(R.string.m_feedback_submit_question_tip1));
                return;
            }
            KeybordUtils.hideSoftInput(this);
            // This class never re-enables the button, so a second submit from this screen is
            // blocked after this point.
            submitButton.setEnabled(false);
            OMAppExecutors.getInstance().mainThread().execute(new ShowProgressTask(this));
            SdkApiClient apiClient = SdkApiClient.getInstance();
            // A local copy is taken at tap time, so clearing the image afterwards does not change
            // this request.
            File imageFile = this.imageFile;
            OMHttpResponseCallback callback = new OMHttpResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    MSubmitQuestionBean dataBean = (MSubmitQuestionBean) response;
                    notifySubmitSuccess(OMSubmitQuestionActivity.this, dataBean);
                }

                @Override
                public void onFail(int code, String message) {
                    notifySubmitFailure(OMSubmitQuestionActivity.this);
                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("message", question);
            params.put("type_id", String.valueOf(questionTypeId));
            // The contact email is sent under the "phone_number" key.
            params.put("phone_number", email);
            IdentityHashMap<String, File> files = new IdentityHashMap<>();
            if (imageFile != null) {
                // IdentityHashMap compares keys by reference, so a fresh key instance is used
                files.put(new String("pic"), imageFile);
            }
            // The params are signed by commonParams before upload; SubmitQuestionCallback wraps
            // the callback, whose onSuccess casts the response to MSubmitQuestionBean.
            apiClient.httpManager.upload("/sdk/auth/question/push_question", apiClient.commonParams.signParams(params),
                    apiClient.commonParams.getHeaders(), files, new SubmitQuestionCallback(apiClient, callback));
        } else if (v.getId() == R.id.default_image_layout) {
            selectImageTask();
        } else if (v.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.close_image_layout) {
            // Clearing the file and swapping the layouts back brings back the placeholder, so a
            // new pick can start.
            imageFile = null;
            selectImageLayout.setVisibility(View.GONE);
            defaultImageLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.email_edittext) {
            // Tapping either field opens the base class's input dialog with the field's current
            // text filled in, keyed by the view id.
            showInputDialog(this, v.getId(), 32, getString(R.string.m_feedback_input_email), emailEditText.getText().toString());
        } else if (v.getId() == R.id.message_edittext) {
            showInputDialog(this, v.getId(), 1, getString(R.string.m_feedback_input_content), messageEditText.getText().toString());
        }
    }

    /**
     * These static helpers let the anonymous callback queue the result on the main thread through
     * SubmitFailTask or SubmitSuccessTask.
     */
    public static void notifySubmitFailure(final OMSubmitQuestionActivity activity) {
        OMAppExecutors.getInstance().mainThread().execute(new SubmitFailTask(activity));
    }

    public static void notifySubmitSuccess(final OMSubmitQuestionActivity activity, final MSubmitQuestionBean dataBean) {
        OMAppExecutors.getInstance().mainThread().execute(new SubmitSuccessTask(activity, dataBean));
    }
}
